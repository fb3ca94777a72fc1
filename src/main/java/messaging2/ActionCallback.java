package messaging2;

import app.commands.CloseDialogCommand;
import app.logging.EvdeDex;
import app.network2.ResultCallback;

/**
 * The answer to the consumer's closing of its open dialog (the conversation screen's resolve
 * action, where a dialog closes on its own): the command and its request let go of this callback,
 * so a late answer reaches no one, and the outcome is noted for the brand.
 */
public final class ActionCallback implements ResultCallback<Integer, Exception> {
    public final MessagingController controller;
    public final CloseDialogCommand command;
    public final String brandId;

    public ActionCallback(MessagingController controller, CloseDialogCommand command, String brandId) {
        this.controller = controller;
        this.command = command;
        this.brandId = brandId;
    }

    @Override
    public void onSuccess(Integer statusCode) {
        command.clearCallback(this);
        EvdeDex.debug("ActionCallback", "Dialog " + command.dialogId + " of " + brandId + " closed: " + statusCode, null);
    }

    @Override
    public void onError(Exception exception) {
        command.clearCallback(this);
        EvdeDex.debug("ActionCallback", "Dialog " + command.dialogId + " of " + brandId + " not closed", exception);
    }
}
