package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.mobile.balance.BalanceHolder

/**
 * Returns the cached balance holder, or fetches fresh balance data when nothing is cached.
 */
suspend fun resolvePrimaryBalanceHolder(balanceFromCache: BalanceHolder?,
                                        viewModel: MainActivityViewModel): BalanceHolder?
{
    // A cached holder always wins; the fetch runs only when the cache is null, and its result may
    // be null.
    return if (balanceFromCache != null) {
        balanceFromCache
    } else {
        viewModel.fetchBalanceData()
    }
}
