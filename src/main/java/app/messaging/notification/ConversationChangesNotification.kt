/*
 * Parses a message's body.changes array into MessageEvent objects, logging and skipping entries
 * that fail with BadMessageException.
 */
package app.messaging.notification

import app.logging.EvdeDex
import com.evdedex.api.exception.BadMessageException
import events.MessageEvent
import org.json.JSONObject
import response.BaseResponse

class ConversationChangesNotification(jsonObject: JSONObject) :
        BaseResponse<ArrayList<MessageEvent>>(jsonObject) {

    var changes: ArrayList<MessageEvent> = ArrayList()

    companion object {
        private const val TAG = "MessagingEventNotification"
    }

    init {
        // A missing body or changes key throws from JSONObject instead of yielding an empty list.
        val changesArray = jsonObject.getJSONObject("body").getJSONArray("changes")
        changes = ArrayList(changesArray.length())

        for (i in 0 until changesArray.length()) {
            // One bad entry is skipped without stopping the rest.
            try {
                changes.add(MessageEvent(changesArray.getJSONObject(i)))
            } catch (e: BadMessageException) {
                EvdeDex.info(TAG, "Bad message : ", e)
            }
        }
    }

}
