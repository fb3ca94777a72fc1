package app.client;

import app.network2.ReceiverRegistry;
import messaging2.MessagingController;

/**
 * The messaging controller is fixed at construction; receiver is assigned later.
 */
public class SessionHolder {
    public ReceiverRegistry receiver;
    public final MessagingController sessionManager;

    public SessionHolder(MessagingController messagingController) {
        this.sessionManager = messagingController;
    }
}
