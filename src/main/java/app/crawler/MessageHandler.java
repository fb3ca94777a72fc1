/*
 * Receives Android Messages. The nested class does nothing with them, for callers that need a
 * handler but no handling.
 */
package app.crawler;

import android.os.Message;

public interface MessageHandler {
    void onMessage(Message msg);

    public static class NoOpMessageHandler implements MessageHandler {
        public NoOpMessageHandler() {
        }

        @Override
        public void onMessage(Message msg) {
        }
    }
}
