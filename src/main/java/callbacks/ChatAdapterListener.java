package callbacks;

/**
 * Told of the conversation list adapter's events (ChatAdapterCallback holds the adapter for it).
 */
public interface ChatAdapterListener {

    /** One of the agent's quick replies was tapped: the consumer has answered them. */
    void onQuickReplyClicked();
}
