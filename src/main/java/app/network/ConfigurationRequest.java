/*
 * Downloads the Android configuration JSON from the given host and hands the raw string to the
 * callback. execute builds a GET with a 30-second timeout and the headers list as certificate
 * pins. The inner callback turns an empty body into a logged error and forwards transport errors
 * unchanged.
 */
package app.network;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.network.http.request.GetRequest;

import java.util.List;

import app.dispatch2.LogHelper;
import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import http.HttpClient;

public class ConfigurationRequest implements Command {

	/**
	 * Must be non-null, because both response paths call it without a check.
	 */
	public ResultCallback<String, Exception> callback;
	public String host;
	public List<String> headers;

	public ConfigurationRequest(String host, List<String> headers, ResultCallback<String, Exception> callback) {
		this.host = host;
		this.headers = headers;
		this.callback = callback;
	}

	@Override
	public void execute() {
		// host is placed right after the scheme, so it must be a bare host name with no scheme or
		// path.
		final String url = String.format("https://%s/mobile/configuration/androidConfig.json", host);
		HttpRequest configRequest = new GetRequest(url);
		configRequest.timeoutMillis = 30000;
		configRequest.certificatePins = headers;


		configRequest.callback = new ResultCallback<String, Exception>() {
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					LogHelper.log("configurationRequest - onCompleted ", result, "ConfigurationRequest");
					callback.onSuccess(result);
				} else {
					EvdeDex.error("ConfigurationRequest", ErrorCode.ERR_0000004E, "onSuccess: configuration string is empty");
					ErrorReporter.reportError("Configuration string is empty", callback);
				}
			}

			@Override
			public void onError(Exception error) {
				EvdeDex.debug("ConfigurationRequest", "Exception: ", error);
				callback.onError(error);
			}
		};

		HttpClient.execute(configRequest, 0L);
	}

}
