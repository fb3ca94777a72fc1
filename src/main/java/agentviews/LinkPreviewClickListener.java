package agentviews;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentUrlViewHolder;

/**
 * A tap on an agent's link bubble: on its preview card (kind 0) or on its text (kind 1). Both
 * open the link.
 */
public final class LinkPreviewClickListener implements View.OnClickListener {

    public final AmsAgentUrlViewHolder holder;
    public final int kind;

    public LinkPreviewClickListener(AmsAgentUrlViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        holder.onPreviewClick();
    }
}
