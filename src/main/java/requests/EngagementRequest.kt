/*
 * Builds and sends the engagement lookup. execute reads the smt domain, brand id and app install
 * id from the monitoring state's domain cache. It writes the consumer identities and the optional
 * page and entry-point parameters into a JSON body and posts it through the HTTP client. The
 * answer is parsed into a CampaignSession of CampaignEngagement entries. A success, a parse
 * failure and a network error each reach the callback through the state's postToHandler.
 */
package requests

import android.content.Context
import app.logging.EvdeDex
import app.monitoring.MonitoringParams
import app.monitoring2.MonitoringCallback
import app.network2.ResultCallback
import campaigns.CampaignEngagement
import campaigns.CampaignSession
import campaigns.ConsumerIssuer
import com.evdedex.infra.network.http.request.PostRequest
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import content.JsonObjectContent
import http.HttpClient
import monitoring.Monitoring
import monitoring.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Asks the monitoring service which campaign engagements apply to the consumer on the given entry
 * points; the callback gets them on the main thread.
 */
class EngagementRequest(
    private val context: Context?,
    private val identities: List<ConsumerIssuer>?,
    private val params: MonitoringParams?,
    private val callback: MonitoringCallback
) : Request {

    override fun execute() {
        val state = Monitoring.state
        val cache = state.monitoringConfig
        val domain = cache?.getDomain("smt")
        // Without a cached smt domain no URL can be built, so REQUEST_ERROR is reported at once
        // and nothing is sent. This covers a cache whose domains have not been filled yet, since
        // getDomain then gives null.
        if (cache == null || domain.isNullOrEmpty()) {
            state.postToHandler { callback.onError(MonitoringErrorType.REQUEST_ERROR, Exception("No monitoring domain")) }
            return
        }
        val body = JSONObject()
        val identitiesJson = JSONArray()
        // Each identity becomes an object {sub, iss}. A null id or issuer is written as JSON null
        // rather than left out, and a null list gives an empty identities array.
        identities?.forEach { identitiesJson.put(JSONObject().put("sub", it.consumerId ?: JSONObject.NULL).put("iss", it.issuer ?: JSONObject.NULL)) }
        body.put("identities", identitiesJson)
        // Page id, entry points and attributes are added only when present, so the body leaves
        // those keys out instead of sending nulls.
        params?.pageId?.let { body.put("pageId", it) }
        params?.entryPoints?.let { body.put("entryPoints", it) }
        params?.engagementAttributes?.let { body.put("engagementAttributes", it) }

        val request = PostRequest("https://$domain/api/account/${cache.brandId}/app/${cache.appInstallId}/engagement")
        request.body = JsonObjectContent(body)
        request.callback = object : ResultCallback<String, Exception> {
            override fun onSuccess(value: String?) {
                val session = try {
                    // A null body is read as an empty object and gives a session with empty ids
                    // and no engagements. Only malformed JSON, or a details entry that is not an
                    // object, reaches the catch.
                    parse(JSONObject(value ?: "{}"))
                } catch (e: Exception) {
                    EvdeDex.warning(TAG, "Bad engagement response", e)
                    state.postToHandler { callback.onError(MonitoringErrorType.REQUEST_ERROR, e) }
                    // The return leaves onSuccess, so a failed parse is never reported as a
                    // success as well.
                    return
                }
                state.postToHandler { callback.onSuccess(session) }
            }

            override fun onError(exception: Exception?) {
                state.postToHandler { callback.onError(MonitoringErrorType.REQUEST_ERROR, exception) }
            }
        }
        HttpClient.execute(request, 0L)
    }

    private fun parse(json: JSONObject): CampaignSession {
        // A missing engagementDetails array is treated as empty, which gives an empty entries
        // list.
        val details = json.optJSONArray("engagementDetails") ?: JSONArray()
        val entries = ArrayList<CampaignEngagement>()
        for (i in 0 until details.length()) {
            val item = details.getJSONObject(i)
            // optString gives an empty string for an absent key. Conversation id and status turn
            // that into null, while the other ids stay empty strings.
            entries.add(
                CampaignEngagement(
                    item.optString("campaignId"),
                    item.optString("engagementId"),
                    item.optString("engagementRevision"),
                    item.optString("contextId"),
                    item.optString("conversationId").ifEmpty { null },
                    item.optString("status").ifEmpty { null },
                    item.optString("connectorId")
                )
            )
        }
        // Session, visitor and page ids likewise become empty strings when the answer lacks them.
        return CampaignSession(json.optString("sessionId"), json.optString("visitorId"), json.optString("pageId"), entries)
    }

    companion object {
        private const val TAG = "EngagementRequest"
    }
}
