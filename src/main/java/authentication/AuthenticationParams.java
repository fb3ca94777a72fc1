/*
 * Holds how the consumer signs in (the type, the host app's token, a redirect URI and certificate
 * pins) and carries it across a Parcel. writeToParcel writes the type's ordinal, token, redirect
 * URI and pin list in that order, and the Parcel constructor reads them back in the same order.
 * isAuthenticated is true only for the AUTH type.
 */
package authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.auth.LPAuthenticationType;

import java.util.ArrayList;
import java.util.List;

/**
 * How the consumer signs in to the messaging service: without authentication, or with the host
 * app's token. Parcelled so the conversation screen can keep it in its arguments.
 */
public class AuthenticationParams implements Parcelable {

    public LPAuthenticationType authenticationType;
    public String token;
    public String hostAppRedirectUri;
    public List<String> certificatePins = new ArrayList<>();

    /**
     * Defaults to a sign-up, which the service treats as an unauthenticated consumer.
     */
    public AuthenticationParams() {
        this(LPAuthenticationType.SIGN_UP);
    }

    public AuthenticationParams(LPAuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    /**
     * An empty pin is ignored.
     */
    public AuthenticationParams addCertificatePin(String pin) {
        // A null or empty pin is skipped; returning this lets calls chain, as in new
        // AuthenticationParams(type).addCertificatePin(a).addCertificatePin(b).
        if (pin != null && !pin.isEmpty()) {
            certificatePins.add(pin);
        }
        return this;
    }

    public boolean isAuthenticated() {
        return authenticationType == LPAuthenticationType.AUTH;
    }

    protected AuthenticationParams(Parcel in) {
        int type = in.readInt();
        // -1 marks a null type; any other value indexes the enum's constants, so reordering them
        // changes what an existing parcel reads back.
        authenticationType = type == -1 ? null : LPAuthenticationType.values()[type];
        token = in.readString();
        hostAppRedirectUri = in.readString();
        // Replaces the empty list set at the field with the list read from the parcel.
        certificatePins = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor, or every later field is
        // read wrongly.
        dest.writeInt(authenticationType == null ? -1 : authenticationType.ordinal());
        dest.writeString(token);
        dest.writeString(hostAppRedirectUri);
        dest.writeStringList(certificatePins);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthenticationParams> CREATOR = new Creator<AuthenticationParams>() {
        @Override
        public AuthenticationParams createFromParcel(Parcel in) {
            return new AuthenticationParams(in);
        }

        @Override
        public AuthenticationParams[] newArray(int size) {
            return new AuthenticationParams[size];
        }
    };

    @Override
    public String toString() {
        // Only whether the token is absent (null or empty) or set is printed, never its value,
        // e.g. "AuthenticationParams(AUTH, token set)".
        return "AuthenticationParams(" + authenticationType + ", token " + (token == null || token.isEmpty() ? "absent" : "set") + ")";
    }
}
