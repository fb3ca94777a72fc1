/*
 * Maps clicks on the cable rating prompt to four fragment actions by kind.
 */
package com.jalvador.converged.ui.apprating;

import android.view.View;

public final class CableAppRatingClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final CableAppRatingFragment fragment;

    public CableAppRatingClickListener(CableAppRatingFragment cableAppRatingFragment, int kind) {
        this.kind = kind;
        fragment = cableAppRatingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The two thumb actions take no arguments, so the clicked view is dropped; the
            // ask-later and dismiss handlers receive it.
            case 0 -> fragment.thumbsDown();
            case 1 -> fragment.thumbsUp();
            case 2 -> fragment.onAskLaterClick(view);
            default -> fragment.onDismissClick(view);
        }
    }
}
