/*
 * Picasso callback for the holder's s view. On a successful load s is made VISIBLE; on failure it
 * is set to GONE, so it takes no layout space.
 */
package chat.viewholders;

import android.view.View;

import com.squareup.picasso.Callback;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerUrlViewHolder;

public class ImageLoadCallback implements Callback {

    public final AmsConsumerUrlViewHolder holder;

    public ImageLoadCallback(AmsConsumerUrlViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.s.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        holder.s.setVisibility(View.GONE);
    }
}
