/*
 * Loads mobile bill summaries for display and publishes them through billHistoryData as loading,
 * success or error Resource values. A call to getBillSummaries first shows the cached summaries if
 * they have not expired, then fetches fresh ones with a bearer token and, after a 401, refreshes
 * the token and repeats once. Work runs on ioScope and every LiveData write is hopped onto
 * uiScope. Both scopes come from the injected dispatchers and are cancelled together when the
 * ViewModel is cleared.
 */
package com.jalvador.converged.ui.bills.mobile.history

import app.api.headers.ApiRequestHeaders
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.billhistory.MobileBillHistoryData
import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.bills.mobile.history.mapper.convertToViewModel
import com.jalvador.converged.util.IPreferenceUtils
import app.storage.MobileTokenRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.converged.api.BillingApi
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService

class MobileBillHistoryViewModel(
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher,
    private val userDataSource: BillingApi,
    private val authRepo: OAuthTokenService,
    private val apiCacheRepo: DashboardCache,
    private val deviceRepo: DeviceRegistrar,
    private val mobileOAuthTokenDao: MobileTokenRepository,
    private val sharedPreferencesUtils: IPreferenceUtils
) : ViewModel() {

    /**
     * The only output of the load; the UI observes it, and writes after the initial loading value
     * go through uiScope.
     */
    var billHistoryData = MutableLiveData<Resource<MobileBillHistoryData>>()
    /**
     * Built from the injected dispatchers rather than viewModelScope, so onCleared must cancel
     * them by hand.
     */
    val ioScope: CoroutineScope = CoroutineScope(ioDispatcher)
    val uiScope: CoroutineScope = CoroutineScope(mainDispatcher)

    override fun onCleared() {
        super.onCleared()
        ioScope.cancel()
        uiScope.cancel()
    }

    /**
     * Picks the account whose number matches the selection, or the first account when the
     * selection is null or blank. Example: accounts ["A","B"] with no selection gives A's bills
     * labelled "A". A single account ["A"] gives A's bills with a null label. A selection "C" that
     * matches nothing returns null.
     */
    internal fun convertResponse(billSummariesResponse: BillSummariesResponse, selectedFinancialAccountNo: String?): MobileBillHistoryData? {
        val firstFALST = if (!selectedFinancialAccountNo.isNullOrBlank()) {
            billSummariesResponse.financialAccountBillList?.firstOrNull { it.financialAccountNumber == selectedFinancialAccountNo }
        } else {
            billSummariesResponse.financialAccountBillList?.firstOrNull()
        }
        val billSummaryList = firstFALST?.billSummaryList
        val financialAccounts = billSummariesResponse.financialAccountBillList?.map { it.financialAccountNumber }
        // An account number is only passed on when there are at least two accounts to choose
        // between.
        val firstFA = if (financialAccounts.isNullOrEmpty() || financialAccounts.size == 1) {
            null
        } else {
            financialAccounts[0]
        }
        val financialAccountNumber = if (financialAccounts.isNullOrEmpty() || financialAccounts.size == 1) {
            null
        } else {
            selectedFinancialAccountNo ?: firstFA
        }
        // A null result still reaches callers as Resource.success(null), not as an error.
        return if (billSummaryList == null) {
            null
        } else {
            MobileBillHistoryData(billSummaryList.convertToViewModel(financialAccountNumber), financialAccounts.orEmpty())
        }
    }

    /**
     * Needs both urlMap keys. If either is missing, the 401 is reported on the shared
     * ErrorLiveData and the callback never runs, so billHistoryData keeps its loading value.
     */
    private suspend fun handleMobile401(urlMap: Map<String, String>, oAuthToken: OAuthToken?, callback: (Map<String, String>, OAuthToken?) -> Unit) {
        val headerValue = urlMap["authHeaderValue"]
        val refreshUrl = urlMap["refreshUrl"]

        if (headerValue == null || refreshUrl == null) {
            uiScope.launch {
                ErrorLiveData.setError(
                    Resource.error(
                        ErrorResponse(ErrorCode.HTTP401),
                        Resource.Type.MOBILE
                    )
                )
            }
            return
        }

        // Refreshes with the refresh token of the token that failed; the callback gets the new
        // token data, which may be null.
        val mobileOAuthTokenResponse = authRepo.getOAuthToken(oAuthToken?.refresh_token)
        callback(urlMap, mobileOAuthTokenResponse.data)
    }

    /**
     * The cache read and the network fetch are separate launches, so their results post
     * independently and the one posted last remains.
     */
    fun getBillSummaries(urlMap: Map<String, String>, selectedFinancialAccountNo: String? = null, shouldRetryWithOAuthRequest: Boolean = true) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        // Written synchronously with value, so this method must be called on the main thread.
        billHistoryData.value = Resource.loading()

        // The cache is only consulted on the first attempt, not on the repeat after a 401.
        if (shouldRetryWithOAuthRequest) {
            ioScope.launch {
                // 1. Load from CACHE
                val cachedData = apiCacheRepo.getBillSummaries().value
                cachedData?.apply {
                    // Expiry is checked on a second read of the cache entry, and an expired entry
                    // is skipped without posting anything.
                    if (apiCacheRepo.getBillSummaries().isExpired()) return@apply

                    uiScope.launch {
                        val result = convertResponse(this@apply, selectedFinancialAccountNo)
                        billHistoryData.value = Resource.success(result)
                    }
                }
            }
        }

        ioScope.launch {
            val oAuthTokenResponse = authRepo.getDefaultOAuthToken()

            // Validate access token
            val oAuthToken = oAuthTokenResponse.data
            val accessToken = oAuthToken?.access_token
            // Without an access token, the token call's error is posted; if that error is also
            // null, null is posted.
            if (accessToken == null) {
                uiScope.launch {
                    billHistoryData.value = (oAuthTokenResponse.errorResponse?.let {
                        Resource.error(it)
                    })
                }
                return@launch
            }

            headers["Authorization"] = "Bearer $accessToken"
            val selectedMsisDn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
            // The customer id comes from the stored token for the saved MSISDN and falls back to
            // the saved preference.
            val token = mobileOAuthTokenDao.findTokenByMsisdn(selectedMsisDn)
            val li = token?.customerID ?: sharedPreferencesUtils.getString("ECARE_CUSTOMER_ID")
            val response = userDataSource.getBillSummaries(headers, urlMap, li)

            // retry getBillSummaries if ACCESS_TOKEN expires and REFRESH_TOKEN is given
            val errorCode = response.errorCode()
            // On a 401 the token is refreshed and the whole call is repeated once with the same URL map
            // and selection. The callback ignores the refreshed token, and the repeat fetches the
            // default token again.
            if (errorCode == ErrorCode.HTTP401 && shouldRetryWithOAuthRequest) handleMobile401(urlMap, oAuthToken) { uri: Map<String, String>, token: OAuthToken? ->
                uiScope.launch {
                    getBillSummaries(
                        uri,
                        selectedFinancialAccountNo,
                        false
                    )
                }
            } else uiScope.launch {
                if (response.isSuccessful) {
                    // A successful response with no body is treated as a GENERIC error.
                    val body = response.data ?: run {
                        billHistoryData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC))
                        return@launch
                    }

                    val result = convertResponse(body, selectedFinancialAccountNo)
                    billHistoryData.value = Resource.success(result)
                } else {
                    billHistoryData.value = (Resource.error(response.errorResponse ?: ErrorResponse(ErrorCode.GENERIC)))
                }
            }
        }
    }

    /**
     * Only stores the selection; it does not reload the summaries.
     */
    fun saveSelectedFinancialAccountNo(selectedFinancialAccountNo: String) {
        sharedPreferencesUtils.putString("SELECTED_FINANCIAL_ACCOUNT", selectedFinancialAccountNo)
    }
}
