/*
 * Request bean that carries app identity for root detection: the package name, a nonce, the
 * certificate SHA-256 digests and a posture string, each written under the key given in its
 * SerializedName. The caller does not pass the package name or signature list directly. It
 * supplies an Android Context and the setters derive both values, so they stay null until those
 * setters have run.
 */
package syvania.beans;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import syvania.safetynet.RootDetectionUtils;

public class BaseRootDetectionRequest extends BaseRequest {

	@SerializedName("apkPackageName")
	private String packageName;
	@SerializedName("nonce")
	private String nonce;
	@SerializedName("apkCertificateDigestSha256")
	private List<String> signatures;
	@SerializedName("posture")
	private String posture;

	public BaseRootDetectionRequest(String requestType){
		super(requestType);
	}

	public String getNonce() {
		return nonce;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPosture() {
		return posture;
	}

	public List<String> getSignatures() {
		return signatures;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public void setPackageName(Context context) {
		this.packageName = context.getPackageName();
	}

	public void setPosture(String posture) {
		this.posture = posture;
	}

	/**
	 * The list comes from RootDetectionUtils.generateSignatures and is stored as returned,
	 * replacing any earlier list.
	 */
	public void setSignatures(Context context) {
		this.signatures = RootDetectionUtils.generateSignatures(context);
	}
}
