package app.ui.listeners;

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
        // Hides the view as View.GONE (8) and then drops its drawable.
        this.target.setVisibility(8);
        this.target.setImageDrawable(null);
    }
}
