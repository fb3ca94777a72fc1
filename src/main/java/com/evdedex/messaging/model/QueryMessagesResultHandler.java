package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Patterns;

import app.account.AmsAccount;
import app.account.ConversationRecord;
import app.account.Dialog;
import app.account.QuickRepliesStore;
import app.account.DialogStore;
import app.account.ReadAckCallback;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FormInvitationPublishMessage;
import com.evdedex.api.request.message.FormSubmissionPublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.Event;
import com.evdedex.api.response.model.ParticipantEntry;
import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.EncryptionVersion;

import messaging2.AppHolder;
import messaging2.MessagingController;
import com.evdedex.messaging.controller.SequenceUpdateTask;

import app.db.DbOperation;
import app.db.InsertOperation;
import app.db.UpdateOperation;
import app.db.WhereOperation;

import app.crawler.IdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import data.CountListener;

import app.dispatch3.LogUtils;

import app.logging.EvdeDex;

import app.pusher.GetUnreadMessagesCountCommand;

import events.MessageEvent;

import async.StoreTask;
import database.Database;
import database.DbTable;
import async.BackgroundRunner;

/**
 * Background task that turns one batch of queried message commands into database operations,
 * applies them in a single transaction, then notifies listeners, requests the unread count and
 * reports the batch as processed.
 */
public class QueryMessagesResultHandler implements StoreTask.Command {
    public final AmsMessages amsMessages;
    public final ArrayList commands;
    public final String dialogId;
    public final String consumerId;
    public final String agentId;
    public final String brandId;
    public final boolean notify;
    public final boolean firstNotification;
    public final String pushToken;
    /**
     * Added to every server timestamp to get the stored message time; see createMessage.
     */
    public final long clockDiff;

    public QueryMessagesResultHandler(AmsMessages amsMessages, ArrayList commands, String dialogId, String consumerId, String agentId, String brandId, boolean notify, boolean firstNotification, String pushToken, long clockDiff) {
        this.amsMessages = amsMessages;
        this.commands = commands;
        this.dialogId = dialogId;
        this.consumerId = consumerId;
        this.agentId = agentId;
        this.brandId = brandId;
        this.notify = notify;
        this.firstNotification = firstNotification;
        this.pushToken = pushToken;
        this.clockDiff = clockDiff;
    }

    /**
     * Keeps form state in step with form messages. An invitation registers a Form under its
     * invitationId. A submission for a known invitation marks it submitted and queues a status
     * update for the invitation's message. Submissions for unknown invitations are ignored.
     * targetId is only used to look up the account's DialogStore.
     */
    public final void handleFormMessage(BasePublishMessage basePublishMessage, MessagingChatMessage messagingChatMessage, String targetId, ArrayList<DbOperation> arrayList) {
        String tokenizerUrl;
        if (basePublishMessage.getType() == BasePublishMessage.PublishMessageType.FORM_INVITATION) {
            FormInvitationPublishMessage formInvitationPublishMessage = (FormInvitationPublishMessage) basePublishMessage;
            EvdeDex.debug("AmsMessages", new StringBuilder("onResult: new form obj to DB getMessage ").append(EvdeDex.maskSensitive(formInvitationPublishMessage.form)).toString());
            MessagingController messagingController = this.amsMessages.messagingController;
            FormsManager formsManager = this.amsMessages.forms;
            String invitationId = formInvitationPublishMessage.invitationId;
            AmsAccount dialogStore = messagingController.accountsController.configs.get(targetId);
            // With no DialogStore for targetId, the form is stored with a null tokenizer URL
            // rather than being dropped.
            if (dialogStore == null) {
                tokenizerUrl = null;
            } else {
                tokenizerUrl = dialogStore.getServiceUrl("tokenizer");
            }
            Form form = new Form(messagingChatMessage.dialogId, this.pushToken, invitationId, formInvitationPublishMessage.formId, formInvitationPublishMessage.title, tokenizerUrl, targetId, messagingChatMessage.serverSequence, messagingChatMessage.eventId);
            EvdeDex.debug("FormsManager", "form add with id: " + invitationId + " map size: " + formsManager.forms.size());
            Map<String, Form> map = formsManager.forms;
            // A duplicate invitationId replaces the earlier Form in the map.
            if (map != null) {
                map.put(invitationId, form);
            }
        }
        if (basePublishMessage.getType() == BasePublishMessage.PublishMessageType.FORM_SUBMISSION) {
            FormSubmissionPublishMessage formSubmissionPublishMessage = (FormSubmissionPublishMessage) basePublishMessage;
            Form form2 = this.amsMessages.forms.getForm(formSubmissionPublishMessage.invitationId);
            if (form2 != null) {
                this.amsMessages.forms.submitForm(formSubmissionPublishMessage.invitationId, formSubmissionPublishMessage.submissionId);
                EvdeDex.debug("AmsMessages", "Updating message: This message need to be update with message: ", null);
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", AmsMessages.toMessageState(this.amsMessages, DeliveryStatus.SUBMITTED).ordinal());
                // The row is matched by the eventId stored on the invitation's Form, not by this
                // submission message's own eventId.
                arrayList.add(new WhereOperation(contentValues, "eventId=?", new String[]{String.valueOf(form2.mEventId)}));
            }
        }
    }

