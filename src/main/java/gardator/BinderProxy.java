/*
 * Client side of a Binder interface: newRequestParcel starts a request stamped with the interface
 * descriptor, and the transact helpers send it and rethrow any exception the remote side wrote
 * into the reply. Both helpers recycle the request parcel in a finally block.
 */
package gardator;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder iBinder, String interfaceDescriptor) {
        binder = iBinder;
        descriptor = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }

    /**
     * After a successful call the reply is returned unrecycled, so the caller must read it and
     * recycle it. On a RuntimeException the reply is recycled before the exception is rethrown.
     */
    public final Parcel transactAndRead(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, parcel, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return reply;
    }

    /**
     * For calls with no result; both parcels are recycled whether or not the call throws.
     */
    public final void transactVoid(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }
}
