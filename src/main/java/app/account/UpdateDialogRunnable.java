package app.account;

/**
 * Stores a dialog the service described (kind 1: added or brought up to date), in memory and in
 * the table.
 */
public final class UpdateDialogRunnable implements Runnable {
    public final DialogStore store;
    public final Dialog dialog;
    public final int kind;

    public UpdateDialogRunnable(DialogStore store, Dialog dialog, int kind) {
        this.store = store;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (store) {
            store.dialogsById.put(dialog.dialogId, dialog);
        }
        store.table.insertOrUpdate(store.table.helper.getWritableDatabase(), DialogStore.toContentValues(dialog),
                DialogStore.toContentValues(dialog), "dialog_id = ?", new String[]{dialog.dialogId});
    }
}
