/*
 * Loads a mobile customer's latest bill, balance, direct-debit details and bill PDF link, and
 * publishes them to a bills screen through LiveData. Each loader first tries DashboardCache; if
 * the cache can't be used, it runs on the IO scope. There it gets an OAuth token, resolves the
 * customer ID and calls BillingApi, and results are written back to the cache on the main scope.
 * convertResponse turns a bill-summary response into a MobileBillView, then
 * sendSuccessMobileBillViewResponse and addCustomerBalance add payment status from the balance
 * response. getDirectDebitDetailsView sets the shared directDebitDetailsVisible flag, which later
 * conversions read, so loading account info first changes how due dates are shown.
 */
package com.jalvador.converged.ui.bills.mobile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.BillingApi
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import app.converged.api.RemoteConfigRepository
import app.storage.MobileTokenRepository
import analytics.events.AnalyticsTracker
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.bills.FinancialMobileAccount
import com.jalvador.converged.model.mobile.bills.GetAccountInfoRequest
import com.jalvador.converged.model.mobile.bills.getAccountHolder
import com.jalvador.converged.model.mobile.bills.getAccountMap
import com.jalvador.converged.model.mobile.bills.getBankAccountNumber
import com.jalvador.converged.model.mobile.bills.getFinancialAccount
import com.jalvador.converged.model.mobile.bills.getPaymentChannel
import com.jalvador.converged.model.mobile.bills.getSortCode
import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse
import com.jalvador.converged.model.mobile.billsummaries.BillSummary
import com.jalvador.converged.model.mobile.billsummaries.FaBillSummary
import com.jalvador.converged.model.mobile.customerbalance.CustomerBalanceResponse
import com.jalvador.converged.ui.bills.cable.directdebit.model.DirectDebitDetailsView
import com.jalvador.converged.ui.bills.isESBAheadOfEBP
import com.jalvador.converged.ui.bills.mobile.model.DueDateDisplayState
import com.jalvador.converged.ui.bills.mobile.model.MobileBillView
import com.jalvador.converged.ui.bills.mobile.model.PaymentStatus
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.convertAmount
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.convertToPounds
import com.jalvador.converged.util.formatDayMonthYear
import com.jalvador.converged.util.isInPast
import com.jalvador.converged.util.isoToDayMonthYearPretty
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import org.threeten.bp.Instant

/**
 * All LiveData writes that use .value go through uiScope on mainDispatcher. Network, token and
 * storage work runs in ioScope on ioDispatcher.
 */
