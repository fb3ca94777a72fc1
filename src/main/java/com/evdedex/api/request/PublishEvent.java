package com.evdedex.api.request;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.infra.model.types.ChatState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.BaseResponse;

/**
 * The consumer publishing an event in a dialog ("ms.PublishEvent"): a message (ContentEvent), a
 * chat state (ChatStateEvent) or a delivery status of messages (AcceptStatusEvent).
 */
public class PublishEvent extends BaseRequest {

    public enum Type {
        ContentEvent,
        ChatStateEvent,
        AcceptStatusEvent
    }

    /**
     * The service's answer: the sequence it gave the event in the dialog, -1 when none.
     */
    public static class Response extends BaseResponse<Integer> {
        public final int sequence;

        public Response(JSONObject json) {
            super(json);
            JSONObject answer = json.optJSONObject("body");
            this.sequence = answer == null ? -1 : answer.optInt("sequence", -1);
        }
    }

    public final String dialogId;
    public final String conversationId;
    public final Type type;
    public ChatState chatState;
    public BasePublishMessage message;
    public String contentType;
    public JSONArray metadata;
    public String status;
    public int[] sequenceList;

    public PublishEvent(String dialogId, String conversationId, Type type, ChatState chatState) {
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.type = type;
        this.chatState = chatState;
    }

    /**
     * A message; the content type names what it is (text, file, form or structured content).
     */
    public PublishEvent(String dialogId, String conversationId, BasePublishMessage message, String contentType, JSONArray metadata) {
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.type = Type.ContentEvent;
        this.message = message;
        this.contentType = contentType;
        this.metadata = metadata;
    }

    /**
     * A delivery status (accepted, read ...) of the messages with the given sequences, with the
     * extras' metadata when there are some.
     */
    public PublishEvent(String dialogId, String conversationId, Type type, String status, int[] sequenceList, app.util.ResponseCallback extras) {
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.type = type;
        this.status = status;
        this.sequenceList = sequenceList;
        this.metadata = extras == null ? null : extras.metadata;
    }

    @Override
    public String getAction() {
        return "ms.PublishEvent";
    }

    @Override
    public void writeBody(JSONObject json) throws JSONException {
        body.put("dialogId", dialogId);
        body.put("conversationId", conversationId);
        JSONObject event = new JSONObject();
        event.put("type", type.name());
        switch (type) {
            case ContentEvent:
                event.put("contentType", contentType);
                event.put("message", message.getMessage());
                break;
            case ChatStateEvent:
                event.put("chatState", chatState.name());
                break;
            default:
                event.put("status", status);
                JSONArray sequences = new JSONArray();
                for (int sequence : sequenceList) {
                    sequences.put(sequence);
                }
                event.put("sequenceList", sequences);
        }
        body.put("event", event);
        if (metadata != null) {
            body.put("metadata", metadata);
        }
    }
}
