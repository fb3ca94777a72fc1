/*
 * Hands a dialog from the history to DialogUtils.resolveDialog, passing the target, assigned
 * agent, notify flag and callback as given and taking the close reason from the dialog itself.
 */
package com.evdedex.messaging.model;

import app.account.Dialog;
import app.network2.ResultCallback;
import messaging2.MessagingController;

/**
 * Adds the resolved divider of a closed dialog found in the history.
 */
public class ResolveMessageAdder {
    public final MessagingController session;

    public ResolveMessageAdder(MessagingController session) {
        this.session = session;
    }

    public void addResolveMessage(String targetId, Dialog dialog, String assignedAgentId, long endTimestamp, boolean notify,
                                  ResultCallback<Void, Exception> callback) {
        // Each call builds a new DialogUtils over the controller this adder holds, so no state
        // carries over between calls.
        new DialogUtils(session).resolveDialog(targetId, dialog, assignedAgentId, dialog.closeReason, notify, callback);
    }
}
