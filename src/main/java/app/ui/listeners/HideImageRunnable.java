/*
 * Runnable bound at construction to one ImageView and a variant number; running it acts on that
 * view alone.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

public final class HideImageRunnable implements Runnable {
    public final int variant;
    public final ImageView target;

    public HideImageRunnable(ImageView imageView, int i) {
        this.variant = i;
        this.target = imageView;
    }

    @Override
    public final void run() {
        // Hides the view (View.GONE) and then drops its drawable.
        this.target.setVisibility(View.GONE);
        // Clearing the drawable means the hidden view keeps no reference to its old image.
        this.target.setImageDrawable(null);
    }
}
