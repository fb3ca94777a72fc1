/*
 * Routes clicks in the add-on no-credit dialog to the fragment's call or cancel handler, chosen by
 * the id fixed at construction.
 */
package com.jalvador.converged.ui.addonconfirm;

import android.view.View;

public final class AddonNoCreditClickListener implements View.OnClickListener {
    public final int id;
    public final AddonNoCreditDialogFragment fragment;
    @Override
    public final void onClick(View view) {
        // Only id 0 reaches the call handler; any other id cancels.
        switch (id) {
            case 0:
                fragment.onCallClicked(view);
                return;
            default:
                fragment.onCancelClicked(view);
        }
    }

    public AddonNoCreditClickListener(AddonNoCreditDialogFragment addonNoCreditDialogFragment, int i) {
        this.id = i;
        this.fragment = addonNoCreditDialogFragment;
    }
}
