/*
 * Fetches the mobile balance as a suspend block and hands the outcome to MainActivityViewModel.
 * For ecare logins it first loads the persisted OAuth token and adds it as a Bearer header. A
 * successful response with a non-null body is saved to shared preferences and the balance DAO,
 * then a navigation action is launched and a success Resource goes to the UI. Failures are handled
 * on the view model's uiScope, where an ecare 401 triggers one token refresh before the error is
 * shown.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.ErrorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GetBalanceBlock(
        private val isEcareLogin: Boolean,
        private val viewModel: MainActivityViewModel,
        private val headers: MutableMap<String, String>,
        private val url: String,
        private val authData: Map<String, String>,
        private val urlMap: Map<String, String>,
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Kept outside the if so the 401 branch can pass the token's data to handleMobile401.
        var persistedToken: Resource<OAuthToken>? = null
        if (isEcareLogin) {
            persistedToken = viewModel.authRepo.getDefaultOAuthToken()
            val accessToken = persistedToken.data?.access_token
            if (null != accessToken) {
                headers["Authorization"] = "Bearer $accessToken"
            } else {
                // With no access token, the error is reported only when errorResponse is set.
                persistedToken.errorResponse?.let {
                    viewModel.returnBalanceDataToUI(
                        Resource.error(
                            it
                        )
                    )
                }
            }
        }
        val authParams = withContext(viewModel.mainDispatcher) {
            authData
        }
        val balanceApiResponse =
            viewModel.mobileBalanceRepo.getBalance(headers, authParams, url)
        val balanceSuccess: Balance? = balanceApiResponse.body()
        if (balanceApiResponse.isSuccessful && balanceSuccess != null) {
            // The msisdn key is written only for non-ecare logins.
            if (!isEcareLogin) {
                balanceSuccess.msisdn?.let {
                    viewModel.sharedPreferences.putString("msisdn", it)
                }
            }
            balanceSuccess.subscriberId?.let {
                viewModel.sharedPreferences.putString(
                    "SUBSCRIBER_ID",
                    it
                )
            }
            val balanceHolder = BalanceHolder(balanceSuccess)
            viewModel.balanceDao.insertBalance(balanceSuccess)
            // The subscribers list is sorted in place before the user rule is set and the data
            // reaches the UI.
            balanceSuccess.subscribers.sort()
            viewModel.setUserRuleForPrimaryUser(balanceSuccess, isEcareLogin)
            viewModel.uiScope.launch { GetBalanceMobileNavAction(viewModel, balanceHolder, balanceSuccess)() }
            viewModel.returnBalanceDataToUI(
                Resource.success(
                    balanceHolder,
                    Resource.Type.MOBILE
                ), DataEvent.Origin.MOBILE_HOME
            )
        } else {
            viewModel.uiScope.launch {
                val errorCode = balanceApiResponse.errorCode()
                // ERROR1008 goes straight to the shared ErrorLiveData.
                if (errorCode == ErrorCode.ERROR1008) {
                    ErrorLiveData.setError(balanceApiResponse)
                } else if (errorCode == ErrorCode.HTTP401 && isEcareLogin) {
                    // balanceApiRetry allows one refresh per failure cycle: the first 401 sets it
                    // and refreshes through GetBalanceRetryListener, and a second 401 in a row
                    // clears it and shows the error.
                    if (!viewModel.balanceApiRetry) {
                        viewModel.balanceApiRetry = true
                        viewModel.handleMobile401(
                            urlMap,
                            persistedToken?.data,
                            GetBalanceRetryListener(viewModel)
                        )
                    } else {
                        viewModel.balanceApiRetry = false
                        viewModel.uiScope.launch { GetBalanceErrorAction(balanceApiResponse)() }
                    }
                } else {
                    // Any other failure reaches the UI only if errorResponse is set.
                    balanceApiResponse.errorResponse?.let {
                        viewModel.returnBalanceDataToUI(
                            Resource.error(
                                it
                            )
                        )
                    }
                }
            }
        }
    }
}
