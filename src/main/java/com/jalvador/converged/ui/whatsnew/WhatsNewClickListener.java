/*
 * Routes a click on the What's New screen to WhatsNewActivity's static skip or next handler,
 * chosen by the construction-time selector; any selector other than 0 reaches the next handler.
 */
package com.jalvador.converged.ui.whatsnew;

import android.view.View;

// Routes a click to the activity handler picked by selector.
public final class WhatsNewClickListener implements View.OnClickListener {
    public final int selector;
    public final WhatsNewActivity activity;

    public WhatsNewClickListener(WhatsNewActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                WhatsNewActivity.onSkipClicked(activity, view);
                break;
            case 1:
            default:
                WhatsNewActivity.onNextClicked(activity, view);
        }
    }
}
