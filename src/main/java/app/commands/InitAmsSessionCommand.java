/*
 * Command that runs a fixed queue of configuration tasks for a messaging session. The constructor
 * fills the LinkedList with six tasks in this order: account, brand, conversation, connection,
 * push and socket config. Each execute call reports success with null once the queue is empty.
 * Otherwise, if the network is available, it hands the command to a TaskRunnable on the
 * BackgroundExecutor.
 */
package app.commands;

import java.util.LinkedList;

import app.crawler.BackgroundExecutor;
import app.dispatch2.TaskRunnable;
import app.network2.Command;
import app.network2.InternetConnectionMonitor;
import app.network2.ResultCallback;
import csds.tasks.AccountConfigTask;
import csds.tasks.BrandConfigTask;
import csds.tasks.ConnectionConfigTask;
import csds.tasks.ConversationConfigTask;
import csds.tasks.CsdsTask;
import csds.tasks.PushConfigTask;
import csds.tasks.SocketConfigTask;
import messaging2.MessagingController;

public class InitAmsSessionCommand implements Command {
    public ResultCallback<Object, Throwable> callback;
    public String conversationId;
    public final MessagingController session;
    public LinkedList<CsdsTask> tasks = new LinkedList<>();

    public InitAmsSessionCommand(MessagingController messagingController, String str, ResultCallback<Object, Throwable> resultCallback) {
        this.session = messagingController;
        this.conversationId = str;
        this.callback = resultCallback;
        this.tasks.add(new AccountConfigTask(messagingController));
        this.tasks.add(new BrandConfigTask(messagingController));
        this.tasks.add(new ConversationConfigTask(messagingController.messageStore, messagingController.conversationManager, messagingController.dialogManager, messagingController.connectionsController));
        this.tasks.add(new ConnectionConfigTask(messagingController));
        this.tasks.add(new PushConfigTask(messagingController));
        this.tasks.add(new SocketConfigTask(messagingController));
    }

    @Override
    public void execute() {
        if (this.tasks.size() == 0) {
            this.callback.onSuccess(null);
        } else if (InternetConnectionMonitor.isNetworkAvailable()) {
            BackgroundExecutor.execute(new TaskRunnable(this));
        }
    }
}
