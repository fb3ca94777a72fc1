/*
 * Request bean for test_otp, carrying the session id, device id, fingerprint and the OTP to check.
 * Full JSON writes the OTP under the key otp, and its SecureField mark lets
 * SecureFieldExclusionStrategy drop it from filtered output.
 */
package syvania.beans;

import com.google.gson.annotations.SerializedName;

public class TestOtpRequest extends BaseRequest {

	@SerializedName("session_id")
	private String sessionId;

	@SerializedName("id")
	private String deviceId;

	@SerializedName("finger_print")
	private String deviceFp;

	@SecureField
	private String otp;

	public TestOtpRequest() {
		super("test_otp");
	}

	public String getDeviceFp() {
		return this.deviceFp;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getOtp() {
		return this.otp;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public void setDeviceFp(String deviceFp) {
		this.deviceFp = deviceFp;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
