/*
 * One object serves two roles for MobileServicesFragment: it configures tabs for a
 * TabLayoutMediator and answers pull-to-refresh from a SwipeRefreshLayout, forwarding both to
 * static fragment methods.
 */
package com.jalvador.converged.ui.services;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class MobileServicesTabRefreshListener implements TabLayoutMediator.TabConfigurationStrategy, SwipeRefreshLayout.OnRefreshListener {
    public final MobileServicesFragment fragment;

    public MobileServicesTabRefreshListener(final MobileServicesFragment fragment, final int action) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfigureTab(final TabLayout.Tab tab, final int position) {
        // The mediator passes the zero-based position of each tab it creates.
        MobileServicesFragment.configureTab(this.fragment, tab, position);
    }

    @Override
    public final void onRefresh() {
        MobileServicesFragment.handleSwipeRefresh(this.fragment);
    }
}
