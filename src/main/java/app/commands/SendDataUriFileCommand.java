package app.commands;

import androidx.fragment.app.k0_2;

import com.evdedex.messaging.model.MessagingChatMessage;

import android.support.v4.media.c_2;
import app.crawler.MaskedMessage;
import messaging2.MessagingController;

public class SendDataUriFileCommand extends SendFileCommand {
    public String mimeType;

    public SendDataUriFileCommand(MessagingController messagingController, String str, String str2, String str3, String str4, String str5, String str6, MaskedMessage maskedMessage, String str7) {
        super(messagingController, str, str2, str3, str4, str5, str6, maskedMessage);
        this.mimeType = str7;
    }

    @Override
    public MessagingChatMessage.MessageType getMessageType(MaskedMessage maskedMessage) {
        return MessagingChatMessage.MessageType.CONSUMER_DOCUMENT;
    }

    @Override
    public void setFileData(String str, String str2, String str3) {
        super.setFileData(str, str2, str3);
        // Joins "data:", the MIME type, ";base64," and the third argument. For example, image/png
        // gives "data:image/png;base64,<content>".
        this.dataUri = k0_2.a(c_2.a("data:"), this.mimeType, ";base64,", str3);
    }
}
