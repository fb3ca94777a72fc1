/*
 * Loads the unbilled mobile charges for one account and publishes them through upcomingChargesData
 * as loading, success or error Resource states. getUpcomingCharges uses the DashboardCache copy
 * when it exists and has not expired. Otherwise, on the IO scope, it fetches a default OAuth
 * token, calls the billing API with a Bearer header plus msisdn and clientIP, then switches to the
 * UI scope to post the result. Either source is turned into rows and a pound-formatted total by
 * convertResponse. A 401 reply goes to handleMobile401, which refreshes the token and restarts the
 * load, or reports HTTP401 to ErrorLiveData when urlMap lacks the refresh keys.
 */
package com.jalvador.converged.ui.bills.mobile.charges.upcoming

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.upcomingcharges.UnbilledAmountResponse
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.bills.mobile.charges.upcoming.model.UpcomingChargesData
import com.jalvador.converged.ui.bills.mobile.charges.upcoming.model.UpcomingChargesListItem
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.convertToPounds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import app.api.headers.ApiRequestHeaders
import app.converged.api.BillingApi
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService

class MobileUpcomingChargesViewModel(mainDispatcher: CoroutineDispatcher, ioDispatcher: CoroutineDispatcher, private val mobileBillingRepo: BillingApi,
                               private val authRepo: OAuthTokenService,
                               private val apiCacheRepo: DashboardCache ,
                               private val sharedPreferencesUtils: IPreferenceUtils,
                               private val deviceRepo: DeviceRegistrar) : ViewModel() {

    /**
     * Network work runs here; LiveData writes are then moved to uiScope because setValue must be
     * called on the main thread.
     */
    val ioScope = CoroutineScope(ioDispatcher)
    val uiScope = CoroutineScope(mainDispatcher)

    /**
     * Cancelling both scopes stops pending requests and retries from posting to observers after
     * the ViewModel is gone.
     */
    override fun onCleared() {
        ioScope.cancel()
        uiScope.cancel()
        super.onCleared()
    }

    /**
     * Observed by the UI; it holds loading, then success or error, or null when no token and no
     * token error were returned.
     */
    var upcomingChargesData: MutableLiveData<Resource<UpcomingChargesData>> = MutableLiveData()

    /**
     * Only entries whose acctId equals accountId are used. Each known category reads its amount
     * from a different unbilledInfo field, and a null currency falls back to "GBP".
     */
    private fun convertResponse(unbilledAmountResponse: UnbilledAmountResponse,accountId: String): UpcomingChargesData {
        val upcomingChargesDataList = mutableListOf<UpcomingChargesListItem>()
        var upcomingChargesTotal = 0
        // When unbilledAmount is null the block is skipped and the empty result at the end is
        // returned.
        unbilledAmountResponse.unbilledAmount?.apply {
            val upcomingAmountForAccount = filter {
                it.acctId == accountId
            }
            var upcomingChargesDataListItem: UpcomingChargesListItem?
            var chargename = ""
            var amount = 0
            var currency: String? = "GBP"

            // Every matching entry produces a list item, because each when branch builds one; zero
            // amounts are dropped only after the loop.
            for (unbilledAmount in upcomingAmountForAccount) {
                upcomingChargesDataListItem = when (unbilledAmount.category) {
                    "C01" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.recurringCharge.chargeAmt
                        currency = unbilledAmount.unbilledInfo.recurringCharge.currency
                        UpcomingChargesListItem(chargename, amount, currency ?: "GBP")
                    }

                    "C02" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.oneTimeCharge.chargeAmt
                        currency = unbilledAmount.unbilledInfo.oneTimeCharge.currency
                        UpcomingChargesListItem(chargename, amount, currency ?: "GBP")
                    }

                    "C03" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.usageCharge.chargeAmt
                        UpcomingChargesListItem(chargename, amount, "GBP")
                    }

                    "C04" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.adjustment.adjustmentAmount
                        currency = unbilledAmount.unbilledInfo.adjustment.currency
                        UpcomingChargesListItem(chargename, amount, currency ?: "GBP")
                    }

                    "C05" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.billMediumCharge.chargeAmt
                        currency = unbilledAmount.unbilledInfo.billMediumCharge.currency
                        UpcomingChargesListItem(chargename, amount, currency ?: "GBP")
                    }

                    "C06" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.mininumCommitmentCharge.chargeAmt
                        currency = unbilledAmount.unbilledInfo.mininumCommitmentCharge.currency
                        UpcomingChargesListItem(chargename, amount, currency ?: "GBP")
                    }

                    "C07" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.discount.chargeAmt
                        currency = unbilledAmount.unbilledInfo.discount.currency
                        UpcomingChargesListItem(chargename, amount, currency ?: "GBP")
                    }

                    "C08" -> {
                        chargename = unbilledAmount.category
                        amount = unbilledAmount.unbilledInfo.tax.taxAmt
                        currency = unbilledAmount.unbilledInfo.tax.currency
                        UpcomingChargesListItem(chargename, amount, currency ?: "GBP")
                    }

                    else -> {
                        chargename = unbilledAmount.category
                        amount = 0
                        currency = "GBP"
                        UpcomingChargesListItem(chargename, amount, "GBP")
                    }

                }
                // The total sums all matching entries regardless of their currency. Example: C01
                // 1000, C08 200 and an unknown C99 give a total of 1200 and a two-item list.
                upcomingChargesTotal +=amount
                upcomingChargesDataListItem?.apply {
                    upcomingChargesDataList.add(this)
                }
            }
            // remove the items with 0 amount
            val finalUpcomingChargesList = upcomingChargesDataList.filter { item -> item.amount != 0 }
            // The total is passed through convertToPounds and always prefixed with "£".
            return UpcomingChargesData(finalUpcomingChargesList, "£${upcomingChargesTotal.convertToPounds()}")
        }
        // Reached only when the response has no unbilledAmount list.
        return UpcomingChargesData(emptyList(), "£0.00")
    }

    /**
     * Function to handle Mobile HTTP 401.
     * If the auth header or refresh url is missing from [urlMap], sets an HTTP 401 error in [ErrorLiveData].
     * Otherwise triggers a refresh OAuthToken request and retries the original Mobile API call with the new token.
     *
     * @param runApi The API function to run after the [OAuthToken] refresh
     */
    private suspend fun handleMobile401(urlMap: Map<String, String>, token: OAuthToken?, runApi: ((Map<String,String>, OAuthToken?) -> Unit)) {
        //No Authheader or refresh url available - error now
        if (urlMap["authHeaderValue"] == null ||urlMap["refreshUrl"] == null) {
              // Missing refresh details end the flow with an app-wide 401 error;
              // upcomingChargesData keeps its loading value in this case.
              uiScope.launch {
                ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.MOBILE))
             }
        }
        else{ //Make refresh call - then retry api
            // A null token passes a null refresh token to the refresh call.
            val newToken = authRepo.getOAuthToken(token?.refresh_token)
            // The refreshed token data, possibly null, is handed to runApi along with the same
            // urlMap.
            runApi(urlMap,newToken.data)
        }
    }

    /**
     * Must be called on the main thread, since it sets upcomingChargesData.value directly before
     * any coroutine starts.
     */
    fun getUpcomingCharges(urlMap: Map<String, String>,accountId: String, msisdn: String?, clientIP: String?){
        val deviceHeaders = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        // Loading is posted on every call, including the retry after a 401, before the cache is
        // checked.
        upcomingChargesData.value = Resource.loading()
        val cachedUnbilledAmount = apiCacheRepo.getUnbilledAmount().value
        // A cached value is used only when present and not expired; otherwise a network fetch is
        // attempted.
        if (cachedUnbilledAmount == null || apiCacheRepo.getUnbilledAmount().isExpired()) {
            // Both query values are required for the API call; if either is null the request is
            // not made and a GENERIC error is posted.
            if ( msisdn != null && clientIP!=null) {
            ioScope.launch {
                // Each attempt starts from the default token rather than a previously refreshed
                // one.
                val oauthTokenResource = authRepo.getDefaultOAuthToken()
                oauthTokenResource.data?.access_token?.let {accessToken ->
                    deviceHeaders["Authorization"] = "Bearer $accessToken"
                    // msisdn and clientIP are sent as a separate parameter map alongside the
                    // headers and urlMap.
                    val response = mobileBillingRepo.getUnbilledAmount(deviceHeaders, urlMap, mapOf(Pair("msisdn", msisdn), Pair("clientIP", clientIP)))
                    if (response.errorCode() == ErrorCode.HTTP401) {
                        // The retry lambda ignores the refreshed token it receives and simply
                        // reruns getUpcomingCharges on the UI scope, which repeats the cache check
                        // and token fetch.
                        handleMobile401(urlMap, oauthTokenResource.data) { url, token ->
                            uiScope.launch {
                                getUpcomingCharges(url,accountId, msisdn, clientIP)
                            }
                        }
                    } else uiScope.launch {
                        // A successful reply with no body, or a failed reply with no
                        // errorResponse, both become a GENERIC error.
                        when {
                            response.isSuccessful -> {
                                response.data?.let {
                                upcomingChargesData.value = Resource.success(convertResponse(it,accountId))
                            } ?: run {
                                upcomingChargesData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC))
                            }
                        }
                        else ->
                            response.errorResponse?.let { error ->
                                upcomingChargesData.value = Resource.error(error)
                            } ?: run {
                                upcomingChargesData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC))
                            }
                    }
                    }
                } ?: let {
                    // Reached when the default token or its access_token is missing; the token's
                    // own error is forwarded if there is one.
                    uiScope.launch {
                        oauthTokenResource.errorResponse?.let { error ->
                            upcomingChargesData.value = Resource.error(error)
                        } ?: let {
                            // Observers receive null here, not an error Resource.
                            upcomingChargesData.value = null
                        }
                    }

                }
            }

        } else {
            // Both values are logged so the missing one can be identified.
            Logger.log("getUpcomingCharges request. msisdn: $msisdn clientIP: $clientIP")
            upcomingChargesData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC))
        }

        } else {
            // The cached response is converted synchronously, so no coroutine or token call is
            // made on this path.
            upcomingChargesData.value = Resource.success(convertResponse(cachedUnbilledAmount,accountId))
        }
    }


}
