/*
 * Base for local marker implementations; asInterface turns a binder into a MarkerDelegate.
 */
package gardator;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerDelegateStub extends BinderStub implements MarkerDelegate {

    /**
     * null gives null. A binder whose local interface is a MarkerDelegate is returned directly,
     * and any other binder is wrapped in a MarkerDelegateProxy that calls over Binder.
     */
    public static MarkerDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (queryLocalInterface instanceof MarkerDelegate) {
            return (MarkerDelegate) queryLocalInterface;
        } else {
            return new MarkerDelegateProxy(iBinder);
        }
    }

    protected MarkerDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
