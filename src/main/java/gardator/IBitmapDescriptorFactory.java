package gardator;

import android.os.IInterface;

/**
 * The bitmap descriptor factory's binder interface (BitmapDescriptorFactoryProxy and
 * BitmapDescriptorFactoryStub); its callers use no members of their own.
 */
public interface IBitmapDescriptorFactory extends IInterface {
}
