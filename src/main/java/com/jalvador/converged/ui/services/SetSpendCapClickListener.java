/*
 * Routes clicks on the set-spend-cap screen to SetSpendCapFragment's minus, plus, set, how and
 * back handlers, each chosen by the action code set at construction.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class SetSpendCapClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final SetSpendCapFragment fragment;

    public SetSpendCapClickListener(final SetSpendCapFragment setSpendCapFragment, final int action) {
        this.action = action;
        this.fragment = setSpendCapFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Codes 0 to 3 map in that order; 4 or any other value goes back, so the minus and plus
        // buttons need codes 0 and 1.
        switch (this.action) {
            case 0:
                SetSpendCapFragment.onMinusClick(this.fragment, view);
                break;
            case 1:
                SetSpendCapFragment.onPlusClick(this.fragment, view);
                break;
            case 2:
                SetSpendCapFragment.onSetClick(this.fragment, view);
                break;
            case 3:
                SetSpendCapFragment.onHowClick(this.fragment, view);
                break;
            default:
                SetSpendCapFragment.onBackClick(this.fragment, view);
                break;
        }
    }
}
