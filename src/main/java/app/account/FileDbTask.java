/*
 * A store command with two modes fixed by the constructor used: the FileRecord constructor sets
 * kind 0 and the String constructor sets kind 1. Kind 0 inserts a new file row linked to a message
 * row and returns the insert result. Any other kind updates the local URL and its timestamp on an
 * existing file row by _id and returns null.
 */
package app.account;

import android.content.ContentValues;

import async.StoreTask;
import database.BaseDataStore;
import database.DbTable;
import app.logging.EvdeDex;

public final class FileDbTask implements StoreTask.Command {
    public final FileStore database;
    /**
     * A FileRecord for kind 0 and a local URL String otherwise.
     */
    public final Object payload;
    /**
     * The related message row for an insert and the file row for an update.
     */
    public final long rowId;
    public final int kind;

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 0:
                BaseDataStore fileStore = this.database;
                FileRecord fileRecord = (FileRecord) this.payload;
                long relatedMessageRowId = this.rowId;
                EvdeDex.logDebugFallback("AmsFiles", "Adding file: " + fileRecord.localUrl + " type: " + fileRecord.fileType);
                ContentValues contentValues = new ContentValues();
                contentValues.put("preview", fileRecord.preview);
                String str = fileRecord.localUrl;
                // A record without a local URL leaves both the URL and timestamp columns unset.
                if (str != null) {
                    contentValues.put("localUrl", str);
                    contentValues.put("localUrlTimestamp", Long.valueOf(System.currentTimeMillis()));
                }
                contentValues.put("fileType", fileRecord.fileType);
                // Stored as an ordinal, which FileRecord reads back through LoadStatus.values().
                contentValues.put("loadStatus", Integer.valueOf(fileRecord.loadStatus.ordinal()));
                contentValues.put("swiftPath", fileRecord.swiftPath);
                contentValues.put("relatedMessageRowID", Long.valueOf(relatedMessageRowId));
                return fileStore.table.insert(contentValues);
            default:
                BaseDataStore store = this.database;
                String localUrl = (String) this.payload;
                long rowId = this.rowId;
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("localUrl", localUrl);
                contentValues2.put("localUrlTimestamp", Long.valueOf(System.currentTimeMillis()));
                DbTable table = store.table;
                String[] whereArgs = {String.valueOf(rowId)};
                // Matches on _id, so at most one row changes. An id that matches nothing changes
                // no row and still returns null.
                table.helper.getWritableDatabase().update(table.tableName, contentValues2, "_id =? ", whereArgs);
                return null;
        }
    }

    public FileDbTask(FileStore database, FileRecord payload, long rowId) {
        this.kind = 0;
        this.database = database;
        this.payload = payload;
        this.rowId = rowId;
    }

    public FileDbTask(FileStore database, String payload, long rowId) {
        this.kind = 1;
        this.database = database;
        this.payload = payload;
        this.rowId = rowId;
    }
}
