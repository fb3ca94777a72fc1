/*
 * Abstract server-side base registered under the same bitmap descriptor factory descriptor as the
 * proxy; DEFAULT_CODE is the constant 0.
 */
package gardator;

public abstract class BitmapDescriptorFactoryStub extends BinderStub implements IBitmapDescriptorFactory {

    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    protected BitmapDescriptorFactoryStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
