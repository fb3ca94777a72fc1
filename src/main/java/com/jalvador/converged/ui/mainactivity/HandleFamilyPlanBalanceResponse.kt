/*
 * Handles a family-plan balance response. A 401 during an ecare login is passed to handleMobile401
 * once, with a callback that calls getFamilyPlanBalances again. A second 401 in a row posts the
 * error to ErrorLiveData on the UI scope. Any other response forwards its error, if present, to
 * returnBalanceDataToUI.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.ui.ErrorLiveData
import kotlinx.coroutines.launch

internal suspend fun MainActivityViewModel.handleFamilyPlanBalanceResponse(
    response: Resource<Balance>,
    ecareLogin: Boolean,
    urlMap: Map<String, String>,
    persistedToken: Resource<OAuthToken>?,
    isPullToRefresh: Boolean
) {
    if (response.errorCode() == ErrorCode.HTTP401 && ecareLogin) {
        // balanceApiRetry allows a single retry: the first 401 sets it, and the next 401 clears it
        // and surfaces the error instead.
        if (!balanceApiRetry) {
            balanceApiRetry = true

            handleMobile401(
                urlMap,
                persistedToken?.data
            ) { urlMap, _ ->
                getFamilyPlanBalances(
                    urlMap,
                    isPullToRefresh
                )
            }
        } else {
            balanceApiRetry = false
            uiScope.launch {
                ErrorLiveData.setError(response)
            }
        }
    } else {
        // A response with no errorResponse publishes nothing here.
        response.errorResponse?.let { error ->
            returnBalanceDataToUI(
                Resource.error(
                    error
                )
            )
        }
    }
}
