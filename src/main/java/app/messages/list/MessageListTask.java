/*
 * A Runnable that does one of three jobs on a chat message list view, chosen by its type. Type 0
 * asks the dialog store for a single dialog and checks it with DialogCheckCallback type 1. Type 1
 * asks for a list of dialogs and checks them with callback type 0. Any other type removes the
 * newest co-browse message whose text equals the stored id. Every job does nothing at all when the
 * view's L0 field is null. When L0 is set, each job ends by invalidating item decorations.
 */
package app.messages.list;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.RemoveCoBrowseMessagesTask;
import com.evdedex.messaging.model.MessagingChatMessage;

import app.account.DialogStore;
import app.account.SessionRequest;
import async.StoreTask;
import async.BackgroundRunner;
import app.logging.EvdeDex;
import messaging2.AppHolder;

import java.util.Objects;

public final class MessageListTask implements Runnable {

    public final ChatMessageListRecyclerView listView;
    public final String conversationId;
    public final int type;

    /**
     * The type is not validated. Any value other than 0 or 1 selects the co-browse branch.
     */
    public MessageListTask(ChatMessageListRecyclerView listView, String conversationId, int type) {
        this.type = type;
        this.listView = listView;
        this.conversationId = conversationId;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ChatMessageListRecyclerView listView = this.listView;
                String conversationId = this.conversationId;
                MessagesAsListAdapter chatAdapter = listView.L0;
                // With no adapter nothing runs, not even listView.invalidateItemDecorations().
                if (chatAdapter != null) {
                    MessagesAsListLoader messageModel = chatAdapter.messageModel;
                    Objects.requireNonNull(messageModel);
                    // The dialog store is read from the app-wide controller each time the task
                    // runs.
                    DialogStore dialogManager = AppHolder.getInstance().controller.dialogs;
                    String presenterConversationId = messageModel.conversationId;
                    Objects.requireNonNull(dialogManager);
                    // The request uses the presenter's conversation id, while the callback
                    // compares against this task's id. Callback type 1 casts its result to a
                    // single Dialog.
                    StoreTask dialogQuery = new StoreTask<>(new SessionRequest(dialogManager, presenterConversationId, 2));
                    dialogQuery.callback = new DialogCheckCallback(messageModel, conversationId, 1);
                    dialogQuery.execute();
                    listView.invalidateItemDecorations();
                    return;
                }
                return;
            case 1:
                ChatMessageListRecyclerView listView2 = this.listView;
                String conversationId2 = this.conversationId;
                MessagesAsListAdapter chatAdapter2 = listView2.L0;
                if (chatAdapter2 != null) {
                    MessagesAsListLoader messageModel2 = chatAdapter2.messageModel;
                    Objects.requireNonNull(messageModel2);
                    DialogStore dialogManager2 = AppHolder.getInstance().controller.dialogs;
                    Objects.requireNonNull(dialogManager2);
                    // Callback type 0 casts its result to an ArrayList of Dialog, so this request
                    // must deliver a list.
                    StoreTask dialogsQuery = new StoreTask<>(new SessionRequest(dialogManager2, conversationId2, 4));
                    dialogsQuery.callback = new DialogCheckCallback(messageModel2, conversationId2, 0);
                    dialogsQuery.execute();
                    listView2.invalidateItemDecorations();
                    return;
                }
                return;
            default:
                ChatMessageListRecyclerView listView3 = this.listView;
                String conversationId3 = this.conversationId;
                MessagesAsListAdapter chatAdapter3 = listView3.L0;
                if (chatAdapter3 != null) {
                    MessagesAsListLoader messageModel3 = chatAdapter3.messageModel;
                    Objects.requireNonNull(messageModel3);
                    EvdeDex.debug("MessagesAsListLoader", "hideCoBrowsMessage: Check If needs to remove coBrowse message from view", null);
                    // Look for the latest co-browse message with the given id
                    int indexOfCoBrowsMessage = -1;
                    // The loop scans from the end, so the most recent match wins. For example,
                    // with matches at indexes 3 and 7, only 7 is removed, and at most one message
                    // is removed per run.
                    for (int i = messageModel3.messages.size() - 1; i >= 0; i--) {
                        MessagingChatMessage chatMessage = messageModel3.messages.get(i).message;
                        // In this branch the stored conversationId acts as the co-browse message
                        // text to match. Both the COBROWSE type and the text must match.
                        if (chatMessage.messageType.equals(MessagingChatMessage.MessageType.COBROWSE) && chatMessage.text.equals(conversationId3)) {
                            indexOfCoBrowsMessage = i;
                            break;
                        }
                    }
                    // An index of -1 means nothing matched. In that case only the decorations are
                    // invalidated.
                    if (indexOfCoBrowsMessage > -1) {
                        EvdeDex.debug("MessagesAsListLoader", "hideCoBrowsMessage: removing coBrowse message from view", null);
                        // The item is removed from the model before the adapter is notified with
                        // the same index, which keeps positions in step. The cast requires
                        // listCallbacks to be a MessagesAsListAdapter.
                        messageModel3.removeItemAt(indexOfCoBrowsMessage, "hideCoBrowsMessage");
                        ((MessagesAsListAdapter) messageModel3.listCallbacks).onItemRemoved(indexOfCoBrowsMessage);
                        AmsMessages amsMessages = (AmsMessages) messageModel3.amsMessages;
                        Objects.requireNonNull(amsMessages);
                        // After a removal from view, the AmsMessages instance is handed to
                        // RemoveCoBrowseMessagesTask through BackgroundRunner.
                        BackgroundRunner.run(new RemoveCoBrowseMessagesTask(amsMessages));
                    }
                    // Decorations are invalidated whether or not a message was removed.
                    listView3.invalidateItemDecorations();
                    return;
                }
                return;
        }
    }
}
