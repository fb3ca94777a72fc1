package messaging2;

/**
 * Tells the host app's callback, on the thread it runs on: kind 0 the satisfaction survey was
 * dismissed, kind 1 the conversation screen was closed.
 */
public final class HandlerEventTask implements Runnable {
    public final LinkHandler handler;
    public final int kind;

    public HandlerEventTask(LinkHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            handler.callback.onCsatDismissed();
        } else {
            handler.callback.onConversationFragmentClosed();
        }
    }
}
