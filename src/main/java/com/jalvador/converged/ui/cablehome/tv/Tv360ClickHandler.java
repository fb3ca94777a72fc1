/*
 * Click listener for Tv360Fragment that sends index 0 to the back button handler and any other
 * index to the manage-streaming handler.
 */
package com.jalvador.converged.ui.cablehome.tv;

import android.view.View;

public final class Tv360ClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final Tv360Fragment fragment;

    public Tv360ClickHandler(Tv360Fragment tv360Fragment, int i) {
        this.switching_field = i;
        this.fragment = tv360Fragment;
    }

    @Override
    public final void onClick(View view) {
        // Values other than 0 are not checked further, so 1 and 99 behave the same.
        switch (this.switching_field) {
            case 0:
                Tv360Fragment.onBackButtonClicked(this.fragment, view);
                return;
            default:
                Tv360Fragment.onManageStreamingClicked(this.fragment, view);
                return;
        }
    }
}
