/*
 * Carries a conversation id and an optional close reason across Android Parcel boundaries.
 * writeToParcel and the Parcel constructor must keep the same field order, and the close reason
 * travels as its enum ordinal, with -1 standing for null.
 */
package com.evdedex.api.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.api.response.types.CloseReason;

public class LPConversationData implements Parcelable {

    private String conversationId;
    /**
     * Null until setCloseReason is called, because the String-only constructor leaves it unset.
     */
    private CloseReason closeReason;

    public LPConversationData(String conversationId){
            this.conversationId = conversationId;
    }

    protected LPConversationData(Parcel in) {
        this.conversationId = in.readString();
        int reasonOrdinal = in.readInt();
        // A -1 written for a null reason comes back as null; any other value indexes
        // CloseReason.values(), so writer and reader need the same enum constant order.
        closeReason = reasonOrdinal < 0 ? null : CloseReason.values()[reasonOrdinal];
    }

    public static final Creator<LPConversationData> CREATOR = new Creator<LPConversationData>() {
        @Override
        public LPConversationData createFromParcel(Parcel in) {
            return new LPConversationData(in);
        }

        @Override
        public LPConversationData[] newArray(int size) {
            return new LPConversationData[size];
        }
    };

    public CloseReason getCloseReason() {
        return closeReason;
    }
    public void setCloseReason(CloseReason closeReason) {
        this.closeReason = closeReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeInt(closeReason == null ? -1 : closeReason.ordinal());
    }
}
