/*
 * When its store task finishes, it removes the welcome message shown so far and adds a new welcome
 * built from the campaign's content and message type. The new message is stamped with the current
 * time and carries the transaction id as its metadata. The task's result itself is not read.
 */
package campaigns;

import com.evdedex.messaging.model.ConversationUtils;
import com.evdedex.messaging.model.MessagingChatMessage;

import async.StoreTask;

/**
 * Shows the campaign a push brought the consumer in with as the welcome of the conversation, in
 * place of the one shown before.
 */
public final class OutboundCampaignCallback implements StoreTask.EventListener {
    public final ConversationUtils utils;
    public final String brandId;
    public final String content;
    public final MessagingChatMessage.MessageType type;
    public final String transactionId;

    public OutboundCampaignCallback(ConversationUtils utils, String brandId, String content, MessagingChatMessage.MessageType type,
                                    String transactionId) {
        this.utils = utils;
        this.brandId = brandId;
        this.content = content;
        this.type = type;
        this.transactionId = transactionId;
    }

    @Override
    public void onResult(Object welcomeCount) {
        // Removed before the campaign's welcome is added, so the two are not shown together.
        utils.services.messages.getOutboundCampaignHandler().removeWelcomeMessage();
        MessagingChatMessage message = utils.createWelcomeMessage(brandId, System.currentTimeMillis(), content, -5, type);
        // The transaction id is kept on the message as its metadata.
        message.metadata = transactionId;
        utils.services.messages.addMessage(message, true).execute();
    }
}
