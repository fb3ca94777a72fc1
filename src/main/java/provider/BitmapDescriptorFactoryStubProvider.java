/*
 * InstanceProvider whose get builds a new ProvidedStub on each call; InstanceHolder keeps one
 * provider, created when the holder class is first used.
 */
package provider;

import di.InstanceProvider;

public final class BitmapDescriptorFactoryStubProvider implements InstanceProvider {
    @Override
    public Object get() {
        return new ProvidedStub();
    }

    public static final class InstanceHolder {
        public static final BitmapDescriptorFactoryStubProvider INSTANCE = new BitmapDescriptorFactoryStubProvider();
    }
}
