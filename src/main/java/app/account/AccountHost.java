package app.account;

import auth.PreferencesManager;
import conversation.ConversationDispatcher;
import messaging2.MessagingController;

/**
 * A brand's connection to the messaging service: its state machine and what is known about it.
 */
public class AccountHost {
    public final String brandId;
    public final ConversationDispatcher dispatcher;
    public final PreferencesManager preferences = PreferencesManager.getInstance();
    public long timestamp;
    public volatile boolean active;
    public volatile boolean connected;
    public boolean historyFetched;
    /**
     * The service's clock minus the device's, in milliseconds.
     */
    public long clockDiff;

    public AccountHost(MessagingController controller, String brandId) {
        this.brandId = brandId;
        this.dispatcher = new ConversationDispatcher(controller, this);
    }

    public void setHistoryFetched(boolean historyFetched) {
        this.historyFetched = historyFetched;
    }
}
