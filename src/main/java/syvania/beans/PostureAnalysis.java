package syvania.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's verdict on the device posture (root detection): passed or not, why, what to do,
 * and until when it holds.
 */
public class PostureAnalysis implements Serializable {

    @SerializedName("analysis")
    private boolean analysis;

    @SerializedName("reason")
    private String reason;

    @SerializedName("advice")
    private String advice;

    @SerializedName("expiration_time")
    private long expirationTime;

    public boolean isAnalysis() {
        return analysis;
    }

    public String getReason() {
        return reason;
    }

    public String getAdvice() {
        return advice;
    }

    public long getExpirationTime() {
        return expirationTime;
    }
}
