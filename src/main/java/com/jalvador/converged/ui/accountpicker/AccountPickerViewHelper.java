/*
 * Hides the full-screen progress bar and returns the fragment's root view, clearing the loading
 * state and fetching the view in one call.
 */
package com.jalvador.converged.ui.accountpicker;

import android.view.View;

import com.jalvador.converged.util.ViewUtilKt;

public final class AccountPickerViewHelper {
    public static View hideAndGetView(View mView, String str,
                                      View mFullscreenProgressBar, AccountPickerDialogFragment fragment) {
        ViewUtilKt.gone(mFullscreenProgressBar);
        return fragment.getView();
    }
}
