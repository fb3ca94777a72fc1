/*
 * Handles the pusher's unread counts, keyed by conversation id. It finds the conversation of the
 * dialog and, when the count for it is above zero, sends a read acknowledgement for that dialog
 * and conversation. The outcome of that command is only logged. When the counts can't be fetched,
 * the failure is logged at debug level and nothing is sent.
 */
package app.account;

import java.util.Map;

import app.logging.EvdeDex;
import app.network2.ResultCallback;
import app.pusher.SendReadAcknowledgementCommand;
import com.evdedex.messaging.model.AmsMessages;

/**
 * Given the pusher's unread counts, tells the pusher that the messages of the dialog's
 * conversation have been read when it still counts some of them.
 */
public final class ReadAckCallback implements ResultCallback<Map<String, Integer>, Exception> {
    public final AmsMessages messages;
    public final String dialogId;
    public final String brandId;
    public final String pushToken;

    public ReadAckCallback(AmsMessages messages, String dialogId, String brandId, String pushToken) {
        this.messages = messages;
        this.dialogId = dialogId;
        this.brandId = brandId;
        this.pushToken = pushToken;
    }

    @Override
    public void onSuccess(Map<String, Integer> unreadCounts) {
        Dialog dialog = messages.messagingController.dialogs.getDialog(dialogId);
        // When the dialog isn't found, its own id is used as the key for the count lookup.
        String conversationId = dialog == null ? dialogId : dialog.conversationId;
        // A null map or a missing key gives null. Null or zero sends nothing: with {c1: 2} and
        // conversation c1 an acknowledgement goes out, and with {c1: 0} it doesn't.
        Integer unread = unreadCounts == null ? null : unreadCounts.get(conversationId);
        if (unread != null && unread > 0) {
            // The command is built and executed at once. Its callback only logs, so a failed
            // acknowledgement is not tried again here.
            new SendReadAcknowledgementCommand(messages.messagingController, brandId, dialogId, conversationId,
                    new ResultCallback<String, Exception>() {
                        @Override
                        public void onSuccess(String acknowledged) {
                            EvdeDex.debug("AmsMessages", "Read acknowledged: " + acknowledged);
                        }

                        @Override
                        public void onError(Exception exception) {
                            EvdeDex.warning("AmsMessages", "Read acknowledgement failed", exception);
                        }
                    }).execute();
        }
    }

    @Override
    public void onError(Exception exception) {
        EvdeDex.debug("AmsMessages", "No unread counts from the pusher", exception);
    }
}
