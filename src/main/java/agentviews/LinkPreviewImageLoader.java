package agentviews;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentUrlViewHolder;
import com.jalvador.android.youraccount.R;
import com.squareup.picasso.Picasso;

/**
 * Posted on the preview image of an agent's link bubble: without an image address (kind 0) the
 * image is hidden, otherwise (kind 1) the preview image is loaded into it.
 */
public final class LinkPreviewImageLoader implements Runnable {

    public final AmsAgentUrlViewHolder holder;
    public final int kind;

    public LinkPreviewImageLoader(AmsAgentUrlViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            holder.hideImage();
            return;
        }
        holder.previewImage.setVisibility(android.view.View.VISIBLE);
        Picasso.get().load(holder.imageUrl).error(R.drawable.lp_messaging_ui_icon_image_broken).into(holder.previewImage);
    }
}
