/*
 * Removes a device's push registration by reusing PushRequest's POST flow with a smaller body and
 * looser result handling. The constructor passes null for pnToken and jwt, which this body does
 * not use. buildBody sends the app, lpid, platform and a softDelete flag. A "Token not found"
 * error counts as success, and any non-empty response counts as success without being parsed.
 */
package app.network;

import android.text.TextUtils;

import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch2.LogHelper;
import app.dispatch3.LogUtils;
import app.logging.EvdeDex;

public class UnregisterPushRequest extends PushRequest {

	/**
	 * Read when the body is built, so set it before execute; softDelete is true only for AGENT
	 * together with an authType equal to the AUTH name.
	 */
	public PushUnregisterType unregisterType;

	public UnregisterPushRequest(String url, String lpid, String appId, String platform, String authType, List<String> headers) {
		super(url, lpid, appId, null, null, platform, authType, headers);
	}

	@Override
	public JSONObject buildBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("appId", appId);
			json.put("lpid", lpid);
			json.put("platform", platform);
			boolean softDelete = unregisterType == PushUnregisterType.AGENT && Objects.equals(authType, LPAuthenticationType.AUTH.name());
			json.put("softDelete", softDelete);
		} catch (JSONException e) {
			// ignored
		}
		return json;
	}

	@Override
	public void onRegisterError(Exception error) {
		// A null error is dropped here, and the callback is not called.
		if (error != null) {
			EvdeDex.debug("UnregisterPushRequest", "onError ", error);
			if (callback != null) {
				if (error.getMessage() != null && error.getMessage().contains("Token not found")) {
					//don't treat "Token not found" error as a failure of unregister request. return success instead
					LogUtils.logError("UnregisterPushRequest", "tag", "handleError: token not found on pusher. Return success", "message",
							"UnregisterPushRequest", "handleError: token not found on pusher. Return success", null);
					callback.onSuccess(null);
					return;
				}
				Exception e = new Exception("Failed to unregister to pusher. response message = ", error);
				callback.onError(e);
			}
		}
	}

	@Override
	public void onRegisterResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			LogHelper.log("onSuccess ", result, "UnregisterPushRequest");
			if (callback != null) {
				callback.onSuccess(null);
			}
		} else {
			// An empty response is only logged, and the callback is not called.
			EvdeDex.error("UnregisterPushRequest", ErrorCode.ERR_0000004D, "Unregister pusher with empty response");
		}
	}
}
