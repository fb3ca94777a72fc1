/*
 * Dispatches each click wired through this listener on HelpFragment to one of nineteen static
 * handlers on that fragment. Each view gets its own instance carrying the fragment and an action
 * code. onClick switches on that code and passes both the fragment and the clicked view along. The
 * targets include promotional banners, per-product help topics, contact routes such as chat and
 * contact us, and FAQ search.
 */
package com.jalvador.converged.ui.help;

import android.view.View;

public final class HelpFragmentClickListener implements View.OnClickListener {
    /**
     * Selects the handler. It is set once in the constructor and cannot change afterwards, because
     * the field is final.
     */
    public final int action;
    public final HelpFragment fragment;

    public HelpFragmentClickListener(HelpFragment helpFragment, int i) {
        this.action = i;
        this.fragment = helpFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 17 each have their own case. The device-help handler serves code 18 and also
        // any code outside 0 to 17, such as -1 or 40, so a mistyped code opens device help rather
        // than throwing.
        switch (this.action) {
            case 0:
                HelpFragment.onFmcCableInfoClick(this.fragment, view);
                return;
            case 1:
                HelpFragment.onConnectBannerClick(this.fragment, view);
                return;
            case 2:
                HelpFragment.onTvControlBannerClick(this.fragment, view);
                return;
            case 3:
                HelpFragment.onTvGoBannerClick(this.fragment, view);
                return;
            case 4:
                HelpFragment.onStoreBannerClick(this.fragment, view);
                return;
            case 5:
                HelpFragment.onBillingPaymentsClick(this.fragment, view);
                return;
            case 6:
                HelpFragment.onEmailAppsClick(this.fragment, view);
                return;
            case 7:
                HelpFragment.onFixingAnIssueClick(this.fragment, view);
                return;
            case 8:
                HelpFragment.onMovingHomeClick(this.fragment, view);
                return;
            case 9:
                HelpFragment.onFmcMobileInfoClick(this.fragment, view);
                return;
            case 10:
                HelpFragment.onContactUsClick(this.fragment, view);
                return;
            case 11:
                HelpFragment.onSearchFaqsClick(this.fragment, view);
                return;
            case 12:
                HelpFragment.onChatClick(this.fragment, view);
                return;
            case 13:
                HelpFragment.onBroadbandHelpClick(this.fragment, view);
                return;
            case 14:
                HelpFragment.onMobileHelpClick(this.fragment, view);
                return;
            case 15:
                HelpFragment.onTvHelpClick(this.fragment, view);
                return;
            case 16:
                HelpFragment.onPhoneHelpClick(this.fragment, view);
                return;
            case 17:
                HelpFragment.onCommunityClick(this.fragment, view);
                return;
            default:
                HelpFragment.onDeviceHelpClick(this.fragment, view);
                return;
        }
    }
}
