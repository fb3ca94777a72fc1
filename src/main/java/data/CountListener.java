package data;

import android.content.ContentValues;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.request.message.FilePublishMessage;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.messaging.model.QueryMessagesResultHandler;

import app.db.DbOperation;
import database.DbTable;

/**
 * Told the row of a stored file message: keeps the file's details in the "files" table beside it,
 * to be fetched when shown.
 */
public class CountListener implements DbOperation.Listener {
    public final QueryMessagesResultHandler handler;
    public final BasePublishMessage message;
    public final String agentId;

    public CountListener(QueryMessagesResultHandler handler, BasePublishMessage message, String agentId) {
        this.handler = handler;
        this.message = message;
        this.agentId = agentId;
    }

    public void onCount(long rowId) {
        if (rowId == -1 || !(message instanceof FilePublishMessage)) {
            return;
        }
        FilePublishMessage file = (FilePublishMessage) message;
        ContentValues values = new ContentValues();
        values.put("preview", file.preview);
        values.put("fileType", file.fileType);
        values.put("swiftPath", file.relativePath);
        values.put("relatedMessageRowID", rowId);
        values.put("loadStatus", FilesTable.LoadStatus.NOT_STARTED.ordinal());
        new DbTable("files").insert(values);
    }
}