    /**
     * Only FILE messages get a CountListener. It is called from notifyCount with the row id once
     * the operation runs inside the transaction.
     */
    public final void attachFileHandler(BasePublishMessage basePublishMessage, DbOperation dbOperation) {
        if (basePublishMessage.getType() == BasePublishMessage.PublishMessageType.FILE) {
            dbOperation.listener = new CountListener(this, basePublishMessage, this.agentId);
        }
    }

    /**
     * The stored time is the server time shifted by clockDiff. For example, serverTimestamp 10000
     * with clockDiff -250 gives 9750. Messages built here are always marked
     * EncryptionVersion.NONE.
     */
    public final MessagingChatMessage createMessage(String content, MessagingChatMessage.MessageState messageState, MessagingChatMessage.MessageType messageType, MessageEvent command, String eventId, String contentType) {
        MessagingChatMessage messagingChatMessage = new MessagingChatMessage(command.originatorId, content, command.serverTimestamp + this.clockDiff, this.dialogId, eventId, messageType, messageState, command.sequence, contentType, EncryptionVersion.NONE);
        // The row is found again by its sequence in the dialog (status events name sequences).
        messagingChatMessage.serverSequence = command.sequence;
        EvdeDex.debug("AmsMessages", new StringBuilder("creating message '").append(EvdeDex.maskSensitive(content)).append("', seq: ").append(command.sequence)
                .append(", at time: ").append(command.serverTimestamp).append(", dialogId: ").append(this.dialogId).append(", clock diff: ").append(this.clockDiff)
                .append(" = ").append(command.serverTimestamp + this.clockDiff).toString());
        return messagingChatMessage;
    }

