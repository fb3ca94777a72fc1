/*
 * Saves the given primary balance holder to the view model's API cache repository when invoked.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.mobile.balance.BalanceHolder

class FamilyPlanBalanceCacheSaver(
    private val model: MainActivityViewModel,
    private val primaryBalanceHolder: BalanceHolder
) {
    suspend operator fun invoke() {
        model.apiCacheRepo.setBalance(primaryBalanceHolder)
    }
}
