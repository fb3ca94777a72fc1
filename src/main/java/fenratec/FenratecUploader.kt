/*
 * Sends a batch of JSON log objects to a domain's log endpoint in a single POST. The request uses
 * certificate pins, and the outcome is reported through the optional Callback. Success and failure
 * are both logged as warnings before the caller's callback runs.
 */
package fenratec

import android.net.Uri
import app.logging.EvdeDex
import app.network2.ResultCallback
import com.evdedex.infra.network.http.request.PostRequest
import com.evdedex.infra.network.http.request.HttpRequest
import content.JsonArrayContent
import http.HttpClient
import org.json.JSONArray
import org.json.JSONObject
import tasks.ThrowableWarningLogger

open class FenratecUploader {

    interface Callback {
        fun onError(list: List<JSONObject>, e: Throwable?)
        fun onSuccess(s: String?)
    }

    open fun uploadLogs(
        domain: String, list: List<JSONObject>, certificates: List<String>, callback: Callback?
    ) {
        // If the domain or the list is empty, nothing is sent and the callback is never invoked.
        if (domain.isNotEmpty() && list.isNotEmpty()) {
            val array = JSONArray()
            for (jsonObject in list) array.put(jsonObject)

            // The URL is https, the domain, then the fixed log path, with an appName query
            // parameter.
            val uri = Uri.parse(
                "https://${domain}/api/fenratec/log/"
            ).buildUpon().appendQueryParameter(
                "appName", "messaging_SDK_Android"
            ).build()
            val request: HttpRequest = PostRequest(uri.toString())
            request.body = JsonArrayContent(array)
            request.certificatePins = certificates
            request.callback = object : ResultCallback<Any, Throwable> {
                override fun onSuccess(o: Any) {
                    // The success result must be a String, or this cast throws.
                    val s = o as String
                    ThrowableWarningLogger.logWarningWithThrowable(
                        TAG, "tag", "Successfully uploaded report to Fenratec.", "message",
                        TAG, "Successfully uploaded report to Fenratec.", null
                    )
                    callback?.onSuccess(s)
                }

                override fun onError(e: Throwable) {
                    EvdeDex.warning(TAG, "Error uploading report to Fenratec.", e)
                    // Hands the caller back the same list that failed to upload, together with the
                    // cause.
                    callback?.onError(list, e)
                }
            }
            HttpClient.execute(request, 0L)
        } else EvdeDex.warning(TAG, "Domain or Message is empty. Did not send log to Fenratec.", null)
    }

    companion object {
        private const val TAG = "FenratecUploader"
    }
}