    /**
     * Queues the database operation for one content message and returns the message built for it.
     * With an eventId, the message is matched by eventId, then updated, skipped or inserted.
     * Without one, a new eventId is generated and the row is matched by dialogId and server
     * sequence instead.
     */
    public final MessagingChatMessage addOrUpdateMessage(ArrayList<DbOperation> arrayList, MessagingChatMessage.MessageState state, MessagingChatMessage.MessageType messageType, MessageEvent command, BasePublishMessage basePublishMessage, ContentType conType) {
        ContentValues values;
        MessagingChatMessage message;
        String event = command.eventId;
        if (!TextUtils.isEmpty(event)) {
            message = createMessage(basePublishMessage.getContent(), state, messageType, command, event, conType.getValue());
            // Looks for an existing row with the same eventId to decide between update and insert.
            Cursor singleRow = this.amsMessages.dbTable.query(null, "eventId = ?", new String[]{message.eventId}, null, null, null);
            if (singleRow != null && singleRow.getCount() > 0) {
                // Only columns that differ from the stored row end up in values, so an empty
                // result means the row is already current.
                values = this.amsMessages.toUpdateValues(message, singleRow);
                if (values.size() > 0) {
                    EvdeDex.debug("AmsMessages", new StringBuilder("Updating message: This message need to be update with message: ").append(EvdeDex.maskSensitive(message)).toString());
                    String[] selectionArgs = {String.valueOf(message.eventId)};
                    WhereOperation dbOp = new WhereOperation(values, "eventId=?", selectionArgs);
                    attachFileHandler(basePublishMessage, dbOp);
                    // handleFormMessage runs before the message's own operation is added, so any
                    // form status update it queues comes earlier in the list.
                    handleFormMessage(basePublishMessage, message, this.brandId, arrayList);
                    arrayList.add(dbOp);
                } else {
                    EvdeDex.debug("AmsMessages", new StringBuilder("Updating message: Skip updating this message since its already exist").append(EvdeDex.maskSensitive(message)).toString());
                    // An unchanged row whose message has sequence 0 still posts two
                    // SequenceUpdateTasks for this dialog.
                    if (message.serverSequence == 0) {
                        BackgroundRunner.run(new SequenceUpdateTask(this.amsMessages, this.dialogId, -5));
                        BackgroundRunner.run(new SequenceUpdateTask(this.amsMessages, this.dialogId, -4));
                    }
                }
            } else {
                ContentValues contentValues = this.amsMessages.toContentValues(message);
                contentValues.put("eventId", message.eventId);
                InsertOperation dbOp2 = new InsertOperation(contentValues);
                attachFileHandler(basePublishMessage, dbOp2);
                handleFormMessage(basePublishMessage, message, this.brandId, arrayList);
                arrayList.add(dbOp2);
            }
        } else {
            String createEventId = IdGenerator.generate();
            EvdeDex.debug("AmsMessages", new StringBuilder("no event id for message: ").append(EvdeDex.maskSensitive(basePublishMessage.getContent())).append(" creating event id: ").append(createEventId).toString());
            message = createMessage(basePublishMessage.getContent(), state, messageType, command, createEventId, conType.getValue());
            values = this.amsMessages.toContentValues(message);
            values.put("eventId", message.eventId);
            // UpdateOperation goes through insertOrUpdate in processCommands. It matches on
            // dialogId and serverSequence because there is no server eventId to match on.
            UpdateOperation dbOp3 = new UpdateOperation(values, this.amsMessages.toContentValues(message), "dialogId = ? AND serverSequence = ?", new String[]{this.dialogId, String.valueOf(command.sequence)});
            attachFileHandler(basePublishMessage, dbOp3);
            handleFormMessage(basePublishMessage, message, this.brandId, arrayList);
            arrayList.add(dbOp3);
        }
        return message;
    }

