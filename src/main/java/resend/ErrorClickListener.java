package resend;

import android.view.View;
import android.widget.Toast;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * A tap on the error icon of a consumer message that failed: sends it again, or shows why it
 * can't be sent again.
 */
public final class ErrorClickListener implements View.OnClickListener {

    public final AmsConsumerViewHolder holder;
    public final MessagingChatMessage message;
    public final MessagingChatMessage.MessageType messageType;

    public ErrorClickListener(AmsConsumerViewHolder holder, MessagingChatMessage message, MessagingChatMessage.MessageType messageType) {
        this.holder = holder;
        this.message = message;
        this.messageType = messageType;
    }

    @Override
    public void onClick(View view) {
        // -1: the resend has started; anything else is the text of the reason it can't.
        int error = holder.getMessageCount(message, messageType);
        if (error != -1) {
            Toast.makeText(view.getContext(), error, Toast.LENGTH_LONG).show();
        }
    }
}
