/*
 * Sends info-icon clicks from allowance views to a static handler, giving it the allowance to
 * describe and the hosting fragment. Id 0 uses the breakdown view's handler; every other id uses
 * the plain allowance view's handler.
 */
package com.jalvador.converged.ui.allowance;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalvador.converged.model.mobile.balance.SealedAllowance;

public final class AllowanceClickListener implements View.OnClickListener {
    public final int id;
    public final SealedAllowance allowance;
    public final Fragment fragment;

    public AllowanceClickListener(SealedAllowance sealedAllowance, Fragment fragment, int i) {
        this.id = i;
        this.allowance = sealedAllowance;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                AllowanceBreakdownView.onInfoClicked(allowance, fragment, view);
                return;
            default:
                AllowanceView.onInfoClick(allowance, fragment, view);
        }
    }
}
