package events;

import com.evdedex.api.exception.BadMessageException;

import java.util.ArrayList;

import app.logging.EvdeDex;
import com.evdedex.api.response.model.Event;
import com.evdedex.api.response.model.ParticipantEntry;
import com.evdedex.api.response.model.Participants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of a dialog as the messaging service sends it, in a notification of changes or in a
 * query's answer: its sequence in the dialog, who sent it and when, and the event itself.
 */
public class MessageEvent {
    public String conversationId;
    public String dialogId;
    public String originatorId;
    public String eventId;
    /**
     * -1 when the service gave no sequence.
     */
    public int sequence;
    public long serverTimestamp;
    public ParticipantEntry participant = new ParticipantEntry();
    public Event event;

    public MessageEvent(JSONObject json) throws JSONException, BadMessageException {
        this.sequence = json.optInt("sequence", -1);
        this.serverTimestamp = json.optLong("serverTimestamp");
        this.originatorId = json.optString("originatorId");
        this.dialogId = json.optString("dialogId");
        this.conversationId = json.optString("conversationId", this.dialogId);
        this.eventId = json.optString("eventId", null);
        JSONObject metadata = json.optJSONObject("originatorMetadata");
        if (metadata != null) {
            this.participant.role = Participants.ParticipantRole.fromString(metadata.optString("role"));
        }
        this.event = new Event(json.optJSONObject("event"));
    }

    @Override
    public String toString() {
        return "MessageEvent{dialogId=" + dialogId + ", sequence=" + sequence + ", type=" + (event == null ? null : event.type) + "}";
    }

    /**
     * The events of a JSON array (a history answer); a bad entry is logged and left out, a null
     * array gives none.
     */
    public static ArrayList<MessageEvent> listOf(JSONArray array) {
        ArrayList<MessageEvent> events = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                events.add(new MessageEvent(array.getJSONObject(i)));
            } catch (JSONException | BadMessageException e) {
                EvdeDex.info("MessageEvent", "Bad message event", e);
            }
        }
        return events;
    }
}
