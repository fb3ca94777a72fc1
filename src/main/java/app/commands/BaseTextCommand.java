package app.commands;

import android.text.TextUtils;

import com.evdedex.api.request.message.TextPublishMessage;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.MessagingChatMessage;

import app.account.Dialog;
import app.crawler.IdGenerator;
import app.crawler.MaskedMessage;
import app.logging.EvdeDex;
import app.network2.Command;
import app.requests.NewConversationRequest;
import app.requests.SendTextRequest;
import app.util.ResponseCallback;
import app.events.EventBus;
import messaging2.MessagingController;

/**
 * Sends one of the consumer's text messages to the brand. The message is stored at once (waiting,
 * under the placeholder dialog while there is no open one) so it shows in the list; it is
 * published in the open dialog, or, when there is none, after the brand opened the conversation
 * the command asks for.
 */
public abstract class BaseTextCommand implements Command {
    public final MessagingController controller;
    public final String targetId;
    public final String brandId;
    public final MaskedMessage message;
    public String messageId;
    public ResponseCallback callback;

    public BaseTextCommand(MessagingController controller, String targetId, String brandId, MaskedMessage message) {
        this.controller = controller;
        this.targetId = targetId;
        this.brandId = brandId;
        this.message = message;
    }

    /**
     * The message has been stored; the command sends it now or when its dialog opens.
     */
    public abstract void onReady(String eventId, MaskedMessage message);

    @Override
    public void execute() {
        if (TextUtils.isEmpty(messageId)) {
            messageId = IdGenerator.generate();
        }
        Dialog dialog = controller.dialogs.getActiveDialog();
        String dialogId = dialog == null ? "TEMP_DIALOG" : dialog.dialogId;
        MessagingChatMessage stored = new MessagingChatMessage(controller.getBrandToken(brandId), message.dbMessage, System.currentTimeMillis(),
                dialogId, messageId, message.isMasked ? MessagingChatMessage.MessageType.CONSUMER_MASKED : MessagingChatMessage.MessageType.CONSUMER,
                MessagingChatMessage.MessageState.PENDING, EncryptionVersion.NONE);
        if (callback != null && callback.metadata != null) {
            stored.metadata = callback.metadata.toString();
        }
        async.StoreTask<Long> task = controller.messages.addMessage(stored, true);
        task.callback = rowId -> controller.messages.notifyRows(false, (Long) rowId, (Long) rowId);
        task.execute();
        onReady(messageId, message);
    }

    /**
     * Publishes the message in the open dialog; without one, waits for it and asks the brand for a
     * conversation.
     */
    public void send() {
        Dialog dialog = controller.dialogs.getActiveDialog();
        if (dialog == null || dialog.state != DialogState.OPEN || "TEMP_DIALOG".equals(dialog.dialogId)) {
            boolean requested = controller.requestStore.hasPending(brandId);
            controller.requestStore.add(this);
            if (!requested) {
                EvdeDex.debug("SendMessageCommand", "No open dialog: asking for a new conversation", null);
                controller.dialogs.createTempDialog(targetId, brandId, DialogState.PENDING, System.currentTimeMillis());
                EventBus.getInstance().post(new NewConversationRequest(controller, targetId, brandId, "TEMP_CONVERSATION", message.dbMessage));
            }
            return;
        }
        String socketUrl = controller.accountsController.resolveAccountKey(brandId);
        SendTextRequest request = buildRequest(controller, socketUrl, brandId, dialog.conversationId, dialog.dialogId, messageId);
        if (callback != null) {
            request.metadata = callback.metadata;
        }
        EventBus.getInstance().post(request);
    }

    public SendTextRequest buildRequest(MessagingController controller, String socketUrl, String brandId, String conversationId,
                                        String dialogId, String eventId) {
        SendTextRequest request = new SendTextRequest(controller, socketUrl, brandId, conversationId, dialogId, eventId);
        request.message = new TextPublishMessage(message.serverMessage);
        return request;
    }
}
