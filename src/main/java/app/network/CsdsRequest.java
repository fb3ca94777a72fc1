/*
 * Looks up an account's service base URIs and delivers them as a map from service name to URI.
 * execute builds a GET for the account's baseURI document with a 30-second timeout and certificate
 * pins. The inner callback parses the baseURIs array through parseBaseUris. An empty body, a
 * missing or empty array and malformed JSON all end in callback.onError, and transport errors are
 * logged as warnings and forwarded.
 */
package app.network;

import android.text.TextUtils;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.network.http.request.GetRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import http.HttpClient;

public class CsdsRequest implements Command {

	/**
	 * Must be non-null; no path checks it.
	 */
	public ResultCallback<HashMap<String, String>, Exception> callback;
	public String                                             host;
	public String                                             accountId;
	public List<String> headers;

	public CsdsRequest(String host, String accountId, List<String> headers, ResultCallback<HashMap<String, String>, Exception> callback) {
		this.callback = callback;
		this.accountId = accountId;
		this.headers = headers;
		this.host = host;
	}

	/**
	 * Expects every array element to be an object. A missing service or baseURI field becomes an
	 * empty string, and when a service name repeats, the last URI wins.
	 */
	private HashMap<String, String> parseBaseUris(JSONArray array) {
		HashMap<String, String> baseURIs = new HashMap<>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject objectToParse = array.optJSONObject(i);
			String serviceName = objectToParse.optString("service");
			String baseURI = objectToParse.optString("baseURI");
			EvdeDex.logDebugFallback("CSDSRequest", "serviceName: " + serviceName + " : " + baseURI);
			baseURIs.put(serviceName, baseURI);
		}
		return baseURIs;
	}

	@Override
	public void execute() {
		// %1$s and %2$s place host and accountId by position; the version query parameter is
		// fixed.
		final String url = String.format("https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0", host,
				accountId);

		HttpRequest csdsRequest = new GetRequest(url);
		csdsRequest.timeoutMillis = 30000;
		csdsRequest.certificatePins = headers;


		csdsRequest.callback = new ResultCallback<String, Exception>() {
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray array = jsonObject.optJSONArray("baseURIs");
						// A response with no entries is reported as an unknown brand, with the URL
						// included in the message.
						if (array == null || array.length() == 0) {
							callback.onError(new Exception("CSDS response: Brand not found. url = " + url));
						} else {
							HashMap<String, String> csdsResponse = parseBaseUris(array);
							callback.onSuccess(csdsResponse);
						}
					} catch (JSONException e) {
						callback.onError(e);
					}
				} else {
					ErrorReporter.reportError("CSDS response: csdsString is empty", callback);
				}
			}

			@Override
			public void onError(Exception error) {
				EvdeDex.warning("CSDSRequest", "CSDS failed! url = " + url + ". error: ", error);
				callback.onError(error);
			}
		};

		HttpClient.execute(csdsRequest, 0L);
	}

}
