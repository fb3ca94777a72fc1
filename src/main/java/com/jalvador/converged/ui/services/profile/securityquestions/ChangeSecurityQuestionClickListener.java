/*
 * Adapts View.OnClickListener to four static handlers on ChangeSecurityQuestionFragment, so one
 * class can serve several buttons. The int chosen at construction fixes which handler every click
 * reaches, and the fragment and the clicked view are passed through unchanged.
 */
package com.jalvador.converged.ui.services.profile.securityquestions;

import android.view.View;

// Routes a click to the fragment handler picked by selector.
public final class ChangeSecurityQuestionClickListener implements View.OnClickListener {
    public final int selector;
    public final ChangeSecurityQuestionFragment fragment;

    public ChangeSecurityQuestionClickListener(ChangeSecurityQuestionFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                ChangeSecurityQuestionFragment.onBackClicked(fragment, view);
                break;

            case 1:
                ChangeSecurityQuestionFragment.onQuestionClicked(fragment, view);
                break;

            case 2:
                ChangeSecurityQuestionFragment.onDeleteTextClicked(fragment, view);
                break;

            case 3:
            default:
                // Selector 3 and any value outside 0 to 3 both land here, so a selector of 7, for
                // example, also runs the update handler instead of failing.
                ChangeSecurityQuestionFragment.onUpdateClicked(fragment, view);
        }
    }
}
