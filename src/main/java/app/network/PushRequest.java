/*
 * Registers a device's push token with a push service by POSTing a JSON body, then maps the reply
 * to success or error on an optional callback. execute builds the body through buildBody, logs it
 * masked, and sends it with the headers list as certificate pins. Responses go to
 * onRegisterResponse and transport failures to onRegisterError. Both methods are public and are
 * overridden by UnregisterPushRequest to change the body and the result handling.
 */
package app.network;

import android.text.TextUtils;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.network.http.request.PostRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import content.JsonObjectContent;
import http.HttpClient;

public class PushRequest implements Command {

	/**
	 * Not set by the constructor; assign it before execute to receive the outcome, since every
	 * path skips a null callback.
	 */
	public ResultCallback<Void, Exception> callback;

	public String url;
	public String pnToken;
	public String lpid;
	public String appId;
	/**
	 * Fixed value sent as deviceId in every body built here.
	 */
	public String deviceId = "12345678";
	public String jwt;
	public String platform;
	public String authType;

	public List<String> headers;

	public PushRequest(String url, String lpid, String appId, String pnToken, String jwt, String platform, String authType, List<String> headers) {
		this.url = url;
		this.pnToken = pnToken;
		this.lpid = lpid;
		this.appId = appId;
		this.jwt = jwt;
		this.platform = platform;
		this.authType = authType;
		this.headers = headers;
	}

	/**
	 * JSONObject.put with a null value removes the key, so a null field such as jwt is left out of
	 * the body.
	 */
	public JSONObject buildBody() {
		JSONObject json = new JSONObject();
		try {
			json.put("appId", appId);
			json.put("lpid", lpid);
			json.put("platform", platform);
			json.put("pnToken", pnToken);
			json.put("deviceId", deviceId);
			json.put("jwt", jwt);
			json.put("authType", authType);

			// Both outbound messaging flags are always sent as true.
			json.put("outboundMessagingSupport", true);
			json.put("outboundMessagingRichContent", true);

		} catch (JSONException e) {
			// ignored
		}
		return json;
	}

	/**
	 * A non-null error becomes the cause of a new exception; a null error is replaced by a generic
	 * one.
	 */
	public void onRegisterError(Exception error) {
		if (error != null) {
			EvdeDex.debug("PushRequest", "onError ", error);
			if (callback != null) {
				Exception e = new Exception("Failed to register to pusher. response message = ", error);
				callback.onError(e);
			}
		} else {
			if (callback != null) {
				ErrorReporter.reportError("Failed to register to pusher.", callback);
			}
		}
	}

	public void onRegisterResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// a response without pnToken is treated as an error
				JSONObject responseObject = new JSONObject(result);
				String pnToken = responseObject.optString("pnToken");
				if (!TextUtils.isEmpty(pnToken)) {
					EvdeDex.logDebugFallback("PushRequest", "onSuccess " + result);
					if (callback != null) {
						callback.onSuccess(null);
					}
				} else {
					// Without a pnToken, the server's message field becomes the error text; if
					// that is empty too, the raw body is quoted.
					String errorMessage = responseObject.optString("message");
					if (!TextUtils.isEmpty(errorMessage)) {
						onRegisterError(new Exception(errorMessage));
					} else {
						onRegisterError(new Exception("Empty register pusher response " + result));
					}
				}
			} catch (JSONException jsonException) {
				// non-JSON response is treated as an error
				onRegisterError(new Exception(result));
			}


		} else {
			onRegisterError(new Exception("Empty response!"));
		}
	}

	@Override
	public void execute() {

		// The body is built at execute time, so field changes made after construction are
		// included.
		JSONObject pusherJson = buildBody();
		final HttpRequest httpRequest = new PostRequest(url);
		JsonObjectContent body = new JsonObjectContent(pusherJson);
		httpRequest.body = body;
		httpRequest.certificatePins = headers;

		EvdeDex.logInfoFallback("PushRequest", "Pusher url " + url);
		// the body carries the jwt and push token, so only the masked form is logged
		EvdeDex.logDebugFallback("PushRequest", "pusherJson " + EvdeDex.maskSensitive(pusherJson.toString()));
		EvdeDex.logDebugFallback("PushRequest", "pusherJson body " + EvdeDex.maskSensitive(body.toString()));

		httpRequest.callback = new ResultCallback<String, Exception>() {

			@Override
			public void onSuccess(String result) {
				onRegisterResponse(result);
			}

			@Override
			public void onError(Exception error) {
				onRegisterError(error);
			}
		};

		HttpClient.execute(httpRequest, 0L);
	}
}
