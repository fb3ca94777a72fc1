/*
 * Extends a base chat message with a message type and a delivery state, and adds helpers that
 * classify messages. getMessageContentType maps a file message to an image, document or voice type
 * from its extension and the sender's role. isAgentType reports whether a type belongs to the
 * agent side, and isResolvedByOther checks whether a resolve system message came from someone
 * other than the given consumer.
 */
package com.evdedex.messaging.model;

import android.text.TextUtils;

import com.evdedex.api.request.message.BasePublishMessage;

import com.evdedex.api.response.model.Participants;

import com.evdedex.infra.utils.EncryptionVersion;

import app.logging.EvdeDex;

import java.util.Arrays;

import events.MessageEvent;

import ud.FileExtensions;

import consumer.BaseChatMessage;

public class MessagingChatMessage extends BaseChatMessage {
    
    public enum MessageState {PENDING, SENT, RECEIVED, READ, ERROR, QUEUED, VIEWED, SUBMITTED, EXPIRED}

    public enum MessageType {
        SYSTEM_RESOLVED,
        SYSTEM_DIALOG_RESOLVED,
        SYSTEM_MASKED,
        LOADING,
        UNREAD_INDICATOR,
        CONTROLLER_SYSTEM,
        BRAND,
        CONSUMER,
        CONSUMER_URL,
        CONSUMER_FORM,
        CONSUMER_MASKED,
        CONSUMER_IMAGE,
        CONSUMER_DOCUMENT,
        CONSUMER_IMAGE_MASKED,
        CONSUMER_URL_MASKED,
        CONSUMER_VOICE,
        AGENT,
        AGENT_URL,
        AGENT_IMAGE,
        AGENT_DOCUMENT,
        AGENT_FORM,
        AGENT_STRUCTURED_CONTENT,
        AGENT_IS_TYPING_INDICATOR,
        AGENT_QUICK_REPLIES,
        AGENT_MARKDOWN_HYPERLINK,
        COBROWSE;

        /**
         * Resolves the message type of a file message from its file extension, or null if it is not a known file type.
         */
        public static MessageType getMessageContentType(MessageEvent acm) {
            BasePublishMessage content = acm.event.message;
            if (content instanceof com.evdedex.api.request.message.FilePublishMessage) {
                String fileUri = ((com.evdedex.api.request.message.FilePublishMessage) content).relativePath;
                // relativePath must be non-null, otherwise lastIndexOf throws
                // NullPointerException.
                int indexOfLastDot = fileUri.lastIndexOf('.');
                // Takes the text after the last dot and lowercases it, so "files/Photo.JPG" gives
                // "jpg". A path with no dot gives an empty extension, and "dir.v2/photo" gives
                // "v2/photo".
                String extension = (indexOfLastDot >= 0) ? fileUri.substring(indexOfLastDot + 1).toLowerCase() : "";

                EvdeDex.debug("MessagingChatMessage", "getMessageContentTypeForConsumer: file extension: " + extension);

                // The lists are checked in order image, document, voice, so an extension found in
                // several lists resolves to the first match. Any role other than CONSUMER yields
                // the agent variant.
                if (Arrays.asList(FileExtensions.IMAGE).contains(extension)) {
                    return acm.participant.role == Participants.ParticipantRole.CONSUMER ? CONSUMER_IMAGE : AGENT_IMAGE;
                }

                if (Arrays.asList(FileExtensions.DOCUMENT).contains(extension)) {
                    return acm.participant.role == Participants.ParticipantRole.CONSUMER ? CONSUMER_DOCUMENT : AGENT_DOCUMENT;
                }

                // Voice files map to CONSUMER_VOICE whatever the sender's role.
                if (Arrays.asList(FileExtensions.VOICE).contains(extension)) {
                    return CONSUMER_VOICE;
                }
            }

            // Non-file messages and unknown extensions both return null, so callers must handle
            // null.
            return null;
        }

        /**
         * Covers eight agent types. AGENT_QUICK_REPLIES is not among them, so it returns false, as
         * does null.
         */
        public static boolean isAgentType(MessageType messageType) {
            return  messageType == AGENT ||
                    messageType == AGENT_URL ||
                    messageType == AGENT_FORM ||
                    messageType == AGENT_STRUCTURED_CONTENT ||
                    messageType == AGENT_IS_TYPING_INDICATOR ||
                    messageType == AGENT_DOCUMENT ||
                    messageType == AGENT_IMAGE ||
                    messageType == AGENT_MARKDOWN_HYPERLINK;
        }
    }

    public MessageType messageType;
    public MessageState messageState;

    public MessagingChatMessage(String messageId, String msg, long messageSequence, String sourceId, String ownerId, MessageType messageType, MessageState messageState, EncryptionVersion encryptionVersion) {
        super(messageId, msg, messageSequence, sourceId, ownerId, encryptionVersion);
        this.messageType = messageType;
        this.messageState = messageState;
    }


    /**
     * Delegates to the shorter constructor, then sets the inherited metadata and priority fields.
     */
    public MessagingChatMessage(String messageId, String msg, long messageSequence, String sourceId, String ownerId, MessageType messageType, MessageState messageState, int priority, String metadata, EncryptionVersion encryptionVersion) {
        this(messageId, msg, messageSequence, sourceId, ownerId, messageType, messageState, encryptionVersion);
        this.metadata = metadata;
        this.priority = priority;
    }

    /**
     * True only for the two resolve types when the originator differs from consumerId. For
     * example, SYSTEM_RESOLVED with originator "a1" and consumer "c1" gives true. TextUtils.equals
     * treats two nulls as equal, so that case gives false.
     */
    public boolean isResolvedByOther(String consumerId) {
        return ((messageType == MessageType.SYSTEM_RESOLVED || messageType == MessageType.SYSTEM_DIALOG_RESOLVED) && !TextUtils.equals(originatorId, consumerId));
    }

    @Override
    public String toString() {
        return "[" + super.toString() + "\n" +
                "MessageType " + messageType + "\n" +
                "MessageState " + messageState + "]";
    }
}