class MobileBillsViewModel(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val userDataSource: BillingApi,
    private val sharedPreferencesUtils: IPreferenceUtils,
    private val mobileOAuthTokenDao: MobileTokenRepository,
    private val apiCacheRepo: DashboardCache,
    private val configRepository: RemoteConfigRepository,
    private val authRepo: OAuthTokenService,
    private val deviceRepo: DeviceRegistrar
) : ViewModel() {

    /**
     * Direct-debit details come from getAccountInfo. convertResponse also emits them when no
     * account number is selected.
     */
    private val _directDebitDetailsLiveData = MutableLiveData<DirectDebitDetailsView>()
    val directDebitDetailsLiveData: LiveData<DirectDebitDetailsView> get() = _directDebitDetailsLiveData

    /**
     * Wraps the remote-config chat flag in a DataEvent, so each posted value is a separate event.
     */
    private val _chatCardVisibility = MutableLiveData<DataEvent<Boolean>>()

    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    /**
     * Holds loading, error and success states for the bill view. Code in this class writes it only
     * through updateUIState, which hops to uiScope.
     */
    val billSummariesLiveData = MutableLiveData<Resource<MobileBillView>>()

    /**
     * Starts true. Until getDirectDebitDetailsView runs, convertResponse and addCustomerBalance
     * fill the direct-debit due date rather than the plain payment due date.
     */
    private var directDebitDetailsVisible = true

    /**
     * Cleared on the first 401 and never set back. A later 401 still refreshes the token, but
     * getBillSummaries is not run again.
     */
    private var retryGetBillSummaries = true

    /**
     * Same one-shot rule as retryGetBillSummaries, but for getAccountInfo after a 401.
     */
    private var retryGetAccountInfo = true

    /**
     * Result of getBillUrl. It is written both with .value on uiScope and with postValue from the
     * IO scope.
     */
    var billUrlLiveData = MutableLiveData<Resource<String>>()

    val chatCardVisibility: LiveData<DataEvent<Boolean>> get() = _chatCardVisibility

    /**
     * Emits loading, then serves from cache or fetches bill summaries and customer balance.
     * forceRefresh skips the cache. accountMap maps financial account numbers to the account IDs
     * that addCustomerBalance matches against.
     */
    fun getBillSummaries(
        urlMap: Map<String, String>,
        selectedAccountNumber: String,
        forceRefresh: Boolean,
        accountMap: Map<String, String>
    ) {
        // The map is built before the coroutine starts and captured by it. The Authorization
        // header is added to this same map later.
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        // Null when the selection is empty or not a key of accountMap. In that case it is resolved
        // below from the bill list.
        var accountId: String? = accountMap[selectedAccountNumber]
        var accNo: String? = selectedAccountNumber

        // Loading is emitted on both the cached path and the network path.
        updateUIState(Resource.loading())

        if (!forceRefresh) {
            val cachedBilling = apiCacheRepo.getBillSummaries().value
            val cachedBalance = apiCacheRepo.getCustomerBalance().value
            // Both cache entries must be present and unexpired. If either is stale, both are
            // fetched again; for example, fresh bills with an expired balance take the network
            // path.
            val billingValid = cachedBilling != null && !apiCacheRepo.getBillSummaries().hasExpired()
            val balanceValid = cachedBalance != null && !apiCacheRepo.getCustomerBalance().hasExpired()

            if (billingValid && balanceValid) {
                if (accountId == null) {
                    // Picks the first key, in accountMap's iteration order, that has a bill entry.
                    // Example: accountMap {"A"→"1","B"→"2"} with bills only for B gives accNo "B"
                    // and accountId "2".
                    accNo = accountMap.keys.firstOrNull { account ->
                        cachedBilling!!.financialAccountBillList?.any { it.financialAccountNumber == account } == true
                    }
                    accountId = accountMap[accNo]
                }
                // convertResponse gets the original selection and does its own lookup, walking the
                // bill list rather than accountMap's keys.
                val view = convertResponse(cachedBilling!!, selectedAccountNumber, accountMap)
                // The non-null assertions mean this path needs a cached account with at least one
                // bill; otherwise it throws. No override flag is passed, so the cached balance is
                // not written back.
                sendSuccessMobileBillViewResponse(
                    view!!, accountId, accNo,
                    cachedBalance!!, cachedBilling, this.apiCacheRepo
                )
                return
            }
        }

        ioScope.launch {
            // Gets the default token, not the mobile token looked up below.
            val token = authRepo.getDefaultOAuthToken()
            val tokenData = token.data
            var accessToken: String? = null
            if (tokenData != null) {
                accessToken = tokenData.access_token
            }
            // Without an access token, the token error (if any) is emitted. The bill request still
            // runs, without an Authorization header.
            if (accessToken != null) {
                headers.put("Authorization", "Bearer " + accessToken)
            } else {
                token.errorResponse?.let { updateUIState(Resource.error(it)) }
            }

            // The customer ID comes from the stored mobile token for the MSISDN saved in
            // preferences. If there is none, it falls back to the ECARE_CUSTOMER_ID preference.
            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
            val mobileTokenResponse = mobileOAuthTokenDao.findTokenByMsisdn(msisdn)
            var customerId = mobileTokenResponse?.customerID
            if (customerId == null) {
                customerId = sharedPreferencesUtils.getString("ECARE_CUSTOMER_ID")
            }

            val billSummariesResponse =
                userDataSource.getBillSummaries(headers, urlMap, customerId)
            // On 401, handleMobile401 may refresh the token and call back. The callback ignores
            // the new token and reruns with forceRefresh true, which fetches the default token
            // again.
            if (billSummariesResponse.errorCode() == ErrorCode.HTTP401) {
                handleMobile401(urlMap, tokenData) { map, _ ->
                    if (retryGetBillSummaries) {
                        retryGetBillSummaries = false
                        getBillSummaries(map, selectedAccountNumber, true, accountMap)
                    }
                }
            } else if (!billSummariesResponse.isSuccessful) {
                // Any failure other than 401 shows the server's error response, or GENERIC if
                // there is none.
                Logger.error("getBillSummaries billSummariesResponse is unsuccessful")
                updateUIState(
                    Resource.error(
                        billSummariesResponse.errorResponse ?: ErrorResponse(
                            ErrorCode.GENERIC
                        )
                    )
                )
            } else {
                val billSummariesResponseData = billSummariesResponse.data
                if (billSummariesResponseData == null) {
                    updateUIState(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                } else {
                    // Same account resolution as the cached path, here applied to the fresh
                    // response.
                    if (accountId == null) {
                        accNo = accountMap.keys.firstOrNull { account ->
                            billSummariesResponseData.financialAccountBillList
                                ?.any { it.financialAccountNumber == account } == true
                        }
                        accountId = accountMap[accNo]
                    }

                    val view = convertResponse(
                        billSummariesResponseData,
                        selectedAccountNumber,
                        accountMap
                    )
                    // Bill summaries are cached whether or not the balance request below succeeds.
                    uiScope.launch {
                        apiCacheRepo.setBillSummaries(billSummariesResponse.data)
                    }

                    val customerCode = billSummariesResponseData.customerCode
                    val accountList: List<FaBillSummary>? =
                        billSummariesResponseData.financialAccountBillList

                    // The balance is fetched only when the response has a customer code or a
                    // non-empty bill list. Otherwise the view, which may be null, is emitted as a
                    // success without payment status.
                    if (customerCode.isNotEmpty() || !accountList.isNullOrEmpty()) {
                        // The balance merge matches by account ID and needs a view. If either is
                        // missing, the bare view is emitted.
                        if (view != null && accountId != null) {
                            // The balance request is keyed by MSISDN, sending an empty string when
                            // none is stored.
                            val msisdnString = (sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")) ?: ""
                            val params: Map<String, String> = mapOf("msisdn" to msisdnString)
                            val customerBalanceResponse =
                                userDataSource.getCustomerBalance(headers, urlMap, params)
                            if (customerBalanceResponse.isSuccessful) {

                                val data = customerBalanceResponse.data
                                if (data != null) {
                                    // The trailing true makes sendSuccessMobileBillViewResponse
                                    // store this balance in the cache.
                                    sendSuccessMobileBillViewResponse(
                                        view,
                                        accountId,
                                        accNo,
                                        data,
                                        billSummariesResponseData,
                                        this@MobileBillsViewModel.apiCacheRepo,
                                        true // true for a fresh response, false with cache
                                        )
                                } else {
                                    Logger.error("getBillSummaries getCustomerBalance response customerBalanceResponse.data is null")
                                    updateUIState(
                                        Resource.error(
                                            ErrorResponse(
                                                ErrorCode.GENERIC
                                            )
                                        )
                                    )
                                }
                            } else {
                                Logger.error("getBillSummaries getCustomerBalance response is unsuccessful")
                                updateUIState(
                                    Resource.error(
                                        customerBalanceResponse.errorResponse ?: ErrorResponse(
                                            ErrorCode.GENERIC
                                        )
                                    )
                                )
                            }
                        } else {
                            updateUIState(Resource.success(view))
                        }
                    } else {
                        updateUIState(Resource.success(view))
                    }
                }
            }
        }
    }

/**
 * Sets the outstanding-amount and ESB comparison fields on the view, optionally caches the
 * balance, then adds payment status and emits success. Callers must pass a non-null account number
 * and account ID, which are asserted below.
 */
private fun sendSuccessMobileBillViewResponse(
    view: MobileBillView,
    financialAccountId: String?,
    accountNumber: String?,
    customerBalanceResponse: CustomerBalanceResponse,
    billSummariesResponseData: BillSummariesResponse,
    apiCacheRepo: DashboardCache,
    overrideCorsErrorCausedByCache: Boolean = false
) {
    // Only the first balance account and its first outstanding amount are used here, whichever
    // account is selected.
    val account = customerBalanceResponse.account.firstOrNull()
    val outstandingAmt = account?.outstandingAmt?.firstOrNull()
    view.hasOutstandingBillAmt = outstandingAmt != null
    view.isESBAheadOfEBP =
        billSummariesResponseData.isESBAheadOfEBP(outstandingAmt, accountNumber!!)
    Logger.debug("Is ESB (Huawei) ahead of EBP? ${view.isESBAheadOfEBP}")

    // True only for fresh responses. The cached path leaves the stored balance untouched.
    if (overrideCorsErrorCausedByCache) {
        uiScope.launch {
            apiCacheRepo.setCustomerBalance(customerBalanceResponse)
        }
    }

    // A positive latest bill amount is what lets a zero balance count as PAID in
    // addCustomerBalance.
    val updatedMobileBillView = addCustomerBalance(
        view,
        customerBalanceResponse,
        financialAccountId!!,
        view.latestBillAmount > 0
    )
    updateUIState(Resource.success(updatedMobileBillView))
}

/**
 * Builds direct-debit details from financialAccountData, which getAccountInfo loads. Details are
 * visible only when the account is found and has a payment channel. The shared
 * directDebitDetailsVisible flag is set to match, so later conversions follow it.
 */
private fun getDirectDebitDetailsView(selectedAccountNumber: String): DirectDebitDetailsView {
        val financialAccount =
            financialAccountData?.getFinancialAccount(selectedAccountNumber)
        val directDebitDetailsView = DirectDebitDetailsView()
        if (financialAccount != null) {
            val paymentChannel =
                financialAccount.paymentChannels?.getPaymentChannel()
            if (paymentChannel != null) {
                val accountHolder = financialAccount.getAccountHolder()
                val bankAccountNumber = financialAccount.getBankAccountNumber()
                val sortCode = financialAccount.getSortCode()
                directDebitDetailsView.name = accountHolder
                directDebitDetailsView.accountNumber = bankAccountNumber
                directDebitDetailsView.sortCode = sortCode
                directDebitDetailsVisible = true
                directDebitDetailsView.directDebitDetailsVisible = true
            } else {
                directDebitDetailsVisible = false
                directDebitDetailsView.directDebitDetailsVisible = false
            }
        } else {
            directDebitDetailsVisible = false
            directDebitDetailsView.directDebitDetailsVisible = false
        }
        // The account map is attached whenever account data is non-null, even when details are
        // hidden.
        financialAccountData?.let {
            directDebitDetailsView.accountMap =
                it.getAccountMap()
        }
        return directDebitDetailsView
    }

    /**
     * Finds the first balance account whose acctId equals selectedAccountId and sets due date,
     * outstanding balance, display state and status from it. If no account matches, the view is
     * returned unchanged.
     */
    private fun addCustomerBalance(
        mobileBillView: MobileBillView,
        customerBalanceResponse: CustomerBalanceResponse,
        selectedAccountId: String,
        isLatestBillAmountGreaterThanZero: Boolean
    ): MobileBillView {
        Logger.debug("Add customerBalance data to bill data using accountId: $selectedAccountId")

        // This is the customer-wide balance. The matched account supplies only the due date.
        val totalBalance = customerBalanceResponse.customerBalance

        for (account in customerBalanceResponse.account) {
            if (account.acctId == selectedAccountId) {
                var accountStatus: PaymentStatus? = null

                val paymentDueDate = account.outstandingAmt?.firstOrNull()?.dueDate
                var isPaymentDueDateInPast = false

                // A missing due date counts as not past, so paymentDueInFuture becomes true.
                if (paymentDueDate != null) {
                    isPaymentDueDateInPast = paymentDueDate.isInPast()
                }

                mobileBillView.paymentDue = paymentDueDate?.isoToDayMonthYearPretty()
                mobileBillView.paymentDueInFuture = !isPaymentDueDateInPast

                // Examples: balance 0 with latest bill 25.0 gives PAID. Balance 0 with bill 0
                // matches no branch, so status is null. Balance 1500 with a future due date gives
                // DUE, with 1500 passed through convertToPounds. The same balance with a past due
                // date gives OVERDUE.
                if (totalBalance <= 0 && isLatestBillAmountGreaterThanZero) {
                    accountStatus = PaymentStatus.PAID
                } else if (totalBalance > 0 && !isPaymentDueDateInPast) {
                    mobileBillView.outstandingBalance = totalBalance.toDouble().convertToPounds()

                    // Uses the flag from the latest getDirectDebitDetailsView call, so the due
                    // date lands in directDebitDue or stays only in paymentDue.
                    if (directDebitDetailsVisible) {
                        mobileBillView.directDebitDue = mobileBillView.paymentDue
                        if (!isPaymentDueDateInPast) {
                            mobileBillView.dueDateDisplayState = DueDateDisplayState.DIRECT_DEBIT
                        }
                    } else {
                        if (!isPaymentDueDateInPast) {
                            mobileBillView.dueDateDisplayState = DueDateDisplayState.PAYMENT
                        }
                    }
                    accountStatus = PaymentStatus.DUE
                } else if (totalBalance > 0 && isPaymentDueDateInPast) {
                    mobileBillView.outstandingBalance = totalBalance.toDouble().convertToPounds()
                    accountStatus = PaymentStatus.OVERDUE
                }
                mobileBillView.paymentStatus = accountStatus
                break
            }
        }

        return mobileBillView
    }

    /**
     * Refreshes only when urlMap has both authHeaderValue and refreshUrl. The callback gets the
     * same urlMap and whatever token data came back, even null after a failed refresh. Without
     * those keys, no retry happens.
     */
    private suspend fun handleMobile401(
        urlMap: Map<String, String>,
        token: OAuthToken?,
        runAPi: (Map<String, String>, OAuthToken?) -> Unit
    ) {
        if (urlMap["authHeaderValue"] != null && urlMap["refreshUrl"] != null) {
            // A null token gives a null refresh token, which is passed on as is.
            val refreshToken = token?.refresh_token
            val result = authRepo.getOAuthToken(refreshToken)
            runAPi.invoke(urlMap, result.data)
        } else {
            uiScope.launch { }
        }
    }

    /**
     * Picks one account's newest bill and builds a MobileBillView from it. Returns null when no
     * account matches or its bill list is empty. With an empty selection it also publishes that
     * account's direct-debit details. It logs billing-status analytics each time it reaches the
     * view-building step, including cache hits.
     */
    private fun convertResponse(
        input: BillSummariesResponse,
        selectedAccountNumber: String,
        accountMap: Map<String, String>
    ): MobileBillView? {
        // Collects every account number in the response, in bill-list order, for the view's
        // account list.
        val financialAccountNumberList = mutableListOf<String>()
        input.financialAccountBillList?.forEach { faBillSummary ->
            financialAccountNumberList.add(faBillSummary.financialAccountNumber)
        }

        // With a selection the match must be exact. Without one, the first bill-list entry whose
        // number is a key of accountMap is used.
        val financialAccountBillSummary = if (selectedAccountNumber.isNotEmpty()) {
            input.financialAccountBillList?.find { it.financialAccountNumber == selectedAccountNumber }
        } else {
            input.financialAccountBillList?.find { accountMap.containsKey(it.financialAccountNumber) }
        }

        // billDate is parsed with toLong, so a non-numeric value throws NumberFormatException.
        // Example: bills dated "100" and "200" give the one dated "200".
        val billSummary =
            financialAccountBillSummary?.billSummaryList?.maxByOrNull { it.billDate.toLong() }
                ?: return null

        // Runs before directDebitDetailsVisible is read below, so the due-date choice follows this
        // account's payment channel.
        if (selectedAccountNumber.isEmpty()) {
            val directDebitDetailsView =
                getDirectDebitDetailsView(financialAccountBillSummary.financialAccountNumber)
            // Marked false for observers of the direct-debit LiveData.
            directDebitDetailsView.getBillSummaries = false
            uiScope.launch {
                _directDebitDetailsLiveData.value = directDebitDetailsView
            }
        }

        // totalAmount is the formatted amount and netAmount the raw one. noNetAmount is true for
        // zero or negative totals, e.g. -3.5.
        val totalAmount = billSummary.totalAmount.convertAmount()
        val netAmount = billSummary.totalAmount.amount
        val noNetAmount = billSummary.totalAmount.amount <= 0.0
        val latestBillFromDate = billSummary.billingPeriod.fromDate.toLong()
        val latestBillToDate = billSummary.billingPeriod.toDate.toLong()

        var dueDateDisplayState: DueDateDisplayState = DueDateDisplayState.NONE

        var directDebitDueDate: String? = null
        var paymentDueDate: String? = null

        // Only one of the two due dates is set, depending on the flag. The display state stays
        // NONE when the due date is already past.
        if (directDebitDetailsVisible) {
            directDebitDueDate = billSummary.paymentDueDate.toLong().formatDayMonthYear()

            if (!billSummary.paymentDueDate.toLong().isInPast()) {
                dueDateDisplayState = DueDateDisplayState.DIRECT_DEBIT
            }

        } else {
            paymentDueDate = billSummary.paymentDueDate.toLong().formatDayMonthYear()

            if (!billSummary.paymentDueDate.toLong().isInPast()) {
                dueDateDisplayState = DueDateDisplayState.PAYMENT
            }
        }

        logBillingStatusAdditionalParams(financialAccountBillSummary.billSummaryList)

        // With an empty selection, the account number reported is the one the lookup above chose.
        val accountNumber = if (selectedAccountNumber.isNotEmpty()) {
            selectedAccountNumber
        } else {
            financialAccountBillSummary.financialAccountNumber
        }

        return MobileBillView(
            totalAmount,
            netAmount,
            latestBillFromDate,
            latestBillToDate,
            paymentDueDate,
            directDebitDueDate,
            billSummary.pdfBillUrl,
            accountNumber,
            financialAccountNumberList,
            noNetAmount,
            dueDateDisplayState,
            billSummary.paymentDueDate.toLong().isInPast().not()
        )
    }

    /**
     * Loads the customer's financial accounts into financialAccountData and publishes direct-debit
     * details for the selected account. The cache is used unless forceRefresh is set or the entry
     * is missing or expired.
     */
    fun getAccountInfo(urlMap: Map<String, String>, selectedAccountNumber: String, clientIP: String?, forceRefresh: Boolean = false) {

        if (!forceRefresh && apiCacheRepo.getAccountInfo().value != null && !apiCacheRepo.getAccountInfo().hasExpired()) {
            val response = apiCacheRepo.getAccountInfo().value
            // Cached details are built for whatever account is selected now. No analytics are
            // logged on this path.
            financialAccountData = response?.account
            val directDebitDetailsView = getDirectDebitDetailsView(selectedAccountNumber)
            uiScope.launch {
                _directDebitDetailsLiveData.value = directDebitDetailsView
            }
            return
        }

        ioScope.launch {
            val authTokenResult = authRepo.getDefaultOAuthToken()
            val authToken = authTokenResult.data
            val accessToken = authToken?.access_token
            // The token goes into the authorized headers. The empty-map case never reaches the
            // request because of the guard below.
            val headers = if (accessToken != null) {
                ApiRequestHeaders.authorizedDeviceHeaders(accessToken, deviceRepo.getDeviceId())
            } else {
                emptyMap()
            }

            // Token errors go to billSummariesLiveData, not to the direct-debit LiveData.
            if (accessToken == null) {
                authTokenResult.errorResponse?.let {
                    updateUIState(Resource.error(it))
                }
            }

            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
            val mobileTokenResponse = mobileOAuthTokenDao.findTokenByMsisdn(msisdn)
            val customerId = mobileTokenResponse?.customerID
                ?: sharedPreferencesUtils.getString("ECARE_CUSTOMER_ID")

            // Any missing input ends the load silently, with nothing published.
            if (customerId == null || msisdn == null || authToken?.access_token == null || clientIP == null) return@launch

            val accountInfoRequest = GetAccountInfoRequest(clientIP, msisdn, customerId)
            val accountInfoResult = userDataSource.getAccountInfo(headers, urlMap, accountInfoRequest)

            if (accountInfoResult.isSuccessful) {
                val accountInfoResponse = accountInfoResult.data
                // Null data leaves the previous financialAccountData in place, and details are
                // still built from it.
                accountInfoResponse?.let {
                    uiScope.launch { apiCacheRepo.setAccountInfo(it) }
                    financialAccountData = it.account
                }
                val directDebitDetailsView = getDirectDebitDetailsView(selectedAccountNumber)
                // Logged only after a successful fetch, once getDirectDebitDetailsView has updated
                // the flag.
                logDirectDebitStatusAdditionalParams()
                uiScope.launch {
                    _directDebitDetailsLiveData.value = directDebitDetailsView
                }
            } else if (accountInfoResult.errorCode() == ErrorCode.HTTP401) {
                handleMobile401(urlMap, authToken) { map, _ ->
                    if (retryGetAccountInfo) {
                        retryGetAccountInfo = false
                        getAccountInfo(map, selectedAccountNumber, clientIP, true)
                    }
                }
            }
        }
    }


    /**
     * Publishes the latest bill's PDF URL, from cached bill summaries when fresh or from a new
     * fetch.
     */
    fun getBillUrl(
        urlMap: Map<String, String>,
        selectedAccountNumber: String,
        accountMap: Map<String, String>
    ) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        var accountId: String? = accountMap[selectedAccountNumber]

        billUrlLiveData.value = Resource.loading()

        val cachedData = apiCacheRepo.getBillSummaries().value
        if (cachedData != null) {
            val cacheEntry = apiCacheRepo.getBillSummaries()
            val cacheDuration = cacheEntry.ttlSeconds
            // Expiry is computed here from ttlSeconds and timestamp. A null TTL never expires.
            // Example: timestamp T and TTL 300 expire once now is after T+300s.
            val cacheExpired = if (cacheDuration != null) {
                Instant.now().isAfter(cacheEntry.timestamp?.plusSeconds(cacheDuration))
            } else {
                false
            }
            if (!cacheExpired) {
                // For each key in accountMap, scans the cached bill list and records that key's ID
                // on a match. A later matching key overwrites an earlier one.
                for (account in accountMap.keys) {
                    var faBillSummary: FaBillSummary
                    val accountIterator: Iterator<FaBillSummary> =
                        cachedData.financialAccountBillList?.iterator() ?: continue
                    while (true) {
                        if (!accountIterator.hasNext()) {
                            break
                        }
                        faBillSummary = accountIterator.next()
                        if (faBillSummary.financialAccountNumber == account) {
                            accountId = accountMap[account]
                            break
                        }
                    }
                }

                val billSummariesResponse = convertResponse(cachedData, selectedAccountNumber, accountMap)
                uiScope.launch {
                    // A null URL from a failed lookup is still sent as a success.
                    billUrlLiveData.postValue(
                        Resource.success(
                            billSummariesResponse?.latestBillUrl
                        )
                    )
                }
                return
            }
        }

        ioScope.launch {
            val tokenResult = authRepo.getDefaultOAuthToken()
            val oAuthToken = tokenResult.data
            val accessToken = oAuthToken?.access_token
            if (accessToken != null) {
                // A missing token is reported on billSummariesLiveData, and the request proceeds
                // without Authorization.
                headers.put("Authorization", "Bearer " + accessToken)
            } else {
                tokenResult.errorResponse?.let { updateUIState(Resource.error(it)) }
            }

            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
            val mobileTokenResponse = mobileOAuthTokenDao.findTokenByMsisdn(null)
            var customerId = mobileTokenResponse?.customerID
            if (customerId == null) {
                customerId = sharedPreferencesUtils.getString("ECARE_CUSTOMER_ID")
            }

            val billSummariesResponse = userDataSource.getBillSummaries(headers, urlMap, customerId)

            if (billSummariesResponse.errorCode() == ErrorCode.HTTP401) {
                // The 401 callback reruns getBillUrl on uiScope with no retry flag, unlike the
                // other two loaders. Each rerun checks the cache first.
                handleMobile401(urlMap, oAuthToken) { map, _ ->
                    uiScope.launch { getBillUrl(map, selectedAccountNumber, accountMap) }
                }
            } else if (!billSummariesResponse.isSuccessful) {
                returnToUrlView(
                    Resource.error(
                        billSummariesResponse.errorResponse ?: ErrorResponse(
                            ErrorCode.GENERIC
                        )
                    )
                )
            } else {
                val billSummaries = billSummariesResponse.data
                if (billSummaries != null) {
                    // Same account scan as the cached branch, run on the fresh response.
                    for (account in accountMap.keys) {
                        var faBillSummary: FaBillSummary
                        val accountListIterator: Iterator<FaBillSummary> =
                            billSummaries.financialAccountBillList?.iterator() ?: continue
                        while (true) {
                            if (!accountListIterator.hasNext()) {
                                break
                            }
                            faBillSummary = accountListIterator.next()
                            if (faBillSummary.financialAccountNumber == account) {
                                accountId = accountMap[account]
                                break
                            }
                        }
                    }

                    val view = convertResponse(billSummaries, selectedAccountNumber, accountMap)
                    // The cache write and the URL post happen independently. postValue can be
                    // called from the IO thread.
                    uiScope.launch { apiCacheRepo.setBillSummaries(billSummaries) }
                    billUrlLiveData.postValue(
                        Resource.success(
                            view?.latestBillUrl
                        )
                    )
                } else {
                    returnToUrlView(Resource.error(ErrorResponse(ErrorCode.GENERIC)))
                }
            }
        }
    }

    /**
     * Every bill-view state is set on uiScope.
     */
    internal fun updateUIState(output: Resource<MobileBillView>) {
        uiScope.launch {
            billSummariesLiveData.value = output
        }
    }

    /**
     * Setting the URL result through uiScope allows it to be called from the IO scope.
     */
    internal fun returnToUrlView(output: Resource<String>) {
        uiScope.launch {
            billUrlLiveData.value =
                output
        }
    }

    /**
     * The selected account is saved in preferences under SELECTED_FINANCIAL_ACCOUNT.
     */
    fun getSelectedFinancialAccountNo(): String? =
        sharedPreferencesUtils.getString("SELECTED_FINANCIAL_ACCOUNT")

    fun saveSelectedFinancialAccountNo(selectedFinancialAccountNo: String) {
        sharedPreferencesUtils.putString("SELECTED_FINANCIAL_ACCOUNT", selectedFinancialAccountNo)
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * Defaults to NoPaymentDue. When a payment is due, OVERDUE and PAID override the default,
     * while DUE or a null status keep it.
     */
    fun logPaymentStatusAdditionalParams(mobileBillView: MobileBillView) {
        var addParamValue = AdditionalParamsValue.Mobile_Bills_NoPaymentDue
        if (!mobileBillView.noPaymentIsDue) {
            when (mobileBillView.paymentStatus) {
                PaymentStatus.OVERDUE -> addParamValue = AdditionalParamsValue.Mobile_Bills_PaymentOverdue
                PaymentStatus.PAID -> addParamValue = AdditionalParamsValue.Mobile_Bills_BillPaid
                else -> {}
            }
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Mobile_Bills", Pair(AdditionalParamsKey.Mobile_Plan_PaymentStatus, addParamValue)
        )
    }

    /**
     * Starts empty, is replaced by getAccountInfo, and is read by getDirectDebitDetailsView.
     */
    private var financialAccountData: List<FinancialMobileAccount>? = emptyList()

    /**
     * More than one bill logs Exist, exactly one logs FirstBillOnly, and none logs NoBillsYet.
     */
    private fun logBillingStatusAdditionalParams(billSummaryList: List<BillSummary>) {
        var addParamValue = AdditionalParamsValue.Mobile_Bills_Exist
        if (billSummaryList.size > 1) {
        } else if (billSummaryList.size == 1) {
            addParamValue = AdditionalParamsValue.Mobile_Bills_FirstBillOnly
        } else {
            addParamValue = AdditionalParamsValue.Mobile_Bills_NoBillsYet
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Mobile_Bills", Pair(AdditionalParamsKey.Mobile_Plan_BillingStatus, addParamValue)
        )
    }

    /**
     * Reads the flag as left by the latest getDirectDebitDetailsView call.
     */
    private fun logDirectDebitStatusAdditionalParams() {
        var addParamValue = AdditionalParamsValue.Mobile_Bills_DDSetup_Yes
        if (!directDebitDetailsVisible) {
            addParamValue = AdditionalParamsValue.Mobile_Bills_DDSetup_No
        }
        AnalyticsTracker.logAdditionalParams(
            "Nav_Mobile_Bills", Pair(AdditionalParamsKey.Mobile_Plan_DDStatus, addParamValue)
        )
    }

    /**
     * Looks up the remote-config flag for the mobile bills screen ID. The callback uses postValue
     * because the thread it runs on isn't fixed here.
     */
    fun getChatCardVisibility() {
        ioScope.launch {
            configRepository.getFlagByKey(
                ChatAccessScreenMapper.getScreenId(ChatAccessScreens.MOBILE_BILLS_SCREEN)
            , object : RemoteConfigHelper.OnCompleteCallback<Boolean> {
                override fun onComplete(value: Boolean) {
                    _chatCardVisibility.postValue(DataEvent(value))
                }
            })
        }
    }

}
