package app.account;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdedex.infra.database.tables.FilesTable;

import database.BaseDataStore;

/**
 * The files of the messages (photos, documents, voice messages): one row each, beside its message
 * row, with the file's preview, its copy on the device, its path in the file store and how far its
 * upload or download has got.
 */
public class FileStore extends BaseDataStore {
    private static final String[] COLUMNS = {"_id", "relatedMessageRowID", "preview", "fileType", "localUrl", "loadStatus", "swiftPath"};

    public FileStore() {
        super("files");
    }

    /**
     * The file of the message row, or null.
     */
    public FileRecord getFileByMessageRow(long messageRowId) {
        Cursor cursor = table.query(COLUMNS, "relatedMessageRowID = ?", new String[]{String.valueOf(messageRowId)}, null, null, "_id asc");
        try {
            return cursor.moveToFirst() ? new FileRecord(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The file row, or null.
     */
    public FileRecord getFile(long fileRowId) {
        Cursor cursor = table.query(COLUMNS, "_id = ?", new String[]{String.valueOf(fileRowId)}, null, null, null);
        try {
            return cursor.moveToFirst() ? new FileRecord(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public void setLoadStatus(long fileRowId, FilesTable.LoadStatus status) {
        ContentValues values = new ContentValues();
        values.put("loadStatus", status.ordinal());
        table.helper.getWritableDatabase().update(table.tableName, values, "_id = ?", new String[]{String.valueOf(fileRowId)});
    }
}
