/*
 * Parcelable carrying a close message and a CloseReason. The reason travels as its enum ordinal,
 * so both sides must use the same CloseReason order.
 */
package conversation2;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.api.response.types.CloseReason;

public class CloseEvent implements Parcelable {

    public static final Creator<CloseEvent> CREATOR = new Creator<CloseEvent>() {
        public CloseEvent createFromParcel(Parcel p) {
            return new CloseEvent(p);
        }

        public CloseEvent[] newArray(int size) {
            return new CloseEvent[size];
        }
    };
    public CloseReason closeReason;
    public String closeMessage;

    /**
     * closeReason must be set before writeToParcel, which calls ordinal() on it.
     */
    public CloseEvent(String str) {
        closeMessage = str;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order, message then ordinal, must match the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(closeMessage);
        p.writeInt(closeReason.ordinal());
    }

    public CloseEvent(Parcel p) {
        closeMessage = p.readString();
        closeReason = CloseReason.values()[p.readInt()];
    }
}
