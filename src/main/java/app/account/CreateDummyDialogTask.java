package app.account;

import android.content.ContentValues;

import app.logging.EvdeDex;

/**
 * Stores a placeholder dialog created for the first consumer message.
 */
public final class CreateDummyDialogTask implements Runnable {

    public final DialogStore repository;
    public final String brandId;
    public final String dialogId;
    public final String conversationId;
    public final long lastServerSequence;
    public final long startTimestamp;

	public CreateDummyDialogTask(DialogStore repository, String brandId, String dialogId,
                                 String conversationId, long lastServerSequence,
                                 long startTimestamp) {
        this.repository = repository;
		this.brandId = brandId;
		this.dialogId = dialogId;
		this.conversationId = conversationId;
		this.lastServerSequence = lastServerSequence;
		this.startTimestamp = startTimestamp;
	}

	@Override
	public final void run() {
		DialogStore dispatch = this.repository;
        String accountId1 = this.brandId;
        String dialogId = this.dialogId;
        String conversationId = this.conversationId;
        long lastServerSequence1 = this.lastServerSequence;
        long startTimestamp1 = this.startTimestamp;
        ContentValues values = new ContentValues();
        values.put("brand_id", accountId1);
        // target_id gets the brand id, matching the Conversation constructors that set targetId to
        // brandId.
        values.put("target_id", accountId1);
        values.put("dialog_id", dialogId);
        values.put("conversation_id", conversationId);

		// state and ttr_type are stored as ordinals, which Dialog(Cursor) reads back through
		// values()[ordinal].
		values.put("state", 1);
        values.put("ttr_type", 1);
        values.put("assigned_agent_id", "");
        // -1 marks a request id and unread count not yet known. Dialog(Cursor) reads the unread
        // count unchanged, so it can be -1.
        values.put("request_id", -1);
        values.put("last_server_sequence", lastServerSequence1);
        values.put("unread_msg_count", -1);
        values.put("start_timestamp", startTimestamp1);

        dispatch.table.insert(values);
        EvdeDex.logDebugFallback("AmsDialogs", "created dummy dialog for first message- startTime = " + startTimestamp1);
	}
	
}
