/*
 * Caches the balance holder, then sets the UI state to UpdateMobileBottomNavBar with the primary
 * user's balance.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder

class GetBalanceMobileNavAction(val model: MainActivityViewModel,
                                val balanceHolder: BalanceHolder,
                                val primaryUser: Balance) {
  operator fun invoke() {
    // Caching comes first, so observers of the new state can already find this holder in
    // apiCacheRepo.
    model.apiCacheRepo.setBalance(balanceHolder)
    model._uiState.value = MainActivityUiState.UpdateMobileBottomNavBar(primaryUser)
  }
}
