package gardator;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Parcel helpers for the binder proxies in this package.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    /**
     * Writes the interface's binder, or a null binder for a null interface.
     */
    public static void writeInterface(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }
}
