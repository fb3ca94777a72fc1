/*
 * Binder interface for a map marker: compare with another marker, read an int id, set a string id.
 */
package gardator;

import android.os.IInterface;
import android.os.RemoteException;

public interface MarkerDelegate extends IInterface {

    boolean equalsMarker(MarkerDelegate markerDelegate) throws RemoteException;

    int getId() throws RemoteException;

    void setId(String id) throws RemoteException;
}
