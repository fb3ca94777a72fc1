package gardator;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes here must match the numbering used by the remote delegate.
 */
public final class MarkerDelegateProxy extends BinderProxy implements MarkerDelegate {

    public MarkerDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final boolean equalsMarker(MarkerDelegate markerDelegate) throws RemoteException {
        Parcel p = newRequestParcel();
        ParcelUtils.writeInterface(p, markerDelegate);
        // The reply holds one int, and any nonzero value means equal. The reply is recycled once
        // it has been read.
        Parcel transactAndRead = transactAndRead(16, p);
        boolean z = transactAndRead.readInt() != 0;
        transactAndRead.recycle();
        return z;
    }

    @Override
    public final int getId() throws RemoteException {
        Parcel transactAndRead = transactAndRead(17, newRequestParcel());
        int readInt = transactAndRead.readInt();
        transactAndRead.recycle();
        return readInt;
    }

    @Override
    public final void setId(String str) throws RemoteException {
        Parcel p = newRequestParcel();
        p.writeString(str);
        // No reply data is read, but remote exceptions still surface through transactVoid.
        transactVoid(5, p);
    }
}
