/*
 * Stores a primary balance in the cached primary-balance entry and stamps it with the current
 * instant.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.mobile.balance.BalanceHolder
import org.threeten.bp.Instant

private fun MainActivityViewModel.storePrimaryBalance(primaryBalanceH: BalanceHolder) {
    val entry = apiCacheRepo.primaryBalanceEntry()
    val now = Instant.now()
    entry.value = primaryBalanceH
    entry.timestamp = now
}
