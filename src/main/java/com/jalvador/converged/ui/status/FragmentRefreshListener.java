/*
 * Lets one refresh-listener class serve two screens: the constructor overload that is called
 * records which fragment type was given, and onRefresh casts the stored Object back to that type
 * before calling its static swipe handler.
 */
package com.jalvador.converged.ui.status;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvador.converged.ui.plan.MobilePlanFragment;

// Forwards swipe-to-refresh to either a StatusFragment or a MobilePlanFragment.
public final class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int selector;
    public final Object fragment;

    public FragmentRefreshListener(StatusFragment fragment) {
        // The selector is fixed by the overload rather than passed in, so the cast in onRefresh
        // always matches the stored fragment's type.
        selector = 0;
        this.fragment = fragment;
    }

    public FragmentRefreshListener(MobilePlanFragment fragment) {
        selector = 1;
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        switch (selector) {
            case 0:
                StatusFragment.onSwipeRefresh((StatusFragment)fragment);
                break;
            case 1:
            default:
                MobilePlanFragment.onSwipeToRefresh((MobilePlanFragment)fragment);
        }
    }
}
