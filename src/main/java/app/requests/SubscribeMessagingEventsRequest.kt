package app.requests

import com.evdedex.infra.network.socket.BaseResponseHandler
import messaging.BaseRequest
import messaging.ClientMessage

class SubscribeMessagingEventsRequest(
    socketUrl: String,
    private val conversationId: String,
    private val dialogId: String,
    private val requestId: Int? = 0
) : BaseRequest<ClientMessage.EventsParser, SubscribeMessagingEventsRequest>(
    socketUrl
) {

    override fun getEventName(): String = "ms.SubscribeMessagingEvents"

    /**
     * connectionId is read when the JSON is built, not when the request is constructed.
     */
    override fun buildRequest(): String =
        ClientMessage(conversationId, dialogId, requestId).toJsonString(connectionId)

    override fun createResponseHandler(): BaseResponseHandler<ClientMessage.EventsParser, SubscribeMessagingEventsRequest> =
        SubscribeMessagingEventsResponseHandler(dialogId)

    companion object
}
