/*
 * Client proxy for the marker interface. Each method writes its arguments after the descriptor
 * token and sends a fixed transaction code: 16 to compare, 17 to read the id, 5 to set the id.
 */
package gardator;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerDelegateProxy extends BinderProxy implements MarkerDelegate {

    public MarkerDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final boolean equalsMarker(MarkerDelegate markerDelegate) throws RemoteException {
        Parcel p = newRequestParcel();
        ParcelUtils.writeInterface(p, markerDelegate);
        Parcel reply = transactAndRead(16, p);
        // Any nonzero int in the reply means equal; the reply is recycled once it has been read.
        boolean equal = reply.readInt() != 0;
        reply.recycle();
        return equal;
    }

    @Override
    public final int getId() throws RemoteException {
        Parcel reply = transactAndRead(17, newRequestParcel());
        int id = reply.readInt();
        reply.recycle();
        return id;
    }

    @Override
    public final void setId(String id) throws RemoteException {
        Parcel p = newRequestParcel();
        p.writeString(id);
        // No reply data is read; transactVoid only checks for a remote exception.
        transactVoid(5, p);
    }
}
