package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.mobile.balance.BalanceHolder
import kotlin.jvm.internal.Ref

/**
 * Stores the primary balance holder in the API cache.
 */
fun cachePrimaryBalanceHolder(viewModel: MainActivityViewModel,
                              primaryBalanceHolder: Ref.ObjectRef<BalanceHolder?>)
{
    // Saves whatever the reference holds at call time, which may be null.
    viewModel.apiCacheRepo.setBalance(primaryBalanceHolder.element)
}
