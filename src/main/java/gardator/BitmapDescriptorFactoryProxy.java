/*
 * Client proxy for the bitmap descriptor factory interface; it only fixes the descriptor written
 * into each request.
 */
package gardator;

import android.os.IBinder;

public final class BitmapDescriptorFactoryProxy extends BinderProxy implements IBitmapDescriptorFactory {

    public BitmapDescriptorFactoryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
