/*
 * Handles the result of a store task in one of two modes, fixed by which constructor built the
 * instance. In mode 0 the result is a stored chat message, which is resent through a path chosen
 * by the ordinal of the message type given at construction; the dialog for the chat supplies the
 * brand and target ids. In mode 1 the result is a Boolean, and false adds a local system message
 * built from the given text. The payload field holds the message type in mode 0 and the text in
 * mode 1.
 */
package messaging2;

import android.text.TextUtils;

import app.account.Dialog;

import app.util.ResponseCallback;

import app.network2.Command;
import app.commands.ResendUrlMessageCommand;
import app.commands.SendTextMessageCommand;

import app.crawler.IdGenerator;
import app.crawler.MaskedMessage;

import app.logging.EvdeDex;

import async.StoreTask;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageDispatchCallback implements StoreTask.EventListener {
    /**
     * The text constructor sets 1 and the message-type constructor sets 0; each branch casts
     * payload and the result on that basis.
     */
    public final int kind;
    public final String chatId;
    public final String senderId;
    public final long timestamp;
    public final Object payload;
    public final MessagingController manager;

    @Override
    public final void onResult(Object o) {
        switch (kind) {
        case 0:
            {
                MessagingController controller = manager;
                String chatId = this.chatId;
                MessagingChatMessage.MessageType messageType = (MessagingChatMessage.MessageType) this.payload;
                String senderId = this.senderId;
                long timestamp = this.timestamp;
                MessagingChatMessage message = (MessagingChatMessage) o;
                // Queried synchronously on the calling thread, before the message is checked for
                // null.
                Dialog dialog = (Dialog) controller.dialogs.createDialogQuery(chatId).executeSync();
                // No message means nothing is resent.
                if (message != null) {
                    String text = message.text;
                    // Resends the message according to the ordinal of its type
                    switch (messageType.ordinal()) {
                    case 8:
                        {
                            // The text is masked with the brand's consumer before it is resent, as
                            // in the default path.
                            MaskedMessage masked = controller.getConsumer(dialog.brandId).maskMessage(text, true);
                            new ResendUrlMessageCommand(controller, senderId, dialog.targetId, dialog.brandId, masked)
                                    .execute();
                            break;
                        }

                    case 9:
                        {
                            // The stored text must be a JSON object with an invitationId, e.g.
                            // {"invitationId":"abc"} leads to resendForm("abc", senderId).
                            // Malformed JSON or a missing key throws JSONException, which is
                            // logged, and nothing is sent.
                            String invitationId;
                            try {
                                invitationId = new JSONObject(text).getString("invitationId");
                            } catch (JSONException ex) {
                                EvdeDex.error("Messaging", ErrorCode.ERR_00000070,
                                        "Failed to parse message JSON while re-sending Secure Form.", ex);
                                return;
                            }
                            // A key that is present but empty is logged under a separate code, and
                            // no form is resent.
                            if (TextUtils.isEmpty(invitationId)) {
                                EvdeDex.error("Messaging", ErrorCode.ERR_00000071,
                                        "invitationID was null while re-sending Secure Form.", null);
                            } else {
                                controller.resendForm(invitationId, senderId);
                            }
                            break;
                        }

                    case 11:
                    case 12:
                        {
                            // The stored message keeps no file name: its type tells an image from a
                            // document, which is what the upload goes by.
                            String extension = messageType == MessagingChatMessage.MessageType.CONSUMER_IMAGE ? "jpg" : "pdf";
                            if (extension != null) {
                                // Both the stored message's timestamp and the timestamp given at
                                // construction are passed on.
                                controller.reSendImageMessage(FileSharingType.fromExtension(extension), dialog.brandId,
                                        dialog.targetId, senderId, text, message.timestamp, timestamp);
                            }
                            break;
                        }

                    case 15:
                        // Voice messages go through the same resend path as images, with the type
                        // fixed to VOICE.
                        controller.reSendImageMessage(FileSharingType.VOICE, dialog.brandId, dialog.targetId,
                                senderId, text, message.timestamp, timestamp);
                        break;

                    default:
                        {
                            MaskedMessage masked = controller.getConsumer(dialog.brandId).maskMessage(text, true);
                            Command command;
                            // Empty or null metadata sends plain masked text. Otherwise the
                            // metadata must parse as a JSON array, which is attached through a
                            // ResponseCallback.
                            if (TextUtils.isEmpty(message.metadata)) {
                                command = new SendTextMessageCommand(controller, senderId, dialog.targetId,
                                        dialog.brandId, masked);
                            } else {
                                try {
                                    JSONArray params = new JSONArray(message.metadata);
                                    command = new SendTextMessageCommand(controller, senderId, dialog.targetId,
                                            dialog.brandId, masked, new ResponseCallback(params));
                                } catch (JSONException ex) {
                                    // Bad metadata only drops the response callback, and the text
                                    // is still sent without it.
                                    EvdeDex.error("Messaging", ErrorCode.ERR_0000006D, "Failed to parse JSON",
                                            ex);
                                    command = new SendTextMessageCommand(controller, senderId, dialog.targetId,
                                            dialog.brandId, masked);
                                }
                            }
                            command.execute();
                            break;
                        }
                    }
                }
                return;
            }

        default:
            {
                String chatId = this.chatId;
                String senderId = this.senderId;
                long timestamp = this.timestamp;
                String text = (String) this.payload;
                MessagingController controller = manager;
                Boolean result = (Boolean) o;
                // Adds a local system message when the result is false
                if (!result) {
                    // The message gets a fresh id from IdGenerator, system type, state RECEIVED,
                    // plain-text content and no encryption, using the chat, sender and timestamp
                    // given at construction.
                    MessagingChatMessage systemMessage = new MessagingChatMessage(chatId, senderId, timestamp, text,
                            IdGenerator.generate(), MessagingChatMessage.MessageType.CONTROLLER_SYSTEM,
                            MessagingChatMessage.MessageState.RECEIVED, -7, ContentType.text_plain.getValue(),
                            EncryptionVersion.NONE);
                    // The flag is passed to addMessage, and the returned task is executed at once.
                    controller.messages.addMessage(systemMessage, true).execute();
                }
                return;
            }
        }
    }

    /**
     * Builds mode 1, where onResult expects a Boolean and the text becomes the system message
     * body.
     */
    public MessageDispatchCallback(String chatId, String senderId, long timestamp, String text,
            MessagingController manager) {
        this.kind = 1;
        this.chatId = chatId;
        this.senderId = senderId;
        this.timestamp = timestamp;
        this.payload = text;
        this.manager = manager;
    }

    /**
     * Builds mode 0, where onResult expects the stored MessagingChatMessage and the type picks the
     * resend path.
     */
    public MessageDispatchCallback(
        MessagingController manager,
        String chatId,
        MessagingChatMessage.MessageType mtype,
        String senderId,
        long timestamp) {
        kind = 0;
        this.manager = manager;
        this.chatId = chatId;
        this.payload = mtype;
        this.senderId = senderId;
        this.timestamp = timestamp;
    }
}
