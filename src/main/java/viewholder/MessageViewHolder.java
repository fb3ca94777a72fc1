package viewholder;

import android.view.View;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

/**
 * Abstract View Holder for a single message in the chat
 */
public abstract class MessageViewHolder extends BaseViewHolder {

    /**
     * Passes the item view to BaseViewHolder unchanged and adds no state.
     */
    public MessageViewHolder(View itemView) {
        super(itemView);
    }
}
