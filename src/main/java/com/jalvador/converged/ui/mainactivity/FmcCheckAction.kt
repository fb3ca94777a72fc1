/*
 * Invoking starts a balance fetch through the view model with the URL map.
 */
package com.jalvador.converged.ui.mainactivity

class FmcCheckAction(val model: MainActivityViewModel, val urlMap: Map<String, String>) {
  operator fun invoke() {
    model.getBalance(urlMap)
  }
}
