/*
 * Backs the cable bills screen by fetching the account bill summary, the customer value statement,
 * a chat-card flag and direct debit details, and by sending billing states to analytics. Each
 * network path first refreshes the OAuth token, builds headers from the access token and the
 * stored "GUID" preference, and calls the API on ioScope. It then posts the result to a LiveData
 * on uiScope. Responses with 404 or 400 are sent to the screen's own LiveData, while other
 * failures usually go to the app-wide ErrorLiveData. Customer value statements are read from and
 * written to the shared DashboardCache, so repeated calls skip the network until the cached entry
 * expires.
 */
package com.jalvador.converged.ui.bills.cable.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.model.cable.bill.BillResponse
import com.jalvador.converged.model.cable.bill.DirectDebitDetails
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.dcvs.BestBitsData
import com.jalvador.converged.model.dcvs.CustomerValueStatement
import com.jalvador.converged.model.dcvs.ProductType
import com.jalvador.converged.model.dcvs.shouldShowDcvsBanner
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import app.converged.api.OAuthTokenService
import app.converged.api.BillApi
import app.converged.api.DashboardCache
import app.converged.api.RemoteConfigRepository
import app.converged.api.ConvergedApi

/**
 * Every repository, preference store and coroutine context comes from the injector at
 * construction, so tests can supply fakes through a different DependencyInjector.
 */
class BillsViewModel(dependencyInjector: DependencyInjector) : ViewModel() {


    private val cableViewBillRepo: BillApi = dependencyInjector.getCableViewBillRepository()

    private val manageUserRepo: ConvergedApi = dependencyInjector.getManageUserRepo()
    internal val apiCacheRepo: DashboardCache = dependencyInjector.getCacheApi()
    private val authRepo: OAuthTokenService = dependencyInjector.getAuthenticationRepo()
    /**
     * Every LiveData write from a background call is wrapped in a launch on this scope, because
     * setting LiveData.value is only allowed on the main thread.
     */
    internal val uiScope: CoroutineScope = CoroutineScope(dependencyInjector.getMainScope())
    /**
     * Token refresh and API calls run here so the main thread is not blocked while they wait.
     */
    private val ioScope: CoroutineScope = CoroutineScope(dependencyInjector.getIoScope())
    private val sharedPreferences: IPreferenceUtils =
        dependencyInjector.getPreferencesUtils()

    private val configRepository: RemoteConfigRepository = dependencyInjector.getConfigRepository()

    private var _billUrl = MutableLiveData<Resource<String>>()

    /**
     * Unlike _billUrl, the payment URL result is wrapped in DataEvent before it is posted.
     */
    private var _makePaymentUrl = MutableLiveData<DataEvent<Resource<String>>>()


    private var _directDebitDetails = MutableLiveData<DirectDebitDetails>()

    private var _billHistoryData = MutableLiveData<Resource<BillHistory>>()

    val billHistoryData: LiveData<Resource<BillHistory>>
        get() = _billHistoryData

    val billUrl: LiveData<Resource<String>>
        get() = _billUrl

    private var _customerValueStatementLiveData = MutableLiveData<Resource<BestBitsData>>()

    /**
     * Written only from getChatCardVisibility, which hops back to uiScope before setting it.
     */
    internal val _chatCardVisibility = MutableLiveData<DataEvent<Boolean>>()


    companion object {

        // These two counts select the first two branches of logBillingStatusToAnalytics, and every
        // other count falls to the else branch.
        private const val NO_BILLS_COUNT = 0
        private const val ONE_BILL_COUNT = 1

        const val BROADBAND_SERVICE_TYPE = "BROADBAND"
        // Name of the usage-summary entry whose value becomes BestBitsData.dataBurned.
        const val BROADBAND_USAGE_SUMMARY = "BB_DOWNLOAD_GB_M1"
    }


