/*
 * Adapts a roaming profile update to a two-argument function that handleMobile401 can call as its
 * retry step.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.dev.virginmobile.data.enumtype.MARoaming

internal class SetSubscriberRoamingProfileCallback(
    private val spendControlsViewModel: SpendControlsViewModel,
    private val balanceHolder: BalanceHolder,
    private val action: MARoaming
) : Function2<Map<String, String>, OAuthToken?, Unit> {
    override fun invoke(urlMap: Map<String, String>, oAuthToken: OAuthToken?) {
        // The token argument is ignored; the stored holder and action are reused with the urlMap
        // passed in.
        spendControlsViewModel.setSubscriberRoamingProfile(balanceHolder, urlMap, action)
    }
}
