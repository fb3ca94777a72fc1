package app.account;

import async.StoreTask;

/**
 * Reads dialogs from the store: kind 1 the dialog with the given dialog id (or null), kind 0 the
 * dialogs of the given conversation.
 */
public final class SessionRequest implements StoreTask.Command {
    public final DialogStore store;
    public final String id;
    public final int kind;

    public SessionRequest(DialogStore store, String id, int kind) {
        this.store = store;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        if (kind == 1) {
            return store.readSingleDialog(store.table.query(null, "dialog_id = ?", new String[]{id}, null, null, null));
        }
        return DialogStore.readDialogs(store.table.query(null, "conversation_id = ?", new String[]{id}, null, null, "start_timestamp asc"));
    }
}
