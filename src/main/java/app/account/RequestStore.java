package app.account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.commands.BaseTextCommand;

/**
 * The consumer's messages waiting for the brand to open a conversation; they go out once a
 * dialog of their brand is open.
 */
public class RequestStore {
    private final List<BaseTextCommand> pending = new ArrayList<>();

    public synchronized boolean hasPending(String brandId) {
        for (BaseTextCommand command : pending) {
            if (command.brandId.equals(brandId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void add(BaseTextCommand command) {
        pending.add(command);
    }

    /**
     * Sends the brand's waiting messages, in the order they were written.
     */
    public void onDialogOpen(Dialog dialog) {
        List<BaseTextCommand> ready = new ArrayList<>();
        synchronized (this) {
            for (Iterator<BaseTextCommand> it = pending.iterator(); it.hasNext(); ) {
                BaseTextCommand command = it.next();
                if (command.brandId.equals(dialog.brandId)) {
                    ready.add(command);
                    it.remove();
                }
            }
        }
        for (BaseTextCommand command : ready) {
            command.send();
        }
    }
}
