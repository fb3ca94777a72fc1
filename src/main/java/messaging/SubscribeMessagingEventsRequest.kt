package messaging

import com.evdedex.api.request.BaseRequest
import response.BaseResponse
import org.json.JSONException
import org.json.JSONObject

class SubscribeMessagingEventsRequest(
    private val conversationId: String,
    private val dialogId: String,
    private val fromSeq: Int? = 0
) : BaseRequest() {

    private val eventName = "ms.SubscribeMessagingEvents"

    /**
     * The answer, read through the json the base response keeps.
     */
    class EventsParser(obj: JSONObject) : BaseResponse<Unit>(obj)

    @Throws(JSONException::class)
    override fun writeBody(json: JSONObject?) {
        this.body.put("dialogId", this.dialogId)
        this.body.put("conversationId", this.conversationId)
        // fromSeq defaults to 0; an explicit null leaves the field out instead of sending it.
        this.fromSeq?.let {
            this.body.put("fromSeq", it)
        }
        // Fields are written into body before it is attached to the request.
        json?.put("body", this.body)
    }

    /**
     * This event name is the request type sent with the body.
     */
    override fun getAction(): String {
        return eventName
    }
}
