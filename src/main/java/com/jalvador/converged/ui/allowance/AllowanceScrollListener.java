/*
 * Passes scroll changes from the allowance and help screens to each fragment's static scroll
 * handler, along with a Rect the handler can measure against. The constructor overload sets the
 * id, and both fields are final, so the cast in onScrollChange always matches the stored fragment.
 */
package com.jalvador.converged.ui.allowance;

import android.graphics.Rect;
import android.view.View;

import com.jalvador.converged.ui.help.HelpFragment;

public final class AllowanceScrollListener implements View.OnScrollChangeListener {
    public final int id;
    public final Rect rect;
    public final Object fragment;
    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        // i to i4 are the new and old scroll x and y from the platform callback, passed through
        // unchanged.
        switch (id) {
            case 0:
                AllowanceFragment.onAppBannerScrolled((AllowanceFragment) fragment, rect, view, i, i2, i3, i4);
                return;
            default:
                HelpFragment.onPromoScrollChanged((HelpFragment) fragment, rect, view, i, i2, i3, i4);
        }
    }

    public AllowanceScrollListener(AllowanceFragment allowanceFragment, Rect rect) {
        this.id = 0;
        this.fragment = allowanceFragment;
        this.rect = rect;
    }

    public AllowanceScrollListener(HelpFragment helpFragment, Rect rect) {
        this.id = 1;
        this.fragment = helpFragment;
        this.rect = rect;
    }
}
