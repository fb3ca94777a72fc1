/*
 * Response bean filled from the session-info JSON. It exposes device details, form data, an OTP
 * counter, pairing questions, client context, a random flag, a timeout, hosting-app data and
 * posture analysis. Each field is matched to its JSON key by SerializedName, so a renamed key
 * leaves that field at its default. The class and its nested FormData implement Serializable, so
 * the object can go through Java serialization as long as every referenced field type is
 * serializable too.
 */
package syvania.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import syvania.DeviceDetails;

public class GetSessionInfoResponse extends BaseResponse implements Serializable {

	@SerializedName("request_type")
	private String requestType = null;

	@SerializedName("authentication_token_status")
	private String authenticationTokenStatus ;

	@SerializedName("device_details")
	private DeviceDetails deviceDetails ;

	@SerializedName("form_data")
	private FormData formData;

	@SerializedName("otp_counter")
	private String otpCounter ;

	@SerializedName("pairing_questions")
	private ArrayList<String> pairingQuestions ;

	@SerializedName("client_context")
	private String clientContextParams = null ;

	/**
	 * When the key is absent, random stays false and timeout, as an int, stays 0. Callers
	 * therefore cannot tell a missing value from an explicit false or zero.
	 */
	@SerializedName("random")
	private boolean random = false ;

	@SerializedName("timeout")
	private int timeout ;

	@SerializedName("hosting_app_data")
	private HostingAppData hostingAppData;

	@SerializedName("posture_analysis")
	private PostureAnalysis postureAnalysis;

	public String getAuthenticationTokenStatus() {
		return authenticationTokenStatus;
	}

	public String getClientContextParams() {
		return this.clientContextParams;
	}

	public DeviceDetails getDeviceDetails() {
		return this.deviceDetails;
	}

	public FormData getFormData() {
		return this.formData;
	}

	public HostingAppData getHostingAppData() {
		return this.hostingAppData;
	}

	public String getOtpCounter() {
		return this.otpCounter;
	}

	/**
	 * Returns the stored pairing question list itself, so changes made by the caller show up in
	 * this response.
	 */
	public List<String> getPairingAvailableTrustLevel() {
		return this.pairingQuestions;
	}

	public PostureAnalysis getPostureAnalysis() {
		return this.postureAnalysis;
	}

	public String getRequestType() {
		return this.requestType;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public boolean isRandom() {
		return this.random;
	}

	public void setClientContextParams(String ccParams) {
		this.clientContextParams = ccParams;
	}

	public void setDeviceDetails(DeviceDetails deviceDetails) {
		this.deviceDetails = deviceDetails;
	}

	public void setFormData(FormData formData) {
		this.formData = formData;
	}

	public void setHostingAppData(HostingAppData hostingAppData) {
		this.hostingAppData = hostingAppData;
	}

	public void setOtpCounter(String otpCounter) {
		this.otpCounter = otpCounter;
	}

	/**
	 * Copies the given list into a new ArrayList, so later changes to the caller's list do not
	 * affect this object; a null argument throws NullPointerException.
	 */
	public void setPairingAvailableTrustLevels(List<String> pairingQuestions) {
		this.pairingQuestions = new ArrayList<String>(pairingQuestions);
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Nested form settings whose timeout values are kept as strings exactly as received, so any
	 * numeric use needs parsing by the caller. As a non-static inner class, each instance is tied
	 * to an enclosing GetSessionInfoResponse.
	 */
	public class FormData implements Serializable{

		@SerializedName("additional_auth_method")
		private String additionalAuthMethod;

		@SerializedName("current_timeout")
		private String currentTimeout;

		@SerializedName("critical_timeout")
		private String criticalTimeout;

		@SerializedName("max_timeout")
		private String maxTimeout;

		@SerializedName("passcode_no_fallback")
		private String passcodeNoFallback;

		private FormData() {
		}

		public String getAdditionalAuthMethod() {
			return this.additionalAuthMethod;
		}

		public String getCriticalTimeout() {
			return this.criticalTimeout;
		}

		public String getCurrentTimeout() {
			return this.currentTimeout;
		}

		public String getMaxTimeout() {
			return this.maxTimeout;
		}

		public String getPasscodeNoFallback() {
			return this.passcodeNoFallback;
		}

		public void setAdditionalAuthMethod(String additionalAuthMethod) {
			this.additionalAuthMethod = additionalAuthMethod;
		}

		public void setCriticalTimeout(String criticalTimeout) {
			this.criticalTimeout = criticalTimeout;
		}

		public void setCurrentTimeout(String currentTimeout) {
			this.currentTimeout = currentTimeout;
		}

		public void setMaxTimeout(String maxTimeout) {
			this.maxTimeout = maxTimeout;
		}

		public void setPasscodeNoFallback(String passcodeNoFallback) {
			this.passcodeNoFallback = passcodeNoFallback;
		}
	}
}
