package viewholder;

import android.view.View;

/**
 * Abstract View Holder for a single message in the chat
 */
public abstract class ChatViewHolder extends MessageViewHolder {

    /**
     * Passes the item view to MessageViewHolder unchanged and adds no state.
     */
    public ChatViewHolder(View itemView) {
        super(itemView);
    }
}
