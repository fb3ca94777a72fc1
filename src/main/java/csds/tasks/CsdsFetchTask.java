package csds.tasks;

import app.request.QueryMessagesIncaCommand;
import messaging2.MessagingController;

/**
 * Fetches a dialog's history again from the history service, when waiting for its messages timed
 * out; the listener is told how it went.
 */
public class CsdsFetchTask {
    public final MessagingController session;
    public final String brandId;
    public final String conversationId;
    public final String dialogId;
    public final boolean active;
    public TaskCallback listener;

    public CsdsFetchTask(MessagingController session, String brandId, String conversationId, String dialogId, boolean active) {
        this.session = session;
        this.brandId = brandId;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.active = active;
    }

    public void execute() {
        QueryMessagesIncaCommand command = new QueryMessagesIncaCommand(session, brandId, conversationId, dialogId, active);
        command.setListener(listener);
        command.execute();
    }
}
