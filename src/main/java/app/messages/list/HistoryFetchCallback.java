package app.messages.list;

import app.logging.EvdeDex;
import app.account.Dialog;
import async.StoreTask;
import messaging2.AppHolder;

/**
 * The query result is a Dialog, and a non-null one means nothing is done. History counts as
 * finished only when the result is null and the controller is not initialized. Otherwise the fetch
 * is only logged as still running.
 */
public class HistoryFetchCallback implements StoreTask.EventListener {
    public final MessagesAsListLoader.LoaderHandle holder;

    public HistoryFetchCallback(MessagesAsListLoader.LoaderHandle loaderHandle) {
        this.holder = loaderHandle;
    }

    @Override
    public void onResult(Object obj) {
        Dialog dialog = (Dialog) obj;
        if (dialog != null) {
            return;
        }
        if (!AppHolder.getInstance().controller.initialized) {
            EvdeDex.debug("MessagesAsListLoader", "finished fetching all history for this conversation", null);
            MessagesAsListLoader messagesAsListLoader = this.holder.loader;
            messagesAsListLoader.noMoreHistory = true;
            messagesAsListLoader.hideLoadingIndicator();
            this.holder.loader.showFirstMessage();
            return;
        }
        EvdeDex.debug("MessagesAsListLoader_LOAD", "Still fetching history...", null);
    }
}
