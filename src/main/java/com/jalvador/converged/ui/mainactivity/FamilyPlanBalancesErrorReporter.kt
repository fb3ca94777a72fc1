/*
 * Hands the stored balance resource to ErrorLiveData.setError each time it is invoked from a
 * coroutine.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.ui.ErrorLiveData

class FamilyPlanBalancesErrorReporter(
    private val response: Resource<Balance>
) {
    suspend operator fun invoke() {
        ErrorLiveData.setError(response)
    }
}
