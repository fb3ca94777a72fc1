/*
 * Deletes a conversation target in two chained asynchronous stages. An instance built with kind 0
 * clears the target from the dialog store and runs a TargetDeleteTask. That task's completion
 * reaches a new instance with kind 1, which resets the dialog store, removes the target from the
 * conversation manager and runs a ClearConversationTask that reports to a
 * ClearConversationsListener. The result object passed to onResult is never read; only the
 * constructor fields steer the work.
 */
package messaging2;

import app.account.ClearConversationTask;
import app.account.ConversationManager;
import app.account.DialogStore;
import app.account.TargetDeleteTask;

import handlers.ClearConversationsListener;

import async.StoreTask;

import java.util.Objects;

public final class DeferredCallback implements StoreTask.EventListener {
    public final int kind;
    public final MessagingController manager;
    public final String conversationId;

    @Override
    public final void onResult(Object o) {
        // Only 0 selects the first stage; 1 or any other value runs the second.
        switch (kind) {
        case 0:
            {
                // Removes the dialogs of the target first, then continues with kind 1
                MessagingController controller = this.manager;
                String id = conversationId;
                // Throws NullPointerException when messages is unset, before the dialog store is
                // touched.
                Objects.requireNonNull(controller.messages);
                DialogStore dialogStore = controller.dialogs;
                dialogStore.removeTarget(id);
                StoreTask task = new StoreTask<>(new TargetDeleteTask(dialogStore, id));
                // The callback is attached before execute so the task's completion starts stage
                // two with the same controller and id.
                task.callback = new DeferredCallback(controller, id, 1);
                task.execute();
                return;
            }

        default:
            {
                MessagingController controller = this.manager;
                String id = conversationId;
                controller.dialogs.reset();
                ConversationManager conversations = controller.conversations;
                conversations.removeTarget(id);
                StoreTask task = new StoreTask<>(new ClearConversationTask(conversations, id));
                task.callback = new ClearConversationsListener(controller);
                task.execute();
                return;
            }
        }
    }

    public DeferredCallback(MessagingController manager, String conversationId, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.conversationId = conversationId;
    }
}
