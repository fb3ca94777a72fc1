/*
 * Puts the host app's welcome message into an empty conversation once the message store reports
 * how many messages it holds.
 */
package listeners;

import android.text.TextUtils;

import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.messaging.model.ConversationUtils;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * Given the number of stored messages: a consumer with none sees the host app's welcome message
 * first.
 */
public final class CountListener implements async.StoreTask.EventListener {
    public final ConversationUtils utils;
    public final String accountId;
    public final String brandId;

    public CountListener(ConversationUtils utils, String accountId, String brandId) {
        this.utils = utils;
        this.accountId = accountId;
        this.brandId = brandId;
    }

    @Override
    public void onResult(Object count) {
        // Missing view parameters or no welcome message configured leave the conversation as it
        // is.
        LPWelcomeMessage welcome = utils.services.conversationViewParams == null ? null : utils.services.conversationViewParams.welcomeMessage;
        // The count must be an Integer; only exactly zero with non-empty welcome text adds the
        // message, as a brand message.
        if ((Integer) count == 0 && welcome != null && !TextUtils.isEmpty(welcome.welcomeMessage)) {
            MessagingChatMessage message = utils.createWelcomeMessage(brandId, System.currentTimeMillis(), welcome.welcomeMessage, -4,
                    MessagingChatMessage.MessageType.BRAND);
            // The add is run at once.
            utils.services.messages.addMessage(message, true).execute();
        }
    }
}
