/*
 * Routes clicks from the account picker dialog to one of the fragment's static handlers, picking
 * the handler by the integer fixed at construction. One class serves several buttons: each button
 * gets its own instance with a different id, and the fragment is passed back to the handler along
 * with the clicked view.
 */
package com.jalvador.converged.ui.accountpicker;

import android.view.View;

public final class AccountPickerClickListener implements View.OnClickListener {
    public final int id;
    public final AccountPickerDialogFragment fragment;
    @Override
    public final void onClick(View view) {
        // Ids 0 to 6 map to fixed handlers; any other value, including 7 or a negative id, falls
        // through to the mobile sign-in handler.
        switch (id) {
            case 0:
                AccountPickerDialogFragment.onCheckUserIsFmcClick(fragment, view);
                return;
            case 1:
                AccountPickerDialogFragment.onSignOutClick(fragment, view);
                return;
            case 2:
                AccountPickerDialogFragment.onAddMobileAccountClick(fragment, view);
                return;
            case 3:
                AccountPickerDialogFragment.onAddCableAccountClick(fragment, view);
                return;
            case 4:
                AccountPickerDialogFragment.onBackClick(fragment, view);
                return;
            case 5:
                AccountPickerDialogFragment.onMobileHomeClick(fragment, view);
                return;
            case 6:
                AccountPickerDialogFragment.onCableHomeClick(fragment, view);
                return;
            default:
                AccountPickerDialogFragment.onSignInMobileClick(fragment, view);
        }
    }

    public AccountPickerClickListener(AccountPickerDialogFragment accountPickerDialogFragment, int i) {
        this.id = i;
        this.fragment = accountPickerDialogFragment;
    }
}
