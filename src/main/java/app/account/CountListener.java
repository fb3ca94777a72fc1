package app.account;

import java.util.ArrayList;

import async.StoreTask;
import com.evdedex.messaging.model.AmsMessages;
import events.MessageEvent;

/**
 * Saves the events of a closed dialog with its messages, as its history; answers
 * how many there were.
 */
public final class CountListener implements StoreTask.Command {
    public final AmsMessages messages;
    public final ArrayList<MessageEvent> events;
    public final String dialogId;

    public CountListener(AmsMessages messages, ArrayList<MessageEvent> events, String dialogId) {
        this.messages = messages;
        this.events = events;
        this.dialogId = dialogId;
    }

    @Override
    public Object execute() {
        Dialog dialog = messages.messagingController.dialogs.getDialog(dialogId);
        if (dialog != null) {
            messages.saveMessages(dialog, events, true);
        }
        return events.size();
    }
}
