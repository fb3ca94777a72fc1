package messaging

import com.evdedex.api.request.a_2
import org.json.JSONException
import org.json.JSONObject

class SubscribeMessagingEventsRequest(
    private val conversationId: String,
    private val dialogId: String,
    private val fromSeq: Int? = 0
) : a_2() {

    private val eventName = "ms.SubscribeMessagingEvents"

    class EventsParser(obj: JSONObject) : sa.a_2<ch.g_2>(obj) {
        var json: JSONObject = obj
    }

    @Throws(JSONException::class)
    override fun b(json: JSONObject?) {
        this.a?.put("dialogId", this.dialogId)
        this.a?.put("conversationId", this.conversationId)
        // fromSeq defaults to 0; an explicit null leaves the field out instead of sending it.
        this.fromSeq?.let {
            this.a?.put("fromSeq", it)
        }
        // Fields are written into a before it is attached as the body.
        json?.put("body", this.a)
    }

    /**
     * This event name is the request type sent with the body.
     */
    override fun a(): String {
        return eventName
    }
}
