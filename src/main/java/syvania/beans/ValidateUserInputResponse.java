package syvania.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the user's selection. For an approved pairing it carries the device id the
 * server gave, the passcode secret (encrypted with the device's public key) and the counter.
 */
public class ValidateUserInputResponse extends BaseResponse {

    @SerializedName("id")
    private String deviceId;

    @SerializedName("sid")
    private String sid;

    @SerializedName("otp_counter")
    private long otpCounter;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSid() {
        return sid;
    }

    public long getOtpCounter() {
        return otpCounter;
    }
}
