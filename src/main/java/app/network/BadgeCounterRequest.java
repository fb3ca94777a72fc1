/*
 * Fetches a badge count string with an authenticated GET and passes the outcome to the caller's
 * callback. execute builds the request with a 30-second timeout, a bearer authorization header
 * built from token, and the headers list as certificate pins, then hands it to HttpClient. The
 * inner callback checks the response before passing it on.
 */
package app.network;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.network.http.request.GetRequest;

import java.util.List;

import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import http.HttpClient;

public class BadgeCounterRequest implements Command {

	public String url;
	public String token;
	public List<String> headers;
	/**
	 * May be null; every path checks it before calling it.
	 */
	public ResultCallback<String, Exception> callback;

	public BadgeCounterRequest(String url, String token, List<String> headers, ResultCallback<String, Exception> callback) {
		this.url = url;
		this.token = token;
		this.callback = callback;
		this.headers = headers;
	}

	@Override
	public void execute() {
		HttpRequest httpRequest = new GetRequest(url);
		httpRequest.timeoutMillis = 30000;
		httpRequest.addHeader("authorization", "bearer " + token);
		// The headers list is used as certificate pins, not as HTTP headers.
		httpRequest.certificatePins = headers;

		EvdeDex.logInfoFallback("BadgeCounterRequest", "Pusher url " + url);

		httpRequest.callback = new ResultCallback<String, Exception>() {

			@Override
			public void onSuccess(String result) {
				// A null or empty body becomes an error instead of a success.
				if (!TextUtils.isEmpty(result)) {
					EvdeDex.logInfoFallback("BadgeCounterRequest", "onSuccess " + EvdeDex.maskSensitive(result));
					if (callback != null) {
						callback.onSuccess(result);
					}
				} else {
					if (callback != null) {
						ErrorReporter.reportError("Error: empty response from the server", callback);
					}
				}
			}

			@Override
			public void onError(Exception error) {
				if (error != null) {
					// An error whose message contains this 404 status with internal code 23 still
					// reaches the callback but is not logged as an error.
					if (error.getMessage() == null || !error.getMessage().contains("\"statusCode\":404,\"internalCode\":23")) {
						EvdeDex.error("BadgeCounterRequest", ErrorCode.ERR_0000004B, "onError ", error);
					}
					if (callback != null) {
						callback.onError(error);
					}
				} else {
					// A null error is replaced by a generic exception, so the callback never
					// receives null.
					if (callback != null) {
						ErrorReporter.reportError("Error: request failed", callback);
					}
				}

			}
		};
		HttpClient.execute(httpRequest, 0L);
	}
}
