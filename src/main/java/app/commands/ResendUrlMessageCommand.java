/*
 * Text command for resending a message whose stored server text is JSON. buildRequest builds the
 * usual SendTextRequest and replaces its message with the "original_message" string found under
 * "message_with_url". If parsing fails, the error is logged with the text masked, and the raw
 * server text is sent unchanged.
 */
package app.commands;

import com.evdedex.api.request.message.TextPublishMessage;
import com.evdedex.infra.errors.ErrorCode;

import org.json.JSONObject;

import app.crawler.MaskedMessage;
import app.logging.EvdeDex;
import app.requests.SendTextRequest;
import messaging2.MessagingController;

public class ResendUrlMessageCommand extends SendTextMessageCommand {
    public ResendUrlMessageCommand(MessagingController messagingController, String str, String str2, String str3, MaskedMessage maskedMessage) {
        super(messagingController, str, str2, str3, maskedMessage);
    }

    @Override
    public SendTextRequest buildRequest(MessagingController messagingController, String str, String str2, String str3, String str4, String str5) {
        SendTextRequest buildRequest = new SendTextRequest(messagingController, str, str2, str3, str4, str5);
        String str6 = this.message.serverMessage;
        try {
            // For {"message_with_url":{"original_message":"hi"}}, the text sent is "hi".
            str6 = new JSONObject(str6).getJSONObject("message_with_url").getString("original_message");
        } catch (Exception e) {
            EvdeDex.error("ResendURLMessageCommand", ErrorCode.ERR_000000D5, new StringBuilder().append(" cannot parse json ").append(EvdeDex.maskSensitive(str6)).toString(), e);
        }
        buildRequest.message = new TextPublishMessage(str6);
        return buildRequest;
    }
}
