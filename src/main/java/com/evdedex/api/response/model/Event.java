/*
 * Parses one event object from a conversation message. The constructor reads "type" and fills only
 * the fields that kind uses: delivery status and sequence numbers, chat state, or a message
 * wrapper picked by content type, with quick replies kept as raw JSON text. Plain text is cleared
 * of invisible characters and scanned for a URL, which decides between a link message and a text
 * message. Rich content is parsed only when a flag on the controller held by AppHolder is set at
 * parse time.
 */
package com.evdedex.api.response.model;

import android.webkit.URLUtil;

import app.logging.EvdeDex;

import com.evdedex.api.exception.BadMessageException;
import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.api.request.message.FormInvitationPublishMessage;
import com.evdedex.api.request.message.FormSubmissionPublishMessage;
import com.evdedex.api.request.message.RichContentPublishMessage;
import com.evdedex.api.request.message.TextPublishMessage;
import com.evdedex.api.request.message.UrlPublishMessage;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.model.types.ChatState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import messaging2.AppHolder;
import messaging2.MessagingController;

public class Event {
    /**
     * Stays null when the constructor gets a null object; every other field keeps its default in
     * that case too.
     */
    public Types type;

    public BasePublishMessage message;
    public int[] sequenceList;
    public ChatState chatState;
    public DeliveryStatus deliveryStatus;
    /**
     * Holds the quickReplies object's JSON text, and stays null when the event has none.
     */
    public String quickReplies; //Holds the json string
    public String contentType;

    public Event(JSONObject json) throws JSONException, BadMessageException {
        if (json == null) {
            EvdeDex.warning("Event", "No EVENT content!", null);
            return;
        }

        // getString throws a JSONException for a missing type. valueOf throws an unchecked
        // IllegalArgumentException for a name not in Types, and that exception propagates to the
        // caller.
        type = Types.valueOf(json.getString("type"));
        switch (type) {
            case AcceptStatusEvent:
                String status = json.optString("status");
                try {
                    // A missing status reads as "", which also fails valueOf and becomes a
                    // BadMessageException.
                    this.deliveryStatus = DeliveryStatus.valueOf(status);
                } catch (IllegalArgumentException e) {
                    throw new BadMessageException("Bad Accept Status: " + status);
                }
                JSONArray seqs = json.optJSONArray("sequenceList");
                // A missing list gives an empty array rather than null. getInt throws if an
                // element is not numeric.
                if (seqs == null) {
                    seqs = new JSONArray();
                }
                sequenceList = new int[seqs.length()];
                for (int i = 0; i < seqs.length(); i++) {
                    sequenceList[i] = seqs.getInt(i);
                }
                break;
            case ChatStateEvent:
                // A missing chatState defaults to GONE; an unrecognized value makes valueOf throw
                // an IllegalArgumentException.
                chatState = ChatState.valueOf(json.optString("chatState", "GONE"));
                break;
            case ContentEvent:
                contentType = json.optString("contentType");
                ContentType contentEnum = ContentType.fromString(contentType);
                // Each check below compares against one ContentType constant; any value none of
                // them match falls to the final else.
                if (isContentTypeHostedFile(contentEnum)) {
                    JSONObject object = json.optJSONObject("message");
                    // If "message" is not a JSON object, message stays null.
                    if (object != null) {
                        EvdeDex.debug("Event", "Event: parsing file message", null);
                        message = new FilePublishMessage(object);
                    }

                } else if (isTextContentType(contentEnum)) {
                    String content = json.optString("message");
                    // Invisible characters are stripped only for URL detection. The link message
                    // still gets the raw content, which its constructor trims.
                    String contentEvent = clearSpecialTokens(content);
                    // Each whitespace-separated token is tested with URLUtil.isValidUrl, and the
                    // first valid one is used.
                    String[] urls = extractLinks(contentEvent); // first url is enough to validate
                    if (urls.length > 0) {
                        EvdeDex.debug("Event", "Event: parsing url message", null);
                        message = new UrlPublishMessage(content, urls[0]);
                    } else {
                        // The message is read again raw; TextPublishMessage trims it but does not
                        // strip invisible characters.
                        message = new TextPublishMessage(json.optString("message"));
                    }

                } else if (isFormInvitationContentType(contentEnum)) {
                    JSONObject object = json.optJSONObject("message");
                    if (object != null) {
                        EvdeDex.debug("Event", "Event: parsing form invitation message", null);
                        message = new FormInvitationPublishMessage(object);
                    }
                } else if (isFormSubmissionContentType(contentEnum)) {
                    JSONObject object = json.optJSONObject("message");
                    if (object != null) {
                        EvdeDex.debug("Event", "Event: parsing form Submission message", null);
                        message = new FormSubmissionPublishMessage(object);
                    }
                } else {
                    EvdeDex.warning("Event", "Event: received an unsupported message type", null);
                    // Unsupported content still yields a text message with a fixed placeholder, so
                    // message is non-null on this path.
                    message = new TextPublishMessage("Message Type Not supported");
                }
                // Quick replies are read for every content type, unsupported ones included.
                JSONObject object = json.optJSONObject("quickReplies");
                if (object != null) {
                    quickReplies = object.toString();
                }
                break;
            case RichContentEvent:
                // When the flag is off, message stays null and quick replies are not read.
                if (AppHolder.getInstance().controller.structuredContentEnabled) {
                    EvdeDex.debug("Event", "Event: parsing RichContentEvent", null);
                    message = new RichContentPublishMessage(json.optString("content"));

                    JSONObject jsonObject = json.optJSONObject("quickReplies");
                    if (jsonObject != null) {
                        quickReplies = jsonObject.toString();
                    }
                } else {
                    EvdeDex.debug("Event", "Event: got RichContentEvent but was not parsed since the feature is disabled in branding", null);
                }
                break;
        }
    }

