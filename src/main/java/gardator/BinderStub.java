/*
 * Server-side base for a Binder interface. It registers itself under a descriptor so that local
 * lookups get this object, and it routes incoming transactions to handleTransaction for subclasses
 * to override.
 */
package gardator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    public final IBinder asBinder() {
        return this;
    }

    public boolean handleTransaction(int code, Parcel dataParcel, Parcel replyParcel, int flags) throws RemoteException {
        throw null;
    }

    public final boolean onTransact(int code, Parcel dataParcel, Parcel replyParcel, int flags) throws RemoteException {
        // codes above the user transaction range are offered to Binder first
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, dataParcel, replyParcel, flags) || handleTransaction(code, dataParcel, replyParcel, flags);
        } else {
            // enforceInterface throws SecurityException when the request's token does not match
            // this descriptor, so mismatched requests never reach handleTransaction.
            dataParcel.enforceInterface(getInterfaceDescriptor());
            return handleTransaction(code, dataParcel, replyParcel, flags);
        }
    }
}
