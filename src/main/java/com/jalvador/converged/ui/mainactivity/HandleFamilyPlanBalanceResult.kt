/*
 * Acts only on the error side of a family plan balance response and keeps retry state in the view
 * model's balanceApiRetry flag, which alternates between 401s. The first 401 sets it and hands
 * re-authentication to handleMobile401 with an account picker callback; the next clears it and
 * reports the error on the UI scope.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import kotlinx.coroutines.launch

/**
 * Handles a failed family plan balance response: on a 401 for an eCare login the call is
 * retried once after re-authentication, otherwise the error is passed to the UI.
 */
suspend fun handleFamilyPlanBalanceResult(
    response: Resource<Balance>,
    ecareLogin: Boolean,
    viewModel: MainActivityViewModel,
    urlMap: Map<String, String>,
    persistedToken: Resource<OAuthToken>?,
    isPullToRefresh: Boolean
) {
    // A response without errorResponse does nothing here, leaving balanceApiRetry as it was.
    response.errorResponse?.let {
        when(response.errorCode()) {
            ErrorCode.HTTP401 -> {
                if(ecareLogin) {
                    if(!viewModel.balanceApiRetry) {
                        // Set before handleMobile401, so the next 401 handled here takes the
                        // reporting branch.
                        viewModel.balanceApiRetry = true
                        viewModel.handleMobile401(urlMap, persistedToken?.data,
                            FamilyPlanBalancesAccountPickerCallback(viewModel, isPullToRefresh)::invoke
                        )
                    } else {
                        // Cleared so that a later refresh gets its one retry again.
                        viewModel.balanceApiRetry = false
                        viewModel.uiScope.launch { FamilyPlanBalancesErrorReporter(response)() }
                    }
                } else {
                    viewModel.returnBalanceDataToUI(Resource.error(it))
                }
            } else -> {
            viewModel.returnBalanceDataToUI(Resource.error(it))
        }
        }
    }
}
