package app.account;

import async.StoreTask;

/**
 * Deletes the stored closed conversations of a target (or the one with this id); answers how many
 * rows went.
 */
public final class ClearConversationTask implements StoreTask.Command {
    public final ConversationManager conversations;
    public final String id;

    public ClearConversationTask(ConversationManager conversations, String id) {
        this.conversations = conversations;
        this.id = id;
    }

    @Override
    public Object execute() {
        String closed = String.valueOf(com.evdedex.api.response.types.ConversationState.CLOSE.ordinal());
        database.Database db = conversations.table.helper.getWritableDatabase();
        return db.delete(conversations.table.tableName, "state = ? AND target_id = ?", new String[]{closed, id})
                + db.delete(conversations.table.tableName, "state = ? AND conversation_id = ?", new String[]{closed, id});
    }
}
