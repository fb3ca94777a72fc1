/*
 * Fetches the account's tag configuration and reduces it to LptagSettings, failing only when the
 * server's certificate cannot be verified. execute builds a GET with a 30-second timeout and
 * certificate pins. The inner callback reads either a features object, for the auto-messages flag,
 * or a retry object, for the timeout and retry count. Empty bodies, malformed JSON and other
 * transport errors all yield default settings through onSuccess.
 */
package app.network;

import android.text.TextUtils;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.network.http.request.GetRequest;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import consumer.LptagSettings;
import http.HttpClient;
import tasks.ThrowableErrorLogger;

public class LptagRequest implements Command {

	/**
	 * Must be non-null; it is called without a check.
	 */
	public ResultCallback<LptagSettings, Exception> callback;
	public String accountId;
	public String host;
	public List<String> headers;

	public LptagRequest(String host, String accountId, List<String> headers, ResultCallback<LptagSettings, Exception> callback) {
		this.callback = callback;
		this.accountId = accountId;
		this.host = host;
		this.headers = headers;
	}

	@Override
	public void execute() {
		// Create the lptag request
		String url = String.format("https://%1$s/lptag/api/account/%2$s/configuration/applications/taglets/?v=2.0&scp=mb", host, accountId);
		HttpRequest lptagRequest = new GetRequest(url);
		lptagRequest.timeoutMillis = 30000;
		lptagRequest.certificatePins = headers;

		lptagRequest.callback = new ResultCallback<String, Exception>() {
			@Override
			public void onSuccess(String result) {
				EvdeDex.logDebugFallback("LptagRequest", "onSuccess: received response: " + result);
				// Created before parsing, so each fallback in this method returns it with its
				// default fields.
				LptagSettings lptagSettings = new LptagSettings();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject featuresObject = jsonObject.optJSONObject("features");
						// features takes precedence: retry is read only when features is absent,
						// and a body with neither still succeeds with defaults.
						if (featuresObject == null) {
							JSONObject retryObject = jsonObject.optJSONObject("retry");
							if (retryObject != null) {
								EvdeDex.debug("LptagRequest", "onSuccess: Received Retry json. Parse and return", null);
								// A missing timeout or maxRetries field falls back to 0, and auto
								// messages are turned off.
								lptagSettings.timeout = retryObject.optInt("timeout", 0);
								lptagSettings.maxRetries = retryObject.optInt("maxRetries", 0);
								lptagSettings.autoMessages = false;
							}
							callback.onSuccess(lptagSettings);
						} else {
							EvdeDex.debug("LptagRequest", "onSuccess: Received Features json. Parse and return", null);
							// optBoolean gives false when the key is missing, and the retry values
							// are reset to 0.
							lptagSettings.autoMessages = featuresObject.optBoolean("Messaging.Auto_Messages");
							lptagSettings.timeout = 0;
							lptagSettings.maxRetries = 0;
							callback.onSuccess(lptagSettings);
						}
					} catch (JSONException e) {
						// failed parsing lptag - return success with default settings
						EvdeDex.warning("LptagRequest", "Error parsing LPTag data. AutoMessage is Off. Return success", e);
						callback.onSuccess(lptagSettings);
					}
				} else {
					// received empty data - return success with default settings
					ThrowableErrorLogger.logErrorWithThrowable("LptagRequest", "tag", "LPTag failed! lptagString is empty. AutoMessage is Off. Return success", "message",
							"LptagRequest", "LPTag failed! lptagString is empty. AutoMessage is Off. Return success", null);
					callback.onSuccess(lptagSettings);
				}
			}

			@Override
			public void onError(Exception error) {
				// received error - return success with default settings, unless the peer could not be verified
				EvdeDex.warning("LptagRequest", "LPTag failed! Received error. AutoMessage is Off. Return success", error);
				if (error instanceof SSLPeerUnverifiedException){
					callback.onError(error);
				}else {
					callback.onSuccess(new LptagSettings());
				}
			}
		};

		HttpClient.execute(lptagRequest, 0L);
	}

}
