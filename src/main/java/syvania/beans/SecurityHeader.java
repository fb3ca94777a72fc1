/*
 * Header bean holding the device id and fingerprint, a timestamp, a time zone, an OTP and the
 * device location, serialized by toJsonString. The SkippedForLoggingField marks on id and otp
 * matter only where a logging strategy is applied. SkippedFieldForLoggingExclusionStrategy omits
 * any SecurityHeader value entirely.
 */
package syvania.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SecurityHeader {

	@SerializedName(value="id")
	@SkippedForLoggingField
	private String deviceId;

	@SerializedName(value="finger_print")
	private String deviceFp;

	@SerializedName(value="ts")
	private String timestamp;

	@SerializedName(value="tz")
	private String timezone;

	/**
	 * No SerializedName, so the key is otp.
	 */
	@SkippedForLoggingField
	@SecureField
	private String otp;

	@SerializedName(value="device_location")
	private LocationHeader locationHeader;

	public String getDeviceFp() {
		return this.deviceFp;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public LocationHeader getLocationHeader() {
		return this.locationHeader;
	}

	public String getOtp() {
		return this.otp;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public String getTimezone() {
		return this.timezone;
	}

	public void setDeviceFp(String deviceFp) {
		this.deviceFp = deviceFp;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setLocationHeader(LocationHeader locationHeader) {
		this.locationHeader = locationHeader;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String toJsonString() {
		// Plain Gson applies no exclusion strategy, so every non-null field, the OTP included, is
		// written; Gson leaves null fields out by default. Example:
		// {"id":"d1","finger_print":"f1","otp":"123456"}.
		return new Gson().toJson(this);
	}
}
