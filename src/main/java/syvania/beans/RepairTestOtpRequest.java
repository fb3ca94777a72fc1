package syvania.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Ends a re-pairing: its security header carries an OTP made with the new sid.
 */
public class RepairTestOtpRequest extends BaseRequest {

    @SerializedName("session_id")
    private String sessionId;

    public RepairTestOtpRequest() {
        super("repair_test_otp");
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
