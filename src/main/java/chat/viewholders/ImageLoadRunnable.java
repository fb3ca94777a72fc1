/*
 * Runs deferred work for the URL message holder. The default branch resolves x against A through
 * UrlResolver and stores the result back in x. When the result is non-empty, Picasso loads it into
 * s, and ImageLoadCallback sets s's visibility from the outcome.
 */
package chat.viewholders;

import android.content.Context;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerUrlViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.jalvador.android.youraccount.R;

import ui.UrlResolver;

/**
 * Deferred work on an AmsConsumerUrlViewHolder. Type 0 calls z(); any other value loads an image.
 */
public final class ImageLoadRunnable implements Runnable {
    public final int value;

    public final AmsConsumerUrlViewHolder holder;

    public ImageLoadRunnable(AmsConsumerUrlViewHolder holder, int actionType) {
        this.value = actionType;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (value) {
            case 0:
                holder.z();
                break;
            default:
                AmsConsumerUrlViewHolder target = holder;
                target.x = UrlResolver.resolve(target.A, target.x);
                // An empty resolved value skips the load entirely; a null one would throw here.
                if (!target.x.isEmpty()) {
                    Context context = target.s.getContext();
                    RequestCreator request = Picasso.get().load(target.x);
                    request.error(R.drawable.lp_messaging_ui_icon_image_broken);
                    // The image is resized to 250 by 250 pixels and center-cropped. A failed load
                    // shows the broken-image icon before ImageLoadCallback hides s.
                    request.resize(250, 250);
                    request.centerCrop();
                    request.into(
                            target.s,
                            new ImageLoadCallback(target)
                    );
                }
                break;
        }
    }
}