    @Override
    public Object execute() {
        MessagingChatMessage.MessageType consumerMaskedType = MessagingChatMessage.MessageType.CONSUMER_MASKED;
        MessagingChatMessage.MessageState sentState = MessagingChatMessage.MessageState.SENT;
        BasePublishMessage.PublishMessageType textType = BasePublishMessage.PublishMessageType.TEXT;
        MessagingChatMessage.MessageState readState = MessagingChatMessage.MessageState.READ;
        MessagingChatMessage.MessageType agentType = MessagingChatMessage.MessageType.AGENT;
        MessagingChatMessage.MessageType consumerType = MessagingChatMessage.MessageType.CONSUMER;
        MessagingChatMessage.MessageState receivedState = MessagingChatMessage.MessageState.RECEIVED;
        // With no commands, nothing is written, notified or requested.
        if (this.commands == null) {
            return null;
        }
        EvdeDex.debug("AmsMessages", new StringBuilder("Start addMultipleMessages. num of commands = ").append(this.commands.size()).toString());
        ArrayList<DbOperation> dbOperations = new ArrayList<>(this.commands.size());
        // All four trackers start at -1, meaning nothing has been seen yet. firstSequence is set
        // once from the first handled command. lastSequence follows the last content message and
        // is raised by higher status sequences.
        int lastSequence = -1;
        int firstSequence = -1;
        int maxReadStatusSequence = -1;
        int lastAgentMsgSequence = -1;
        int maxAcceptStatusSequence = -1;
        for (MessageEvent command : (ArrayList<MessageEvent>) this.commands) {
            Event event = command.event;
            if (event != null) {
                // Event type ordinal: 0 = status update, 2 = content, 3 = structured content
                int ordinal = event.type.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            BasePublishMessage textMessage = command.event.message;
                            // A missing message, or an empty TEXT message, is logged and skipped
                            // without touching the sequence trackers.
                            if (textMessage == null || textMessage.getType() == textType && TextUtils.isEmpty(textMessage.getContent())) {
                                EvdeDex.error("AmsMessages", ErrorCode.ERR_0000007A,
                                        new StringBuilder("Text message received in query messages is empty :| shouldn't happen! dialogId = ")
                                        .append(this.dialogId).append(" , sequence = ").append(command.sequence).toString());
                                continue;
                            }
                            ContentType contentType = ContentType.text_structured_content;
                            // Structured content is always stored as AGENT_STRUCTURED_CONTENT,
                            // even when the consumer sent it. Only the state tells the two apart:
                            // SENT for the consumer, RECEIVED for anyone else.
                            MessagingChatMessage.MessageType structuredType = MessagingChatMessage.MessageType.AGENT_STRUCTURED_CONTENT;
                            MessagingChatMessage.MessageState messageState;
                            if (TextUtils.equals(this.consumerId, command.originatorId)) {
                                messageState = sentState;
                            } else {
                                ConversationRecord conversation = this.amsMessages.messagingController.conversations.getConversation(this.agentId);
                                if (conversation != null) {
                                    conversation.lock.lock();
                                }
                                DialogStore dialogManager = this.amsMessages.messagingController.dialogs;
                                Dialog dialog = dialogManager.dialogsById.get(this.agentId);
                                if (dialog != null) {
                                    dialog.lock.lock();
                                }
                                // This is remembered so that the agent's own accept status for
                                // this message can be ignored further down.
                                lastAgentMsgSequence = command.sequence;
                                messageState = receivedState;
                            }
                            addOrUpdateMessage(dbOperations, messageState, structuredType, command, textMessage, contentType);
                            AmsMessages.reportMessageReceived(this.amsMessages, this.brandId, command, structuredType, this.dialogId);
                            firstSequence = firstSequence == -1 ? command.sequence : firstSequence;
                            lastSequence = command.sequence;
                        }
                    } else {
                        BasePublishMessage textMessage2 = command.event.message;
                        if (textMessage2 == null || textMessage2.getType() == textType && TextUtils.isEmpty(textMessage2.getContent())) {
                            EvdeDex.error("AmsMessages", ErrorCode.ERR_00000079,
                                    new StringBuilder("Text message received in query messages is empty :| shouldn't happen! dialogId = ")
                                    .append(this.dialogId).append(" , sequence = ").append(command.sequence).toString());
                            continue;
                        }
                        ContentType contentType = ContentType.fromValue(command.event.contentType);
                        MessagingChatMessage.MessageState messageState;
                        MessagingChatMessage.MessageType messageType;
                        if (TextUtils.equals(this.consumerId, command.originatorId)) {
                            int contentOrdinal = contentType.ordinal();
                            // For the consumer, content ordinal 3 takes its type from the file
                            // extension and falls back to CONSUMER. Ordinal 6 is a form, and
                            // anything else is plain CONSUMER.
                            if (contentOrdinal != 3) {
                                if (contentOrdinal == 6) {
                                    messageType = MessagingChatMessage.MessageType.CONSUMER_FORM;
                                } else {
                                    messageType = consumerType;
                                }
                            } else {
                                messageType = MessagingChatMessage.MessageType.getMessageContentType(command);
                                if (messageType == null) {
                                    EvdeDex.error("MessagingChatMessage", ErrorCode.ERR_0000009F,
                                            "getMessageContentTypeForConsumer: file extension not recognized. Return CONSUMER type");
                                    messageType = consumerType;
                                }
                            }
                            messageState = sentState;
                        } else {
                            ParticipantEntry participant = command.participant;
                            // Controller messages become CONTROLLER_SYSTEM and do not update
                            // lastAgentMsgSequence.
                            if (participant != null && participant.role == Participants.ParticipantRole.CONTROLLER) {
                                messageType = MessagingChatMessage.MessageType.CONTROLLER_SYSTEM;
                            } else {
                                int contentOrdinal = contentType.ordinal();
                                // Among ordinals 0, 1 and 3, only hosted_file takes its type from
                                // the file extension. Ordinal 5 is an agent form, and everything
                                // else is plain AGENT.
                                if (contentOrdinal != 0 && contentOrdinal != 1 && contentOrdinal != 3) {
                                    if (contentOrdinal == 5) {
                                        messageType = MessagingChatMessage.MessageType.AGENT_FORM;
                                    } else {
                                        messageType = agentType;
                                    }
                                } else if (contentType == ContentType.hosted_file) {
                                    messageType = MessagingChatMessage.MessageType.getMessageContentType(command);
                                    if (messageType == null) {
                                        EvdeDex.error("MessagingChatMessage", ErrorCode.ERR_000000A0,
                                                "getMessageContentTypeForAgent: file extension not recognized. Return Agent type");
                                        messageType = agentType;
                                    }
                                } else {
                                    messageType = agentType;
                                }
                                ConversationRecord conversation = this.amsMessages.messagingController.conversations.getConversation(this.agentId);
                                if (conversation != null) {
                                    conversation.lock.lock();
                                }
                                DialogStore dialogManager = this.amsMessages.messagingController.dialogs;
                                Dialog dialog = dialogManager.dialogsById.get(this.agentId);
                                if (dialog != null) {
                                    dialog.lock.lock();
                                }
                                lastAgentMsgSequence = command.sequence;
                            }
                            messageState = receivedState;
                        }
                        // Only plain consumer, masked consumer and agent text are upgraded. Form,
                        // file, controller and structured types keep the type chosen above.
                        if (messageType == consumerType || messageType == consumerMaskedType || messageType == agentType) {
                            String content = textMessage2.getContent();
                            // An agent message holding both markdown markers is marked as a
                            // markdown hyperlink, and the link scan is skipped for it.
                            if (content.contains("#md#") && content.contains("#/md#") && messageType == agentType) {
                                messageType = MessagingChatMessage.MessageType.AGENT_MARKDOWN_HYPERLINK;
                            } else {
                                // Collect words that are web links or e-mail addresses
                                ArrayList<String> links = new ArrayList<>();
                                // Words are split on whitespace, and each word must match as a
                                // whole. So a link with trailing punctuation attached may not be
                                // detected.
                                String[] words = content.split("\\s+");
                                for (int index = 0; index < words.length; index++) {
                                    if (Patterns.WEB_URL.matcher(words[index]).matches()
                                            || Patterns.EMAIL_ADDRESS.matcher(words[index]).matches()) {
                                        links.add(words[index]);
                                    }
                                }
                                if (links.toArray(new String[links.size()]).length > 0) {
                                    if (messageType == consumerType) {
                                        messageType = MessagingChatMessage.MessageType.CONSUMER_URL;
                                    } else if (messageType == consumerMaskedType) {
                                        messageType = MessagingChatMessage.MessageType.CONSUMER_URL_MASKED;
                                    } else if (messageType == agentType) {
                                        messageType = MessagingChatMessage.MessageType.AGENT_URL;
                                    }
                                }
                            }
                        }
                        addOrUpdateMessage(dbOperations, messageState, messageType, command, textMessage2, contentType);
                        AmsMessages.reportMessageReceived(this.amsMessages, this.brandId, command, messageType, this.dialogId);
                        firstSequence = firstSequence == -1 ? command.sequence : firstSequence;
                        lastSequence = command.sequence;
                    }
                } else {
                    MessagingChatMessage.MessageState state = AmsMessages.toMessageState(this.amsMessages, command.event.deliveryStatus);
                    int[] sequenceList = command.event.sequenceList;
                    // A status with no known message state is logged and skipped.
                    if (state == null) {
                        EvdeDex.error("AmsMessages", ErrorCode.ERR_0000007B,
                                new StringBuilder("messageState is null :| shouldn't happen! original status: ")
                                .append(command.event.deliveryStatus).append(", dialogId = ").append(this.dialogId).append(" , sequence = ")
                                .append(Arrays.toString(sequenceList)).toString());
                        continue;
                    }
                    // An accept status from someone other than the consumer is dropped when its
                    // first sequence is the last agent message seen so far in this batch. Such a
                    // status does not move first or last sequence.
                    if (!TextUtils.equals(this.consumerId, command.originatorId) && sequenceList != null && sequenceList.length > 0
                            && sequenceList[0] == lastAgentMsgSequence) {
                        EvdeDex.debug("AmsMessages", "AcceptStatusEvent received from agent for agent message. we ignore this event. lastAgentMsgSequence = " + lastAgentMsgSequence);
                    } else if (sequenceList != null && sequenceList.length > 0) {
                        int length = sequenceList.length;
                        // The last entry in the list is taken as the highest sequence the status
                        // covers.
                        int statusSequence = sequenceList[length - 1];
                        // READ and RECEIVED are not written per sequence here. Only the running
                        // maximum is kept, and it is written once after the loop. A READ or
                        // RECEIVED whose last sequence does not raise the maximum falls through to
                        // the per-sequence update below.
                        if (state == readState && maxReadStatusSequence < statusSequence) {
                            maxReadStatusSequence = statusSequence;
                        } else if (state == receivedState && maxAcceptStatusSequence < statusSequence) {
                            maxAcceptStatusSequence = statusSequence;
                        } else {
                            // Update the statuses in chunks of at most 996 sequences
                            for (int offset = 0; offset < length; offset += 996) {
                                int size = length - offset;
                                if (size > 996) {
                                    size = 996;
                                }
                                int[] chunk;
                                // A list that fits in one chunk is used as is. Otherwise a slice
                                // is copied, and only its first size entries are read.
                                if (size == length) {
                                    chunk = sequenceList;
                                } else {
                                    chunk = new int[997];
                                    System.arraycopy(sequenceList, offset, chunk, 0, size);
                                }
                                ContentValues contentValues = new ContentValues();
                                StringBuilder sb = new StringBuilder();
                                String[] selectionArgs = new String[size + 2];
                                contentValues.put("status", state.ordinal());
                                selectionArgs[0] = String.valueOf(this.dialogId);
                                selectionArgs[1] = String.valueOf(state.ordinal());
                                sb.append("dialogId");
                                sb.append(" =? AND ");
                                sb.append("status");
                                // "status <" only raises a row's status ordinal and never lowers
                                // it, so an older status cannot overwrite a newer one.
                                sb.append(" <?  AND ");
                                sb.append("serverSequence");
                                sb.append(" in (");
                                for (int index = 0; index < size; index++) {
                                    selectionArgs[index + 2] = String.valueOf(chunk[index]);
                                    sb.append("?");
                                    if (index != size - 1) {
                                        sb.append(",");
                                    }
                                }
                                sb.append(")");
                                dbOperations.add(new WhereOperation(contentValues, sb.toString(), selectionArgs));
                            }
                        }
                        // A status event can supply firstSequence when it is the first handled
                        // command.
                        firstSequence = firstSequence == -1 ? sequenceList[0] : firstSequence;
                        if (lastSequence < statusSequence) {
                            lastSequence = statusSequence;
                        }
                    }
                }
            } else {
                EvdeDex.error("AmsMessages", ErrorCode.ERR_00000078,
                        "received message with empty event! continuing to next message.. ");
            }
        }
        EvdeDex.debug("AmsMessages", new StringBuilder("dialogId = ").append(this.dialogId).append(", responseMessages.size()  = ")
                .append(this.commands.size()).toString());
        // Quick replies are saved only while the dialog is still open.
        if (this.amsMessages.quickReplies != null && !AppHolder.getInstance().controller.isDialogClosed(this.dialogId)) {
            LogUtils.logError("AmsMessages", "tag", "QuickReplies exist in the received message, write to SharedPrefs",
                    "message", "AmsMessages", "QuickReplies exist in the received message, write to SharedPrefs",
                    null);
            QuickRepliesStore.save(this.brandId, this.amsMessages.quickReplies);
        }
        if (maxReadStatusSequence > -1) {
            EvdeDex.debug("AmsMessages", new StringBuilder("dialogId = ").append(this.dialogId).append(", maxReadStatusSequence = ")
                    .append(maxReadStatusSequence).toString());
            dbOperations.add(AmsMessages.createStatusEvent(this.amsMessages, this.dialogId, readState, maxReadStatusSequence));
        }
        // RECEIVED is written only above the READ maximum, so it never overrides a later READ.
        if (maxAcceptStatusSequence > -1 && maxAcceptStatusSequence > maxReadStatusSequence) {
            EvdeDex.debug("AmsMessages", new StringBuilder("dialogId = ").append(this.dialogId).append(", maxAcceptStatusSequence = ")
                    .append(maxAcceptStatusSequence).toString());
            dbOperations.add(AmsMessages.createStatusEvent(this.amsMessages, this.dialogId, receivedState, maxAcceptStatusSequence));
        }
        DbTable dbTable = this.amsMessages.dbTable;
        Database db = dbTable.helper.getWritableDatabase();
        // All queued operations commit together. If any operation throws, setTransactionSuccessful
        // is skipped and endTransaction rolls everything back. The exception then propagates, so
        // no notification or unread count request follows.
        try {
            db.beginTransaction();
            EvdeDex.debug("DBUtilities", "Transaction started", null);
            for (DbOperation op : dbOperations) {
                int type = op.getType();
                // Type 0 is an insert, 1 is a where-clause update and 2 is an insert-or-update.
                // Any other type is skipped.
                if (type != 0) {
                    if (type != 1) {
                        if (type != 2) {
                            continue;
                        }
                        UpdateOperation updateOperation = (UpdateOperation) op;
                        long rowId = dbTable.insertOrUpdate(db, updateOperation.newValues, updateOperation.values, updateOperation.whereClause,
                                updateOperation.whereArgs);
                        // A row id of -1 means nothing was written, and no listener is told.
                        if (rowId != -1L) {
                            op.notifyCount(rowId);
                        }
                        continue;
                    }
                    WhereOperation whereOperation = (WhereOperation) op;
                    db.update(dbTable.tableName, op.values, whereOperation.whereClause, whereOperation.whereArgs);
                    continue;
                }
                // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE. A row that already
                // exists is left alone, and -1 is passed to notifyCount.
                op.notifyCount(db.insertWithOnConflict(dbTable.tableName, null, op.values, 4));
            }
            db.setTransactionSuccessful();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception tr) {
                EvdeDex.warning("DBUtilities", "Error while ending transaction: ", tr);
            }
        }
        if (this.notify) {
            AmsMessages amsMessages7 = this.amsMessages;
            // If no command set them, both sequences are still -1 when the row ids are looked up.
            long firstRowId = amsMessages7.getRowId(this.dialogId, firstSequence);
            long lastRowId = amsMessages7.getRowId(this.dialogId, lastSequence);
            if (this.firstNotification) {
                EvdeDex.debug("AmsMessages", "updateMessages first notification event. onQueryMessagesResult ", null);
                amsMessages7.notifyRows(true, firstRowId, lastRowId);
            } else {
                EvdeDex.debug("AmsMessages", "updateMessages NOT first notification event. onUpdateMessages ", null);
                amsMessages7.notifyRows(false, firstRowId, lastRowId);
            }
        }
        AmsMessages amsMessages8 = this.amsMessages;
        // A failure to send the unread count request is logged and swallowed, so
        // onMessagesProcessed still runs.
        try {
            new GetUnreadMessagesCountCommand(amsMessages8.messagingController, this.brandId, null, null,
                    new ReadAckCallback(amsMessages8, this.dialogId, this.brandId, this.pushToken)).sendRequest();
        } catch (Exception e2) {
            EvdeDex.errorWithCause("AmsMessages", ErrorCode.ERR_00000082,
                    "sendReadAckToPusherIfRequired: Failed to send read acknowledgement to pusher. ", e2);
        }
        this.amsMessages.onMessagesProcessed(this.brandId, this.agentId, this.consumerId);
        return null;
    }
}
