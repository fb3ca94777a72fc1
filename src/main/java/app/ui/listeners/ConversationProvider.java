package app.ui.listeners;

/**
 * What the conversation's views hold to reach the conversation screen they belong to (its brand).
 */
public interface ConversationProvider {
}
