package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.login.OAuthToken

/**
 * Reloads the dashboard with the given URL map.
 */
internal fun MainActivityViewModel.handleDashboardUrlMap(
    urlMap: Map<String, String>,
    token: OAuthToken,
    isMfa: Boolean,
) {
    // All behaviour, including the isMfa flag, is left to getDashboard.
    getDashboard(urlMap, token, isMfa)
}
