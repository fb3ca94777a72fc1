package com.evdedex.messaging.model;

import app.logging.EvdeDex;
import database.DbTable;

/**
 * Removes the cobrowse invitations (message type 25) from the message store, once the list has
 * dropped its cobrowse row.
 */
public final class RemoveCoBrowseMessagesTask implements Runnable {

    public final AmsMessages messages;

    public RemoveCoBrowseMessagesTask(AmsMessages messages) {
        this.messages = messages;
    }

    @Override
    public void run() {
        EvdeDex.verbose("AmsMessages", "removeCoBrowseMessage: Remove cobrowse messages from database");
        DbTable table = messages.dbTable;
        // The type is passed as a bound argument, so only rows whose type column equals 25
        // are deleted.
        String[] whereArgs = {String.valueOf(25)};
        // Deletes on the calling thread, straight through the table's helper.
        table.helper.getWritableDatabase().delete(table.tableName, "type=?", whereArgs);
    }
}
