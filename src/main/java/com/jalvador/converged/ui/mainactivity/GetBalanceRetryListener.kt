/*
 * Retry callback that ignores the OAuth token it receives and simply reruns getBalance with the
 * URL map.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.login.OAuthToken

class GetBalanceRetryListener(val model: MainActivityViewModel) : (Map<String, String>, OAuthToken?) -> Unit {
  override operator fun invoke(urlMap: Map<String, String>, oAuthToken: OAuthToken?) {
    model.getBalance(urlMap)
  }
}