    /**
     * For example, 0 logs NoBillsYet, 1 logs FirstBillOnly, and 5 logs Exist; a negative count
     * also reaches the else branch and logs Exist.
     */
    fun logBillingStatusToAnalytics(billCount: Int) {
        val additionalParamsValue = when (billCount) {
            NO_BILLS_COUNT -> AdditionalParamsValue.Cable_Bills_NoBillsYet

            ONE_BILL_COUNT -> AdditionalParamsValue.Cable_Bills_FirstBillOnly

            else -> AdditionalParamsValue.Cable_Bills_Exist
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Bills",
            AdditionalParamsKey.Cable_Bills_BillingStatus to additionalParamsValue
        )
    }

    /**
     * Logs the direct debit state under the same "Nav_Cable_Bills" screen name that the other
     * status loggers use.
     */
    fun logDirectDebitStatusToAnalytics(isDirectDebitSetup: Boolean) {
        val additionalParamsValue =
            if (isDirectDebitSetup) AdditionalParamsValue.Cable_Bills_DDSetup_Yes
            else AdditionalParamsValue.Cable_Bills_DDSetup_No

        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Bills",
            AdditionalParamsKey.Cable_Bills_DDStatus to additionalParamsValue
        )
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * The when is used as a value over every enum entry, so it must cover every case; adding a
     * payment status will not compile until a branch for it is added here.
     */
    fun logPaymentStatusToAnalytics(status: BillResponse.BILL_PAYMENT_STATUS) {
        val additionalParamsValue = when (status) {
            BillResponse.BILL_PAYMENT_STATUS.PAID -> AdditionalParamsValue.Cable_Bills_Paid
            BillResponse.BILL_PAYMENT_STATUS.PART_PAID -> AdditionalParamsValue.Cable_Bills_PartPaid
            BillResponse.BILL_PAYMENT_STATUS.OVERDUE -> AdditionalParamsValue.Cable_Bills_Overdue
            BillResponse.BILL_PAYMENT_STATUS.PART_PAID_OVERDUE -> AdditionalParamsValue.Cable_Bills_OverduePartPaid
            BillResponse.BILL_PAYMENT_STATUS.DIRECT_DEBIT_FAILED -> AdditionalParamsValue.Cable_Bills_DDFailed
            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED -> AdditionalParamsValue.Cable_Bills_Suspended
            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED_IN_ARREARS -> AdditionalParamsValue.Cable_Bills_SuspendedInArrears
            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED_OVER_CREDIT_IN_ARREARS -> AdditionalParamsValue.Cable_Bills_SuspendedOverCreditAndInArrears
            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED_OVER_CREDIT -> AdditionalParamsValue.Cable_Bills_SuspendedOverCredit
            BillResponse.BILL_PAYMENT_STATUS.DISCONNECTED -> AdditionalParamsValue.Cable_Bills_Disconnected
            BillResponse.BILL_PAYMENT_STATUS.CLOSE_TO_LIMIT -> AdditionalParamsValue.Cable_Bills_CloseToCreditLimit
            BillResponse.BILL_PAYMENT_STATUS.UNKNOWN -> AdditionalParamsValue.Undefined
        }

        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Bills",
            AdditionalParamsKey.Cable_Bills_PaymentStatus to additionalParamsValue
        )
    }


    val directDebitDetails: LiveData<DirectDebitDetails>
        get() = _directDebitDetails

    val makePaymentUrl: LiveData<DataEvent<Resource<String>>>
        get() = _makePaymentUrl


    /**
     * If the token refresh returns no data or no access token, the coroutine ends without posting
     * anything, so observers of makePaymentUrl get no value.
     */
    fun getPaymentUrl() {
        ioScope.launch {
            authRepo.refreshOAuthToken().data?.let {
                val authToken = it.access_token ?: return@launch
                // A missing GUID preference is sent as an empty string rather than stopping the
                // request.
                val guId = sharedPreferences.getString("GUID") ?: ""
                val urlCableViewBill = ApiRequestHeaders.getCableBillHistoryUrl()
                val getAccountBillSummaryHeader = ApiRequestHeaders.getAccountBillSummaryHeaders(
                    authToken,
                    "VMMD-requestID",
                    guId
                )

                // This is the same bill-summary request that getBillUrl and getBillHistory make;
                // only the field read from the response differs.
                val paymentUrl =
                    cableViewBillRepo.getBillHistory(
                        urlCableViewBill,
                        getAccountBillSummaryHeader
                    );

                if (paymentUrl.isSuccessful) {
                    uiScope.launch {

                        paymentUrl.data?.let {

                            // A successful response whose first statement has no payment URL, or
                            // has no statements at all, is still posted as success, with a null
                            // URL.
                            val newPaymentUrl = Resource.success(
                                getMakeAPaymentUrl(it)
                            )
                            _makePaymentUrl.value = DataEvent(newPaymentUrl)

                        }

                        // A successful call with no body skips the let above, so a generic error
                        // goes to the app-wide channel instead of makePaymentUrl.
                        if (paymentUrl.data == null) {
                            ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                        }

                    }
                } else {
                    uiScope.launch {
                        // Only 404 and 400 are treated as screen-level errors carried on
                        // makePaymentUrl; any other failure resource is passed whole to
                        // ErrorLiveData.
                        if (paymentUrl.errorCode() == ErrorCode.HTTP404 || paymentUrl.errorCode() == ErrorCode.HTTP400) {
                            var errorMakeAPayment = Resource.error<String>(
                                paymentUrl.errorResponse!!
                            )
                            _makePaymentUrl.value = DataEvent(errorMakeAPayment)
                        } else {
                            ErrorLiveData.setError(paymentUrl)
                        }
                    }
                }
            }
        }
    }

    /**
     * The plain let still runs when the chain yields null, and isNullOrEmpty covers both null and
     * an empty list. With statements [A, B], this returns A.paymentURL.
     */
    internal fun getMakeAPaymentUrl(item: BillHistory): String? {
        item?.getAccountBillSummaryResponse?.success?.statement.let {
            return if (it.isNullOrEmpty()) {
                return null
            } else {
                it[0].paymentURL
            }
        }
    }

    /**
     * Same first-statement rule as getMakeAPaymentUrl, but it reads vieweBillURL; an empty or
     * missing statement list gives null.
     */
    internal fun getViewLatestBillUrl(item: BillHistory): String? {

        item?.getAccountBillSummaryResponse?.success?.statement.let {
            return if (it.isNullOrEmpty()) {
                null
            } else {
                it[0].vieweBillURL
            }
        }
    }

    /**
     * Follows the same token, header and error rules as getPaymentUrl, but posts to billUrl
     * directly, without a DataEvent wrapper.
     */
    fun getBillUrl() {
        ioScope.launch {
            authRepo.refreshOAuthToken().data?.let {

                val authToken = it.access_token ?: return@launch
                val guId = sharedPreferences.getString("GUID") ?: ""
                val urlCableViewBill = ApiRequestHeaders.getCableBillHistoryUrl()

                val getAccountBillSummaryHeader = ApiRequestHeaders.getAccountBillSummaryHeaders(
                    authToken,
                    "VMMD-requestID",
                    guId
                )

                val billUrl =
                    cableViewBillRepo.getBillHistory(urlCableViewBill, getAccountBillSummaryHeader);

                if (billUrl.isSuccessful) {
                    uiScope.launch {
                        // A null body goes to the app-wide error channel, and billUrl keeps its
                        // previous value.
                        if (billUrl.data == null) {
                            ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                        } else {
                            val newBillUrl = Resource.success(
                                billUrl.data?.let { it1 -> getViewLatestBillUrl(it1) }
                            )

                            _billUrl.value = newBillUrl
                        }
                    }
                } else {
                    uiScope.launch {
                        // As with the payment URL, only 404 and 400 are kept on the screen's own
                        // LiveData; other errors go to ErrorLiveData.
                        if (billUrl.errorCode() == ErrorCode.HTTP404 || billUrl.errorCode() == ErrorCode.HTTP400) {
                            val errorresoponseBill = Resource.error<String>(billUrl.errorResponse!!)
                            _billUrl.value = errorresoponseBill
                        } else {
                            ErrorLiveData.setError(billUrl)
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading state is set synchronously before the coroutine starts, so this method has to be
     * called from the main thread.
     */
    fun getBillHistory() {
        _billHistoryData.value = Resource.loading();
        ioScope.launch {

            // A missing token is logged and reported to ErrorLiveData, after which the coroutine
            // returns without writing a new value to _billHistoryData.
            val accessToken = authRepo.refreshOAuthToken().data?.access_token ?: run {
                Logger.log("Null persisted OAuthToken access token")
                ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                return@launch
            }

            val guId = sharedPreferences.getString("GUID") ?: ""
            val billHistoryUrl = ApiRequestHeaders.getCableBillHistoryUrl()

            val accountBillSummaryHeaders = ApiRequestHeaders.getAccountBillSummaryHeaders(
                accessToken,
                "VMMD-requestID",
                guId
            )
            val billHistoryResponse =
                cableViewBillRepo.getBillHistory(
                    billHistoryUrl,
                    accountBillSummaryHeaders)

            // Unlike the URL methods, every failure code here, 404 and 400 included, becomes a
            // generic error on billHistoryData, and the raw response is posted as is on success.
            uiScope.launch {
                if (billHistoryResponse.isSuccessful) {
                    _billHistoryData.value = billHistoryResponse
                } else {
                    _billHistoryData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC))
                }
            }
        }
    }


    /**
     * A cached statement that has not expired is used without a network call; otherwise a fresh
     * one is fetched, cached and mapped to BestBitsData.
     */
    fun getCustomerValueStatement(urlMap: Map<String, String>) {
        var cachedCustomerValueStatement: CustomerValueStatement? =
            apiCacheRepo.getCustomerValueStatement().value

        // The cache entry is read twice: once for its value and once to check whether it has
        // expired.
        if (cachedCustomerValueStatement == null || apiCacheRepo.getCustomerValueStatement()
                .isExpired()
        ) {
            ioScope.launch {
                val accessToken = authRepo.refreshOAuthToken().data?.access_token ?: run {
                    Logger.log("Null persisted OAuthToken access token")
                    ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                    return@launch
                }
                val customerValueStatementHeader: Map<String, String> =
                    ApiRequestHeaders.buildMwmdHeaders(
                        accessToken,
                        sharedPreferences.getString("GUID")
                    )

                // If urlMap has no "getCustomerValueStatement" key, the coroutine stops silently
                // after the token refresh, and nothing is posted.
                val getCustomerValueStatementURL =
                    urlMap["getCustomerValueStatement"] ?: return@launch

                val customerValueStatementResource =
                    manageUserRepo.getCustomerValueStatement(
                        customerValueStatementHeader,
                        getCustomerValueStatementURL
                    )

                uiScope.launch {
                    if (customerValueStatementResource.isSuccessful) {
                        // The statement is cached before the banner check, so a later call within
                        // the expiry window takes the cached branch even when no banner is shown.
                        apiCacheRepo.setCustomerValueStatement(customerValueStatementResource.body()!!.response.success)


                        customerValueStatementResource.data?.response?.success?.let { success ->
                            val shouldShowDcvsBanner = success.shouldShowDcvsBanner()

                            // When the banner should not be shown, a generic error is posted, so
                            // observers see the same result as for a failed call.
                            if (shouldShowDcvsBanner) {
                                _customerValueStatementLiveData.value =
                                    Resource.success(convertToData(success))
                            } else {
                                _customerValueStatementLiveData.value =
                                    Resource.error(ErrorResponse(ErrorCode.GENERIC))
                            }
                        }
                    } else {
                        _customerValueStatementLiveData.value =
                            Resource.error(ErrorResponse(ErrorCode.GENERIC))
                    }
                }

            }
        } else {
            // On a cache hit, a value is posted only when the banner should be shown; otherwise
            // observers keep whatever value they already had.
            uiScope.launch {
                cachedCustomerValueStatement?.let { cachedResponse ->
                    if (cachedResponse.shouldShowDcvsBanner()) {
                        _customerValueStatementLiveData.value =
                            Resource.success(convertToData(cachedResponse))
                    }
                }
            }
        }
    }

    /**
     * A null statement maps to null; otherwise dataBurned and hasSlots are filled from its product
     * list.
     */
    private fun convertToData(apiResult: CustomerValueStatement?): BestBitsData? {
        return if (apiResult == null) {
            null
        } else {
            BestBitsData().apply {
                dataBurned = getDataBurnedThrough(apiResult.customerValueStatement)

                // hasSlots is true when any product with non-empty slotDirectives is BROADBAND,
                // PHONE or TV. For example, [TV with slots, MOBILE with slots] gives true, but
                // [MOBILE with slots, TV without slots] gives false.
                hasSlots = apiResult.customerValueStatement
                    .filter { !it.slotDirectives.isNullOrEmpty() }
                    .map { it.serviceType }
                    .filter { it == "BROADBAND" || it == "PHONE" || it == "TV" }
                    .isNotEmpty()
            }
        }
    }

    // Broadband download usage; empty when there is no broadband product.
    private fun getDataBurnedThrough(data: List<ProductType>): String {
        // Only the first BROADBAND product and its first BB_DOWNLOAD_GB_M1 entry are used. For
        // example, a broadband product with entries [X, BB_DOWNLOAD_GB_M1 = "42"] yields "42".
        return data
            .find { it.serviceType == BROADBAND_SERVICE_TYPE }
            ?.serviceUsageSummary
            ?.firstOrNull { it.name == BROADBAND_USAGE_SUMMARY }
            ?.value ?: ""
    }

    /**
     * Setting the value to null clears the banner state, so observers must handle a null resource;
     * this has to be called on the main thread.
     */
    fun clearCustomerValueStatement() {
        _customerValueStatementLiveData.value = null
    }

    val customerValueStatementLiveData: LiveData<Resource<BestBitsData>>
        get() = _customerValueStatementLiveData

    val chatCardVisibility: LiveData<DataEvent<Boolean>>
        get() = _chatCardVisibility

    /**
     * The remote-config key is the id mapped for the cable bills screen, and the flag is posted on
     * uiScope because the callback thread is not known here.
     */
    fun getChatCardVisibility() {
            ioScope.launch {
                configRepository.getFlagByKey(
                    ChatAccessScreenMapper.getScreenId(ChatAccessScreens.CABLE_BILLS_SCREEN),
                    object: RemoteConfigHelper.OnCompleteCallback<Boolean>{
                        override fun onComplete(shouldShowCard: Boolean) {
                            uiScope.launch {
                                _chatCardVisibility.value = DataEvent(shouldShowCard)
                            }
                        }

                    })


            }

    }

    /**
     * This reads the dashboard and bill data already held in the app-wide account state, with no
     * network call, and it runs on the caller's thread.
     */
    fun getDirectDebitDetails() {
        val dashboardAndBill: DashboardAndBill? =
            JalvaDorApp.instance.accountState.dashboardAndBill

        val customerStatements = dashboardAndBill?.billResponse?.customerStatementList
        // With no dashboard, no bill response, or an empty statement list, null is posted, so
        // observers must handle missing details; otherwise the first statement's details are
        // posted.
        if (customerStatements.isNullOrEmpty()) {
            _directDebitDetails.value = null
        } else {
            _directDebitDetails.value =
                customerStatements.get(0).directDebitDetails
        }
    }
}
