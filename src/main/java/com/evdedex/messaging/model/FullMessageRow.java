/*
 * Wraps a MessagingChatMessage together with the sender's profile image, nickname and an optional
 * file record for display. Rows come either from a database cursor, where encrypted user fields
 * are decrypted and the attachment is read only for file-bearing types, or from static factories
 * that synthesize quick-reply, unread-indicator and loading rows with sequence and row id -1.
 * compareWith orders rows by dialog identity and timestamp.
 */
package com.evdedex.messaging.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evdedex.infra.utils.EncryptionVersion;
import com.jalvador.android.youraccount.R;

import app.account.FileRecord;
import app.crawler.CryptoUtils;
import app.dispatch3.LogUtils;

/**
 * Wrapper to handle a messages row in DB.
 */
public class FullMessageRow {

    public MessagingChatMessage message;
    public String profileImage;
    public String nickname;
    public FileRecord attachment;
    
    /**
     * Reads columns by name, so the cursor must carry the message and user columns and, for file
     * types, the file columns.
     */
    public FullMessageRow(Cursor cursor) {
        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        String originatorId = cursor.getString(cursor.getColumnIndex("originatorId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        int messageTypeIndex = cursor.getInt(cursor.getColumnIndex("type"));
        // type and status are stored as enum ordinals; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.values()[messageTypeIndex];
        MessagingChatMessage.MessageState status = MessagingChatMessage.MessageState.values()[cursor.getInt(cursor.getColumnIndex("status"))];
        String dialogId = cursor.getString(cursor.getColumnIndex("dialogId"));
        String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
        int serverSequence = cursor.getInt(cursor.getColumnIndex("serverSequence"));
        EncryptionVersion messageEncVersion = EncryptionVersion.fromOrdinal(cursor.getInt(cursor.getColumnIndex("message_encryptVer")));
        EncryptionVersion userEncVersion = EncryptionVersion.fromOrdinal(cursor.getInt(cursor.getColumnIndex("user_encryptVer")));
        profileImage = cursor.getString(cursor.getColumnIndex("profileImage"));
        // Profile image and nickname are decrypted with the user row's encryption version, while
        // the text is passed unchanged to MessagingChatMessage with the message's own version.
        profileImage = CryptoUtils.decrypt(userEncVersion, profileImage);
        nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        nickname = CryptoUtils.decrypt(userEncVersion, nickname);
        this.message = new MessagingChatMessage(originatorId, text, timestamp, dialogId, eventId, type, status, messageEncVersion);
        this.message.serverSequence = serverSequence;
        this.message.rowId = rowId;

        // read the file record from the expanded cursor for message types that carry a file
        MessagingChatMessage.MessageType messageType = this.message.messageType;
        if (messageType == MessagingChatMessage.MessageType.CONSUMER_IMAGE
                || messageType == MessagingChatMessage.MessageType.CONSUMER_DOCUMENT
                || messageType == MessagingChatMessage.MessageType.CONSUMER_IMAGE_MASKED
                || messageType == MessagingChatMessage.MessageType.CONSUMER_VOICE
                || messageType == MessagingChatMessage.MessageType.AGENT_IMAGE
                || messageType == MessagingChatMessage.MessageType.AGENT_DOCUMENT) {
            // For all other types attachment stays null.
            attachment = FileRecord.fromCursorOrNull(cursor);
        }
    }

    /**
     * nickname stays null for rows built this way.
     */
    public FullMessageRow(MessagingChatMessage message, String profileImageBase64, FileRecord attachment) {
        this.message = message;
        this.profileImage = profileImageBase64;
        this.attachment = attachment;
    }

    /**
     * Returns 0 for rows of the same dialog (two null ids count as equal) or, when either dialog
     * id is empty, for rows with the same sequence and originator; otherwise 1 if this row's
     * timestamp is later and -1 if not. E.g. d1 at 200 against d2 at 100 gives 1, the reverse
     * gives -1, and equal timestamps in different dialogs give -1 both ways.
     */
    public int compareWith(FullMessageRow other) {

        boolean hasSameDialogId = TextUtils.equals(this.message.dialogId, other.message.dialogId);
        boolean isDialogIdOrderingConfilct = TextUtils.isEmpty(this.message.dialogId) || TextUtils.isEmpty(other.message.dialogId);
        boolean hasSameSeq = this.message.serverSequence == other.message.serverSequence;
        boolean hasSameOriginator = TextUtils.equals(this.message.originatorId, other.message.originatorId);
        boolean isNewer = this.message.timestamp > other.message.timestamp;

        if (hasSameDialogId
                || (isDialogIdOrderingConfilct && (hasSameSeq && hasSameOriginator))) {
            return 0;

        } else if (isNewer) {
            return 1;

        } else {
            return -1;
        }
    }


    /**
     * Dated timestamp + 1 so the row is later than a message at timestamp, e.g. 1000 becomes 1001;
     * it has no originator, is READ, carries defaultValue as its text and has an empty event id.
     */
    public static FullMessageRow generateAgentQuickReplyMessage(String defaultValue, long timestamp, String dialogId) {
        String serverSequence = "";
        MessagingChatMessage message = new MessagingChatMessage(null, defaultValue, timestamp + 1L, dialogId, serverSequence,
                MessagingChatMessage.MessageType.AGENT_QUICK_REPLIES, MessagingChatMessage.MessageState.READ, EncryptionVersion.NONE);
        message.serverSequence = -1;
        message.rowId = -1L;
        FullMessageRow fullMessageRow = new FullMessageRow(message, null, null);
        LogUtils.logError("FullMessageRow", "tag", "generateAgentQuickReplyMessage: add the quick replies json to the message",
                "message", "FullMessageRow",
                "generateAgentQuickReplyMessage: add the quick replies json to the message", null);
        return fullMessageRow;
    }

    public static FullMessageRow createUnreadIndicator(Context context, int numOfUnreadMsgs, long timeStamp) {
        // The plural form is chosen by the count and then filled with the same count, e.g. 3
        // selects the resource's form for 3 and inserts 3; dialog and event ids are empty.
        String unreadMsgsTitle = String.format(context.getResources().getQuantityString(R.plurals.lp_unread_message, numOfUnreadMsgs),
                numOfUnreadMsgs);
        MessagingChatMessage unreadIndicator = new MessagingChatMessage(null, unreadMsgsTitle, timeStamp, "", "",
                MessagingChatMessage.MessageType.UNREAD_INDICATOR, MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        unreadIndicator.serverSequence = -1;
        unreadIndicator.rowId = -1L;
        FullMessageRow fullMessageRow = new FullMessageRow(unreadIndicator, null, null);
        return fullMessageRow;
    }

    /**
     * Create a loading message row; its text is empty unless it is shown to the user.
     */
    public static FullMessageRow createLoadingMessage(Context context, long loadingTimestamp, boolean showToUser) {
        FullMessageRow loadingMessageRow;
        String agentLoadingMessage;

        if (showToUser) {
            agentLoadingMessage = context.getString(R.string.lp_still_loading_message);
        } else {
            agentLoadingMessage = "";
        }

        String serverSequence = "";
        // Like the other synthesized rows it has no originator, empty dialog and event ids, and
        // sequence and row id -1.
        MessagingChatMessage message = new MessagingChatMessage(null, agentLoadingMessage, loadingTimestamp, "", serverSequence,
                MessagingChatMessage.MessageType.LOADING, MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        message.serverSequence = -1;
        message.rowId = -1L;
        loadingMessageRow = new FullMessageRow(message, null, null);
        return loadingMessageRow;
    }
}
