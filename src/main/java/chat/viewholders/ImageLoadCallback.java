package chat.viewholders;

import android.view.View;

import com.squareup.picasso.Callback;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.b_2;

/**
 * Visibility follows the load result: shown on success, GONE on error so a failed image takes no
 * space.
 */
public class ImageLoadCallback implements Callback {

    public final b_2 holder;

    public ImageLoadCallback(b_2 holder) {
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
