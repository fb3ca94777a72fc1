/*
 * Routes clicks on the change details screen by the constructor's id: 0 calls onBackClick, 1 calls
 * onManageDetailsClick, and any other value calls onEcarePortClick on the ChangeDetailsFragment.
 */
package com.jalvador.converged.ui.more;

import android.view.View;

public final class ChangeDetailsClickHandler implements View.OnClickListener {
    public final int id;
    public final ChangeDetailsFragment fragment;

    public ChangeDetailsClickHandler(ChangeDetailsFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Back is checked first, then the inner test splits 1 from everything else, so id 7 ends
        // at onEcarePortClick.
        if (this.id != 0) {
            ChangeDetailsFragment changeDetailsFragment = this.fragment;
            if (this.id != 1) {
                ChangeDetailsFragment.onEcarePortClick(changeDetailsFragment, view);
            } else {
                ChangeDetailsFragment.onManageDetailsClick(changeDetailsFragment, view);
            }
        } else {
            ChangeDetailsFragment.onBackClick(this.fragment, view);
        }
    }
}
