package app.network

import app.network2.ResultCallback
import com.evdedex.infra.network.http.request.PostRequest
import content.JsonObjectContent
import http.HttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Posts a batch of Event Manager events for a brand; the callback gets the number of events the
 * service took, or the error.
 */
class SendLogsTask(
    private val domain: String?,
    private val brandId: String,
    private val token: String?,
    private val events: List<JSONObject>,
    private val pendingEventIds: List<String>?,
    private val callback: ResultCallback<Any?, Throwable>
) {
    fun execute() {
        val body = JSONObject()
            .put("events", JSONArray(events))
            .put("pendingEventIds", JSONArray(pendingEventIds ?: emptyList<String>()))
        val request = PostRequest("https://$domain/api/account/$brandId/events")
        request.addHeader("Authorization", "Bearer $token")
        request.body = JsonObjectContent(body)
        request.callback = object : ResultCallback<String, Exception> {
            override fun onSuccess(value: String?) {
                callback.onSuccess(events.size.toString())
            }

            override fun onError(exception: Exception?) {
                callback.onError(exception ?: Exception("Event Manager request failed"))
            }
        }
        HttpClient.execute(request, 0L)
    }
}
