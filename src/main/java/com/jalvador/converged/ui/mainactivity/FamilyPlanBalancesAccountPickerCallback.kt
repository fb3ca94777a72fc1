/*
 * Forwards an account picker's URL map and the stored pull-to-refresh flag to the view model's
 * family plan balance fetch.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.login.OAuthToken

class FamilyPlanBalancesAccountPickerCallback(
    private val model: MainActivityViewModel,
    private val isPullToRefresh: Boolean
) {
    operator fun invoke(urlMap: Map<String, String>, oAuthToken: OAuthToken?) {
        model.getFamilyPlanBalancesFromAccountPicker(urlMap, isPullToRefresh)
    }
}
