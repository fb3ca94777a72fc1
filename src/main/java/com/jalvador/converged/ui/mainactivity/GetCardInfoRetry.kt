/*
 * Retry callback that reloads card info after a token refresh.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.login.OAuthToken

internal class GetCardInfoRetry(
    private val viewModel: MainActivityViewModel
) : (Map<String, String>, OAuthToken?) -> Unit {
    /**
     * The persisted token is ignored and only urlMap is used.
     */
    override fun invoke(urlMap: Map<String, String>, persistedToken: OAuthToken?) {
        viewModel.getCardInfo(urlMap)
    }
}
