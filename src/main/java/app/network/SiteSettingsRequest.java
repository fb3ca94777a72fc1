/*
 * Downloads an account's properties from the given host and passes the raw response string to the
 * callback. execute builds a GET with a 30-second timeout and the headers list as certificate
 * pins. An empty body is logged and turned into an error, and transport errors are logged at debug
 * level and forwarded unchanged.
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

public class SiteSettingsRequest implements Command {

	public String                               accountId;
	/**
	 * Must be non-null; no path checks it.
	 */
	public ResultCallback<String, Exception> callback;
	public String host;

	public List<String> headers;

	public SiteSettingsRequest(String host, String accountId, List<String> headers, ResultCallback<String, Exception> callback) {
		this.host = host;
		this.callback = callback;
		this.accountId = accountId;
		this.headers = headers;
	}

	@Override
	public void execute() {
		// The two %s slots are filled in order, host first and then accountId.
		final String url = String.format("https://%s/api/account/%s/configuration/setting/accountproperties", host, accountId);
		HttpRequest configRequest = new GetRequest(url);
		configRequest.timeoutMillis = 30000;
		configRequest.certificatePins = headers;


		configRequest.callback = new ResultCallback<String, Exception>() {
			@Override
			public void onSuccess(String result) {
				// Success only needs a non-empty body; its content is not checked here.
				if (!TextUtils.isEmpty(result)) {
					LogHelper.log("siteSettingsRequest - onCompleted ", result, "SiteSettingsRequest");
					callback.onSuccess(result);
				} else {
					EvdeDex.error("SiteSettingsRequest", ErrorCode.ERR_0000004C, "onSuccess: site settings string is empty");
					ErrorReporter.reportError("site settings string is empty", callback);
				}
			}

			@Override
			public void onError(Exception error) {
				EvdeDex.debug("SiteSettingsRequest", "Exception: ", error);
				callback.onError(error);
			}
		};

		HttpClient.execute(configRequest, 0L);
	}
}
