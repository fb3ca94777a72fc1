/*
 * Routes clicks in the add-account dialog to the fragment's instance handlers by the id fixed at
 * construction.
 */
package com.jalvador.converged.ui.accountpicker;

import android.view.View;

public final class AddAccountClickListener implements View.OnClickListener {
    public final int id;
    public final AddAccountDialogFragment fragment;
    @Override
    public final void onClick(View view) {
        // Id 0 is the add-account button; every other id, not just 1, cancels.
        switch (id) {
            case 0:
                fragment.onAddAccountButtonClick(view);
                return;
            default:
                fragment.onCancelButtonClick(view);
        }
    }

    public AddAccountClickListener(AddAccountDialogFragment addAccountDialogFragment, int i) {
        this.id = i;
        this.fragment = addAccountDialogFragment;
    }
}
