/*
 * InstanceProvider whose get builds a new ProvidedProxy on each call; InstanceHolder keeps one
 * provider, created when the holder class is first used.
 */
package provider;

import di.InstanceProvider;

public final class BitmapDescriptorFactoryProxyProvider implements InstanceProvider {
    @Override
    public Object get() {
        return new ProvidedProxy();
    }

    public static final class InstanceHolder {
        public static final BitmapDescriptorFactoryProxyProvider INSTANCE = new BitmapDescriptorFactoryProxyProvider();
    }
}
