/*
 * Command that asks the messaging controller's task runner to subscribe for a conversation's and
 * dialog's messages, starting from a given sequence number. Completion arrives as a broadcast.
 * setListener registers a ReceiverRegistry filtered on the message-completed key plus the account
 * ID. Its handler unregisters the receiver, then calls onTaskSuccess or onTaskError with the error
 * string taken from the intent.
 */
package app.commands;

import app.logging.EvdeDex;
import com.evdedex.messaging.SocketTaskType;
import app.network2.ReceiverRegistry;
import csds.tasks.TaskCallback;
import messaging2.MessagingController;

public class QueryMessagesUMSCommand extends BaseCommand {
    public int fromSequence;
    public ReceiverRegistry queryTask;

    public QueryMessagesUMSCommand(MessagingController messagingController, String str, String str2, String str3, int i, boolean z) {
        super(messagingController, str, str2, str3, z);
        this.fromSequence = i;
    }

    @Override
    public void setListener(TaskCallback taskCallback) {
        this.listener = taskCallback;
        // The receiver is built only once; later calls reuse it and register it again, while the
        // lambda always reads the current listener field.
        if (this.queryTask == null) {
            ReceiverRegistry.ActionFilters actionFilters = new ReceiverRegistry.ActionFilters();
            actionFilters.actions.add(com.evdedex.messaging.commands.tasks.SubscriptionManager.getMessageCompletedKey() + this.accountId);
            this.queryTask = new ReceiverRegistry(actionFilters, (context, intent) -> {
                // The handler unregisters the receiver before anything else, so a later query
                // needs setListener to register it again.
                this.queryTask.unregister();
                EvdeDex.debug("QueryMessagesUMSCommand", "Got Message Event notification for dialog id: " + this.dialogId
                        + " conversation ID: " + this.conversationId + ". Sending callback finished successfully");
                // A missing success flag counts as failure.
                if (intent.getBooleanExtra(com.evdedex.messaging.commands.tasks.SubscriptionManager.getTaskSuccessKey(), false)) {
                    this.listener.onTaskSuccess();
                } else {
                    this.listener.onTaskError(SocketTaskType.QUERY_MESSAGES,
                            new Exception(intent.getStringExtra(com.evdedex.messaging.commands.tasks.SubscriptionManager.getTaskErrorKey())));
                }
            }, null);
        }
        this.queryTask.register();
    }

    @Override
    public void execute() {
        EvdeDex.debug("QueryMessagesUMSCommand", "Sending query messages from sequence " + this.fromSequence);
        MessagingController messagingController = this.session;
        messagingController.taskRunner.subscribe(messagingController, this.conversationId, this.dialogId, this.accountId, this.fromSequence, this.active);
    }
}
