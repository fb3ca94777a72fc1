/*
 * Builds the socket request that subscribes to messaging events for one conversation and dialog.
 * Its payload is those ids plus the request id, serialized with the inherited accountKey. Replies
 * go to a handler bound to the same dialog.
 */
package app.requests

import com.evdedex.infra.network.socket.SocketResponseHandler
import request.BaseRequest
import messaging.SubscribeMessagingEventsRequest as ClientMessage

class SubscribeMessagingEventsRequest(
    socketUrl: String,
    private val conversationId: String,
    private val dialogId: String,
    private val requestId: Int? = 0
) : BaseRequest<ClientMessage.EventsParser, SubscribeMessagingEventsRequest>(
    socketUrl
) {

    override fun getName(): String = "ms.SubscribeMessagingEvents"

    override fun getData(): String =
        ClientMessage(conversationId, dialogId, requestId).toJson(accountKey)

    override fun getResponseHandler(): SocketResponseHandler<ClientMessage.EventsParser, SubscribeMessagingEventsRequest> =
        SubscribeMessagingEventsResponseHandler(dialogId)

    companion object
}
