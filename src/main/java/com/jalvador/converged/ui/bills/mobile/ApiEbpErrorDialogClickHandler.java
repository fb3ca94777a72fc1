/*
 * Click listener for ApiEBPErrorDialogFragment that forwards index 0 to the back-arrow handler and
 * any other index to the try-again handler, with the dialog fragment passed as the first argument.
 */
package com.jalvador.converged.ui.bills.mobile;

import android.view.View;

public final class ApiEbpErrorDialogClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final ApiEBPErrorDialogFragment fragment;

    public ApiEbpErrorDialogClickHandler(ApiEBPErrorDialogFragment apiEBPErrorDialogFragment, int i) {
        this.switching_field = i;
        this.fragment = apiEBPErrorDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // An index outside the expected pair, such as 7, still triggers a retry instead of being
        // ignored.
        switch (this.switching_field) {
            case 0:
                ApiEBPErrorDialogFragment.onBackArrowClicked(this.fragment, view);
                return;
            default:
                ApiEBPErrorDialogFragment.onTryAgainClicked(this.fragment, view);
                return;
        }
    }
}
