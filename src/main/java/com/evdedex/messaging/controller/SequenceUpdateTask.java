package com.evdedex.messaging.controller;

import android.content.ContentValues;

import com.evdedex.messaging.model.AmsMessages;

/**
 * Moves the welcome message with the sequence (-4 the welcome, -5 the campaign message) into the
 * dialog, once the dialog's first message is known.
 */
public final class SequenceUpdateTask implements Runnable {
    public final AmsMessages messages;
    public final String dialogId;
    public final int sequence;

    public SequenceUpdateTask(AmsMessages messages, String dialogId, int sequence) {
        this.messages = messages;
        this.dialogId = dialogId;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("dialogId", dialogId);
        messages.dbTable.helper.getWritableDatabase().update(messages.dbTable.tableName, values,
                "dialogId = ? AND serverSequence = ?", new String[]{"KEY_WELCOME_DIALOG_ID", String.valueOf(sequence)});
    }
}
