/*
 * When executed, deletes a conversation's dialog rows with state ordinal 0 from the DialogStore
 * table and returns how many rows were removed.
 */
package app.account;

import async.StoreTask;

public class PendingDialogDeleter implements StoreTask.Command {

    public final DialogStore repository;
    public String[] selectionArgs;

    public PendingDialogDeleter(DialogStore repository, String conversationId) {
        this.repository = repository;
        this.selectionArgs = new String[]{conversationId, String.valueOf(0)};
    }

    @Override
    public Object execute() {
        DialogStore dispatch = this.repository;
        String[] selectionArgs =  this.selectionArgs;
        // SQLiteDatabase.delete returns the deleted row count, which is boxed into the Object
        // result.
        return dispatch.table.helper.getWritableDatabase()
                .delete(dispatch.table.tableName, "target_id=? and state=?", selectionArgs);
    }
}
