/*
 * Abstract base for commands that carry a messaging controller, conversation, dialog and account
 * IDs and an active flag, all set once in the constructor. The TaskCallback listener starts null
 * until setListener stores one, and subclasses may override setListener.
 */
package app.commands;

import app.network2.Command;
import csds.tasks.TaskCallback;
import messaging2.MessagingController;

public abstract class BaseCommand implements Command {
    public boolean active;
    public final String accountId;
    public final String conversationId;
    public TaskCallback listener = null;
    public final String dialogId;
    public final MessagingController session;

    public BaseCommand(MessagingController session, String str, String str2, String str3, boolean z) {
        this.session = session;
        this.conversationId = str;
        this.dialogId = str2;
        this.accountId = str3;
        this.active = z;
    }

    public void setListener(TaskCallback taskCallback) {
        this.listener = taskCallback;
    }
}
