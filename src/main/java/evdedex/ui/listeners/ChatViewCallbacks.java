/*
 * Declares close, retry, error and click-listener hooks for a chat view. NoOpChatViewCallbacks
 * implements all four with empty bodies, so it can stand in wherever a ChatViewCallbacks is needed
 * and every call is dropped.
 */
package evdedex.ui.listeners;

import android.view.View;

public interface ChatViewCallbacks {

    public class NoOpChatViewCallbacks implements ChatViewCallbacks {
        @Override // evdedex.ui.listeners.ChatViewCallbacks
        public void onClose() {
        }

        @Override // evdedex.ui.listeners.ChatViewCallbacks
        public void onRetry() {
        }

        @Override // evdedex.ui.listeners.ChatViewCallbacks
        public void onError(int code, String message) {
        }

        @Override // evdedex.ui.listeners.ChatViewCallbacks
        public void setOnClickListener(View.OnClickListener onClickListener) {
        }
    }

    void onClose();

    void onRetry();

    void onError(int code, String message);

    void setOnClickListener(View.OnClickListener onClickListener);
}
