/*
 * Saves the given conversation through the manager's saveConversation when run.
 */
package app.account;

/**
 * Stores the conversation the service described.
 */
public final class UpdateConversationRunnable implements Runnable {
    public final ConversationManager manager;
    public final ConversationRecord record;
    public final Conversation conversation;

    public UpdateConversationRunnable(ConversationManager manager, ConversationRecord record, Conversation conversation) {
        this.manager = manager;
        this.record = record;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        // How and where the conversation is stored is decided by saveConversation.
        manager.saveConversation(conversation);
    }
}
