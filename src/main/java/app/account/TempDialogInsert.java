/*
 * Inserts one dialog row into the store's table when run: the dialog's own columns, with the given
 * values written over them.
 */
package app.account;

import android.content.ContentValues;

/**
 * Stores the placeholder dialog shown while a new conversation is being requested.
 */
public final class TempDialogInsert implements Runnable {
    public final DialogStore store;
    public final ContentValues values;
    public final Dialog dialog;

    public TempDialogInsert(DialogStore store, ContentValues values, Dialog dialog) {
        this.store = store;
        this.values = values;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ContentValues row = DialogStore.toContentValues(dialog);
        // This comes after toContentValues, so any column that is also in values replaces the
        // dialog's own value.
        row.putAll(values);
        store.table.insert(row);
    }
}
