package handlers;

import app.logging.EvdeDex;
import async.StoreTask;
import messaging2.MessagingController;

/**
 * The last step of clearing a brand's data: tells how many stored conversations went.
 */
public final class ClearConversationsListener implements StoreTask.EventListener {
    public final MessagingController controller;

    public ClearConversationsListener(MessagingController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object count) {
        EvdeDex.debug("Messaging", "clearAllConversationData: Removed " + count + " conversations");
    }
}
