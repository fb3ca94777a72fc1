package messaging2;

import lpcallback.EvdeDexCallbackListener;

/**
 * Holds the host app's callback listener; the SDK tells it about the agent, typing and links
 * through this holder, on the main thread.
 */
public class LinkHandler {
    public EvdeDexCallbackListener callback = new EvdeDexCallbackListener.NoOpListener();
}
