/*
 * Declares six callbacks for enabled, message, state, status and visibility changes, together with
 * a nested implementation that does nothing.
 */
package app.chat.ui;

public interface StateListener {
    /**
     * Every method ignores its arguments, so an instance can be passed where a listener is
     * required but no reaction is wanted. A subclass can override only the callbacks it needs.
     */
    class NoOpStateListener implements StateListener {
        @Override
        public void onEnabledChanged(boolean enabled) {
        }

        @Override
        public void onMessageChanged(boolean flag, String message) {
        }

        @Override
        public void onStateChanged(boolean flag, ConversationHost conversationHost) {
        }

        @Override
        public void onStateUpdated(ConversationHost conversationHost) {
        }

        @Override
        public void onStatusChanged(boolean flag, String status) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
        }
    }

    void onEnabledChanged(boolean enabled);

    void onMessageChanged(boolean flag, String message);

    void onStateChanged(boolean flag, ConversationHost conversationHost);

    void onStateUpdated(ConversationHost conversationHost);

    void onStatusChanged(boolean flag, String status);

    void onVisibilityChanged(boolean visible);
}
