/*
 * Shows toasts for problems with an action, using the MessagingController it holds. checkAvailable
 * tests the brand connection and the action's availability before an action, and showFailureToast
 * turns a failure reason from validation into a message.
 */
package evdedex.ui.listeners;

import android.content.Context;
import android.widget.Toast;

import com.evdedex.messaging.ActionFailureReason;
import com.jalvador.android.youraccount.R;

import messaging2.MessagingController;

public class ActionFeedback {

    public MessagingController actionService;

    public ActionFeedback(MessagingController conversationService) {
        this.actionService = conversationService;
    }

    /**
     * Returns true when a problem was found and a toast shown, and false when both checks pass.
     * The connection is checked first, so with no connection only the network message appears.
     */
    public final boolean checkAvailable(String str, Context context) {
        if (!actionService.connectionsController.isBrandConnected(str)) {
            Toast.makeText(context, R.string.lp_no_network_toast_message, Toast.LENGTH_LONG).show();
            return true;
        } else if (!actionService.conversations.isActionAvailable(str)) {
            Toast.makeText(context, R.string.lp_no_action_not_available_toast_message, Toast.LENGTH_LONG).show();
            return true;
        } else {
            return false;
        }
    }

    public final void showFailureToast(Context context, ActionFailureReason actionFailureReason) {
        // Null means validation found nothing wrong, so no toast is shown.
        if (actionFailureReason == null) {
            return;
        }
        // The mapping follows the enum's declaration order: ordinal 0 shows the network message, 1
        // the not-available message and 2 the dialog-type message. Any higher ordinal shows
        // nothing.
        int ordinal = actionFailureReason.ordinal();
        if (ordinal == 0) {
            Toast.makeText(context, R.string.lp_no_network_toast_message, Toast.LENGTH_LONG).show();
        } else if (ordinal == 1) {
            Toast.makeText(context, R.string.lp_no_action_not_available_toast_message, Toast.LENGTH_LONG).show();
        } else if (ordinal == 2) {
            Toast.makeText(context, R.string.lp_action_not_available_in_dialog_type_toast_message, Toast.LENGTH_LONG).show();
        }
    }
}
