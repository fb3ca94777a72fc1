package messaging2;

/**
 * Tells the host app's callback that the satisfaction survey of a conversation was submitted,
 * with its rating.
 */
public final class LinkMessageTask implements Runnable {
    public final LinkHandler handler;
    public final String conversationId;
    public final int rating;

    public LinkMessageTask(LinkHandler handler, String conversationId, int rating) {
        this.handler = handler;
        this.conversationId = conversationId;
        this.rating = rating;
    }

    @Override
    public void run() {
        handler.callback.onCsatSubmitted(conversationId, rating);
    }
}
