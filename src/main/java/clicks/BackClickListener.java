package clicks;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;

/**
 * A tap on a consumer bubble: while messages are being picked it picks or drops this one.
 */
public final class BackClickListener implements View.OnClickListener {

    public final AmsConsumerViewHolder holder;

    public BackClickListener(AmsConsumerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.messageCallback != null && holder.messageCallback.isSelectionActive()) {
            holder.showSelected(holder.messageCallback.toggleSelection((int) holder.b, holder, null));
        }
    }
}
