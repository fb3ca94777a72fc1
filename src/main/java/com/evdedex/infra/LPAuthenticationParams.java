/*
 * Describes a user for authentication: an authentication type plus optional id, display name,
 * email and tag list, moved between components as a Parcel. The no-arg constructor picks SIGN_UP,
 * and isAuthenticated is true only for AUTH. The Parcel constructor reads fields in the order
 * writeToParcel writes them: three strings, the tag list, then the type ordinal.
 */
package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LPAuthenticationParams implements Parcelable {

    protected LPAuthenticationParams(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        email = in.readString();
        // createStringArrayList restores the list written by writeStringList, including null when
        // tags was null.
        tags = in.createStringArrayList();

        int authTypeOrdinal = in.readInt();
        // -1 marks a null type; the field is not set anywhere else on this path, so in that case
        // it stays null.
        if (authTypeOrdinal != -1) {
            authenticationType = LPAuthenticationType.values()[authTypeOrdinal];
        }
    }

    public static final Creator<LPAuthenticationParams> CREATOR = new Creator<LPAuthenticationParams>() {
        @Override
        public LPAuthenticationParams createFromParcel(Parcel in) {
            return new LPAuthenticationParams(in);
        }

        @Override
        public LPAuthenticationParams[] newArray(int size) {
            return new LPAuthenticationParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeString(email);
        dest.writeStringList(tags);
        // Ordinal encoding means the enum constant order must match on both sides.
        dest.writeInt(authenticationType == null ? -1 : authenticationType.ordinal());
    }

    public enum LPAuthenticationType {
        SIGN_UP,
        UN_AUTH,
        AUTH
    }

    private String userId;
    private String displayName;
    private String email;
    private List<String> tags;
    private LPAuthenticationType authenticationType;

    public LPAuthenticationParams() {
        this(LPAuthenticationType.SIGN_UP);
    }

    /**
     * Accepts null, which isAuthenticated reports as false and writeToParcel encodes as -1.
     */
    public LPAuthenticationParams(LPAuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    /**
     * get user display name
     * @return display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * get email of the user
     * @return email of the user
     */
    public String getEmail() {
        return email;
    }

    /**
     * get user id
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    public LPAuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public boolean isAuthenticated() {
        return authenticationType == LPAuthenticationType.AUTH;
    }

    public List<String> getTags() {
        return tags;
    }
}