    /**
     * Takes string as an input and return list of url's it parsed from that string
     * @param message the input String
     * @return {@link String[]}
     */
    private String[] extractLinks(String message) {
        // Newlines are removed rather than replaced, so words on adjacent lines merge, e.g. "a\nb"
        // becomes "ab".
        String newMessage = message.replaceAll("\\n", "");
        List<String> validUrl = new ArrayList<>();

        // The input arrives trimmed, so the split does not produce an empty leading token.
        String[] links = newMessage.split("\\s+");
        for (int i = 0; i < links.length; i++) {
            if (URLUtil.isValidUrl(links[i])) {
                validUrl.add(links[i]);
            }
        }
        // Tokens keep their order of appearance, and duplicates are kept.
        return validUrl.toArray(new String[validUrl.size()]);
    }

    /**
     * Remove Special tokens (like RTL special token) from an input string
     * @param message the input string
     * @return {@link String} that contains the original string without the special tokens
     */
    private String clearSpecialTokens(String message) {
        // Strips the same four characters as sanitize, but trims both ends instead of only leading
        // whitespace.
        String messageWithoutSpecialTokens = message.replaceAll("\u200b", "");
        messageWithoutSpecialTokens = messageWithoutSpecialTokens.replaceAll("\u200c", "");
        messageWithoutSpecialTokens = messageWithoutSpecialTokens.replaceAll("\u200d", "");
        messageWithoutSpecialTokens = messageWithoutSpecialTokens.replaceAll("\uFEFF", ""); //Byte order mark
        messageWithoutSpecialTokens = messageWithoutSpecialTokens.trim();

        return messageWithoutSpecialTokens;
    }

    private boolean isContentTypeHostedFile(ContentType contentEnum) {
        return (contentEnum == ContentType.hosted_file);
    }

    private boolean isTextContentType(ContentType contentEnum) {
        return (contentEnum == ContentType.text_plain);
    }

    private boolean isFormInvitationContentType(ContentType contentEnum) {
        return (contentEnum == ContentType.forms_secure_invitation);
    }

    private boolean isFormSubmissionContentType(ContentType contentEnum) {
        return (contentEnum == ContentType.forms_secure_submission);
    }

    /**
     * Constants must match the wire "type" strings exactly, since valueOf is case-sensitive.
     */
    public enum Types {
        AcceptStatusEvent,
        ChatStateEvent,
        ContentEvent,
        RichContentEvent
    }
}
