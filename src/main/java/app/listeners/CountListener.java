package app.listeners;

import java.util.ArrayList;

import app.account.Conversation;
import app.account.Dialog;
import app.account.DialogStore;
import app.commands.ResolveConversationCommand;
import async.StoreTask;

/**
 * Once ResolveConversationCommand closed the conversation in the store (the consumer's own
 * close): the conversation's stored dialogs are appended to the list and set on it, each of them
 * is closed (no survey offered), and the command's callback, when there is one, gets the
 * conversation's id.
 */
public final class CountListener implements StoreTask.EventListener {
    public final ResolveConversationCommand command;
    public final ArrayList<Dialog> dialogs;
    public final Conversation conversation;

    public CountListener(ResolveConversationCommand command, ArrayList<Dialog> dialogs, Conversation conversation) {
        this.command = command;
        this.dialogs = dialogs;
        this.conversation = conversation;
    }

    @Override
    public void onResult(Object record) {
        DialogStore dialogStore = command.store.controller.dialogs;
        dialogs.addAll(dialogStore.createConversationDialogsQuery(conversation.conversationId).executeSync());
        conversation.setDialogs(dialogs);
        for (Dialog dialog : dialogs) {
            dialogStore.closeDialog(conversation, dialog, false).execute();
        }
        if (command.callback != null) {
            command.callback.onSuccess(conversation.conversationId);
        }
    }
}
