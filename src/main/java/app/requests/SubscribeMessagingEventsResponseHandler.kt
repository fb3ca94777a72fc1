/*
 * Parses replies to the messaging-events subscription and reacts to their status. A failure is
 * broadcast as an unsuccessful task under a key that ends with the dialog id. On success the
 * handler only logs whether the body carries a subscriptionId.
 */
package app.requests

import android.os.Bundle
import app.crawler.LocalBroadcastUtils
import com.evdedex.infra.network.socket.SocketResponseHandler
import com.evdedex.messaging.commands.tasks.SubscriptionManager
import messaging.SubscribeMessagingEventsRequest as ClientMessage
import org.json.JSONObject
import tasks.LogUtil
import tasks.ThrowableErrorLogger

class SubscribeMessagingEventsResponseHandler(private val dialogId: String) :
    SocketResponseHandler<ClientMessage.EventsParser, SubscribeMessagingEventsRequest>() {
    override fun getType(): String = "GenericSubscribeResponse"

    override fun parse(jsonObject: JSONObject?): ClientMessage.EventsParser =
        ClientMessage.EventsParser(jsonObject!!)

    override fun handle(response: ClientMessage.EventsParser?): Boolean {
        // A null response counts as status 500. Any status above 201 is a failure, so 404 or null
        // takes this branch, while 200 or 201 goes on.
        if ((response?.status ?: 500) > 201) {
            // report the failed subscription
            val bundle = Bundle()
            bundle.putBoolean(SubscriptionManager.taskSuccessKey, false)
            // Appending dialogId means only listeners for this dialog receive the failure. A
            // successful reply sends no broadcast.
            LocalBroadcastUtils.sendBroadcastWithExtras(SubscriptionManager.messageCompletedKey + dialogId, bundle)
        } else if (response != null) {
            // A success reply without a body object is ignored silently.
            val body = response.json?.optJSONObject("body")
            if (body != null) {
                if (body.has("subscriptionId")) {
                    val subscriptionId = body.getString("subscriptionId")
                    LogUtil.logMessage("'subscriptionId' == ", subscriptionId, ". Please review task LE-87598 !", TAG)
                } else {
                    ThrowableErrorLogger.logErrorWithThrowable(
                        TAG, "tag", "'subscriptionId' doesn't exist! please review task LE-87598 !", "message",
                        TAG, "'subscriptionId' doesn't exist! please review task LE-87598 !", null
                    )
                }
            }
        }
        // Returns true whatever the outcome, including failure.
        return true
    }

    companion object {
        private const val TAG = "SubMsgingEventsResponse"
    }
}
