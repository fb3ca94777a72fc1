/*
 * Request bean for the finalize_onboarding step, carrying the session id, device id and
 * fingerprint, a password and a nickname. Fields map to JSON keys through SerializedName; nickname
 * has none, so it is written under its own field name.
 */
package syvania.beans;

import com.google.gson.annotations.SerializedName;

public class FinalizeOnboardingRequest extends BaseRequest {

	@SerializedName("session_id")
	private String sessionId;

	@SerializedName("id")
	private String deviceId;

	@SerializedName("finger_print")
	private String deviceFp;

	/**
	 * Sent under the key pass; the SecureField mark makes SecureFieldExclusionStrategy leave it
	 * out of filtered output.
	 */
	@SecureField
	@SerializedName("pass")
	private String password;

	private String nickname;

	public FinalizeOnboardingRequest() {
		super("finalize_onboarding");
	}

	public String getDeviceFp() {
		return this.deviceFp;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getPassword() {
		return this.password;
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

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
