/*
 * Backs the cable bills screen, turning repository responses and cached account data into
 * CableBillsUiState values on one LiveData. getBillSummary picks a current bill, and makePayment,
 * viewBillPDF and getBillBreakdown then read it, so they give an error or end early until a
 * summary with at least one bill has loaded. setBillState works out a BillState from dashboard and
 * bill data, and getCustomerValueStatement decides on a banner from cached or freshly fetched
 * value-statement data. Network calls first refresh the OAuth token, then build headers with the
 * stored GUID preference as the correlation id. Analytics logging runs beside each state change.
 */
package com.jalvador.converged.ui.bills.cable.bills

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import events.FirstBillDialogEvent
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsPackageItem
import com.jalvador.converged.model.cable.bill.accountbillsummary.AccountBalanceBillItem
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.dcvs.BestBitsData
import com.jalvador.converged.model.dcvs.CustomerValueStatement
import com.jalvador.converged.model.dcvs.ProductType
import com.jalvador.converged.model.dcvs.shouldShowDcvsBanner
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.contactus.ChatAccessScreenMapper
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.abs
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

/**
 * Every collaborator comes from the injector, so tests can pass in a DependencyInjector with
 * fakes.
 */
class CableBillsViewModel(dependencyInjector: DependencyInjector) : ViewModel() {
    private val cableBillUseCase = dependencyInjector.getCableBillUseCase()
    private val cableBillRepo = dependencyInjector.getCableBillRepository()
    private val cableViewBillRepo = dependencyInjector.getCableViewBillRepository()
    val manageUserRepo = dependencyInjector.getManageUserRepo()
    val apiCacheRepo = dependencyInjector.getCacheApi()
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    /**
     * These scopes are built from contexts supplied by the injector and are cancelled in
     * onCleared. getBillSummary and getBillBreakdown launch in viewModelScope instead.
     */
    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    private val sharedPreferences = dependencyInjector.getPreferencesUtils()
    private val configRepository = dependencyInjector.getConfigRepository()
    /**
     * Holds the bill list from the last successful summary. Here it is only written and counted
     * for analytics.
     */
    private var bills: List<AccountBalanceBillItem>? =
        null
    /**
     * Chosen by getBillSummary. It stays null until a summary returns at least one bill, and an
     * empty later summary keeps the previous choice.
     */
    private var currentBill: AccountBalanceBillItem? = null

    /**
     * One stream carries every screen event, so each new value replaces the last.
     */
    private val _uiState = MutableLiveData<CableBillsUiState>()
    val uiState: LiveData<CableBillsUiState> get() = _uiState

    /**
     * The two hand-built scopes must be cancelled here. The framework cancels viewModelScope
     * itself.
     */
    override fun onCleared() {
        uiScope.cancel()
        ioScope.cancel()
        super.onCleared()
    }

    /**
     * A null statement gives null. Otherwise the result carries the broadband data figure and a
     * flag that is true when any product with non-empty slot directives has service type
     * BROADBAND, PHONE or TV.
     */
    internal fun convertToData(apiResult: CustomerValueStatement?): BestBitsData? = apiResult
        ?.let { result ->
            BestBitsData().apply {
                dataBurned = getDataBurnedThrough(result.customerValueStatement)
                val productTypeServiceType = result.customerValueStatement.filter { !it.slotDirectives.isNullOrEmpty() }.map {
                    it.serviceType
                }
                val serviceTypeList = listOf(BROADBAND_SERVICE_TYPE, "PHONE", "TV")
                // For example, slotted products of types TV and MOBILE give the list TV, MOBILE.
                // TV is in the accepted list, so hasSlots is true.
                val isSlotsAvailable = productTypeServiceType.filter { serviceTypeList.contains(it) }.isNotEmpty()
                hasSlots = isSlotsAvailable
            }
        }

    /**
     * Gives an empty string when there is no broadband product or it has no BB_DOWNLOAD_GB_M1
     * summary.
     */
    private fun getDataBurnedThrough(data: List<ProductType>) = data.firstOrNull { it.serviceType == BROADBAND_SERVICE_TYPE }?.run {
        // Only the first broadband product is examined, and a summary whose value is null also
        // ends in the empty string.
        this.serviceUsageSummary.firstOrNull { it.name == BROADBAND_USAGE_SUMMARY }?.value
    } ?: ""

    /**
     * Returns the first statement's bill URL. It gives null when the response, success, statement
     * list or first URL is missing, or the list is empty.
     */
    private fun getViewLatestBillUrl(data: BillHistory): String? {
        return data.getAccountBillSummaryResponse?.success?.statement?.let {
            if (it.isNotEmpty()) {
                return it[0].vieweBillURL
            }
            return null
        }
    }

    /**
     * Only a missing or expired cache entry causes a network fetch. In either path a banner is
     * posted only when shouldShowDcvsBanner holds, the user is not anonymous, the broadband figure
     * is non-empty and hasSlots is true. The banner carries the stored last-access value paired
     * with that figure.
     */
    fun getCustomerValueStatement(urlMap: Map<String, String>) {
        // An unset preference becomes an empty string, so the banner pair never holds null.
        val lastAccessBestBits = sharedPreferences.getString("DCVS_ACCESS_BEST_BITS_SCREEN") ?: ""
        val cached = apiCacheRepo.getCustomerValueStatement().value
        if ((cached == null) || apiCacheRepo.getCustomerValueStatement().isExpired()) {
            ioScope.launch {
                // If the token refresh fails, the fetch ends with no state posted.
                val token = authRepo.refreshOAuthToken().data?.access_token ?: return@launch
                val tokenMap = ApiRequestHeaders.buildMwmdHeaders(token, sharedPreferences.getString("GUID"))
                // A missing endpoint key in urlMap also ends the fetch quietly.
                val url = urlMap["getCustomerValueStatement"] ?: return@launch
                val response = manageUserRepo.getCustomerValueStatement(tokenMap, url)
                // State changes are made from uiScope, not the IO scope, because LiveData.value
                // must be set on the main thread.
                uiScope.launch {
                    if (response.isSuccessful) {
                        // The body is cached before the banner checks, so a later call within the
                        // expiry window takes the cached branch without any network use.
                        val customerValueStatement = response.body()!!.response.success
                        apiCacheRepo.setCustomerValueStatement(customerValueStatement)
                        response.data?.response?.success?.let { data ->
                            if (data.shouldShowDcvsBanner()) {
                                val bestBitsData = convertToData(data)
                                val dataBurned = bestBitsData?.dataBurned
                                // convertToData returns non-null for non-null input, so
                                // bestBitsData is set by this point.
                                if ((!JalvaDorApp.instance.isAnonymous()) && !dataBurned.isNullOrEmpty() && bestBitsData!!.hasSlots) {
                                    _uiState.value = CableBillsUiState.DcvsBanner(lastAccessBestBits to dataBurned)
                                }
                            }
                        }
                    } else {
                        // Any unsuccessful response, whatever its status, becomes a generic error.
                        _uiState.value = CableBillsUiState.Error(
                            DataEvent(ErrorResponse(errorCode = ErrorCode.GENERIC))
                        )
                    }
                }
            }

        } else uiScope.launch {
            // cached is a val checked against null above, so it is non-null here, and this path
            // uses no network.
            if (cached.shouldShowDcvsBanner()) {
                val bestBitsData = convertToData(cached)
                val bestBitsDataBurned = bestBitsData?.dataBurned
                if ((!JalvaDorApp.instance
                        .isAnonymous()) && !bestBitsDataBurned.isNullOrEmpty()
                        && bestBitsData!!.hasSlots
                ) {
                    _uiState.value = CableBillsUiState.DcvsBanner(lastAccessBestBits to bestBitsDataBurned)
                }
            }
        }
    }

    /**
     * A count of 0 maps to NoBillsYet and 1 maps to FirstBillOnly. Anything else, such as 3 or a
     * negative number, maps to Exist.
     */
    fun logBillingStatusToAnalytics(billCount: Int) {
        val value = when (billCount) {
            NO_BILLS_COUNT -> AdditionalParamsValue.Cable_Bills_NoBillsYet

            ONE_BILL_COUNT -> AdditionalParamsValue.Cable_Bills_FirstBillOnly

            else -> AdditionalParamsValue.Cable_Bills_Exist
        }
        val additionalParam = AdditionalParamsKey.Cable_Bills_BillingStatus to value
        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Bills",
            additionalParam
        )
    }

    /**
     * Logs a yes or no under the same Nav_Cable_Bills screen name as the other status logs.
     */
    fun logDirectDebitStatusToAnalytics(isDirectDebit: Boolean) {
        val value =
            if (isDirectDebit) AdditionalParamsValue.Cable_Bills_DDSetup_Yes else AdditionalParamsValue.Cable_Bills_DDSetup_No
        val additionalParam = AdditionalParamsKey.Cable_Bills_DDStatus to value
        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Bills",
            additionalParam
        )
    }

    /**
     * Each BillState maps to exactly one analytics value, and Unknown maps to Undefined.
     */
    private fun logPaymentStatusToAnalytics(billState: BillState) {
        val value = when (billState) {
            BillState.Paid -> AdditionalParamsValue.Cable_Bills_Paid

            is BillState.PartPaid -> AdditionalParamsValue.Cable_Bills_PartPaid

            is BillState.PartPaidOverdue -> AdditionalParamsValue.Cable_Bills_OverduePartPaid

            is BillState.Overdue -> AdditionalParamsValue.Cable_Bills_Overdue

            is BillState.DirectDebitFailed -> AdditionalParamsValue.Cable_Bills_DDFailed

            is BillState.SuspendedInArrears -> AdditionalParamsValue.Cable_Bills_SuspendedInArrears

            is BillState.SuspendedOverCreditInAreas -> AdditionalParamsValue.Cable_Bills_SuspendedOverCreditAndInArrears

            is BillState.SuspendedOverCredit -> AdditionalParamsValue.Cable_Bills_SuspendedOverCredit

            is BillState.CloseToLimit -> AdditionalParamsValue.Cable_Bills_CloseToCreditLimit

            BillState.Suspended -> AdditionalParamsValue.Cable_Bills_Suspended

            BillState.Disconnected -> AdditionalParamsValue.Cable_Bills_Disconnected

            BillState.Unknown -> AdditionalParamsValue.Undefined
        }
        val additionalParam = AdditionalParamsKey.Cable_Bills_PaymentStatus to value
        AnalyticsTracker.logAdditionalParams(
            "Nav_Cable_Bills",
            additionalParam
        )
    }

    /**
     * Three outcomes. A non-empty statement list gives a derived BillState, which may be followed
     * by NoBills. A present bill response with no statements gives BillUnavailable. A missing bill
     * response gives BillError carrying the account status code.
     */
    fun setBillState(resource: Resource<DashboardAndBill>) {
        val accountDetails = resource.data?.dashboard?.dashboardResponse?.success?.accountDetails
        resource.data?.billResponse?.let {
            if (it.customerStatementList?.isEmpty() == false) {
                val bill = it.customerStatementList!![0]

                // Derives the payment state from the latest statement, the account balance and the credit details
                val billState: BillState = run {
                    val statements = it.customerStatementList
                    if (statements.isNullOrEmpty()) return@run BillState.Unknown
                    val latestStatement = statements.first()
                    // A missing payment amount counts as 0.0 paid.
                    val paidAmount = latestStatement.paymentList?.amount?.amount ?: 0.0
                    val accountBalance = it.accountBalance
                    val creditDetails = it.creditDetails
                    val nextBillDate = latestStatement.nextBillDateStr ?: ""
                    val latestBillAmount = latestStatement.latestBillAmount
                    // The suspension rules apply only when account details are present. They run
                    // in order, and the first match wins.
                    if (accountDetails != null) {
                        val accountSuspended = accountDetails.accountSuspended
                        // Both the over-limit flag and a negative available credit are needed. The
                        // flag alone is not enough.
                        val isOverCreditLimit = creditDetails != null && creditDetails.isUsageOverCreditLimit &&
                                creditDetails.availableCreditLimitFloat < 0F
                        // For example, a suspended account with 0.0 arrears that is not over its
                        // limit and not past due is Suspended. The same account past its due date
                        // matches none of the four rules and falls through to the checks below.
                        if (accountSuspended && accountBalance.amountInArrears == 0.0 && !isOverCreditLimit &&
                            !latestStatement.isPastDueDate()
                        ) {
                            return@run BillState.Suspended
                        }
                        // New customers with arrears skip this rule and may match a later one.
                        if (accountSuspended && accountBalance.amountInArrears > 0.0 && !isOverCreditLimit &&
                            !latestStatement.isNewCustomer()
                        ) {
                            return@run BillState.SuspendedInArrears(accountBalance.amountInArrears)
                        }
                        // A missing credit limit is reported as 0.0.
                        if (accountSuspended && accountBalance.amountInArrears > 0.0 && isOverCreditLimit) {
                            return@run BillState.SuspendedOverCreditInAreas(
                                creditDetails?.creditLimit?.toDouble() ?: 0.0,
                                accountBalance.amountInArrears
                            )
                        }
                        // Arrears above zero were already handled above, so this rule catches
                        // suspended over-limit accounts without arrears.
                        if (accountSuspended && isOverCreditLimit) {
                            return@run BillState.SuspendedOverCredit(
                                creditDetails?.creditLimit?.toDouble() ?: 0.0,
                                creditDetails?.getMinimumPayment()?.toDouble() ?: 0.0
                            )
                        }
                    }
                    when {
                        // Status code F comes first, so a disconnected account is reported as such
                        // even when its bill is paid.
                        accountDetails?.statusCode == "F" -> BillState.Disconnected

                        // Being near the credit limit is checked before payment, so it outranks
                        // Paid.
                        creditDetails != null && creditDetails.isNearCreditLimit -> BillState.CloseToLimit(nextBillDate)

                        // Exact double comparison of the payment's magnitude: a bill of 45.0 with 45.0
                        // or -45.0 paid is Paid, but 45.0 with 44.99 paid falls through to the later branches.
                        latestStatement.latestBillAmount.toDouble() - abs(paidAmount) == 0.0 -> BillState.Paid

                        // outstandingBalance is evaluated again for the state amount, and its
                        // absolute value is stored.
                        cableBillUseCase.isPartPaid(latestStatement) &&
                                cableBillUseCase.outstandingBalance(latestStatement) > 0.0 ->
                            BillState.PartPaid(abs(cableBillUseCase.outstandingBalance(latestStatement)), nextBillDate)

                        // This matches only a charge whose description equals this exact text.
                        accountBalance.amountInArrears > 0.0 &&
                                latestStatement.adjustments.appliedCharge.any { charge ->
                                    charge.description == "D.D. DENIED-REFER TO PAYE"
                                } ->
                            BillState.DirectDebitFailed(abs(cableBillUseCase.outstandingBalance(latestStatement)))

                        // Arrears with no part payment are reported with the full latest bill
                        // amount.
                        !cableBillUseCase.isPartPaid(latestStatement) && accountBalance.amountInArrears > 0.0 ->
                            BillState.Overdue(latestBillAmount)

                        // A part payment whose recorded amount is negative counts as overdue.
                        cableBillUseCase.isPartPaid(latestStatement) && paidAmount < 0.0 ->
                            BillState.PartPaidOverdue(abs(cableBillUseCase.outstandingBalance(latestStatement)))

                        else -> BillState.Unknown
                    }
                }
                // Analytics is logged before the screen state changes, so it runs even if NoBills
                // replaces the state below.
                logPaymentStatusToAnalytics(billState)

                bill.calculateDates()

                // This may be replaced at once by NoBills below.
                _uiState.value = CableBillsUiState.UpdateBillState(billState)

                val isSuspended = accountDetails?.accountSuspended ?: false
                val isNearCreditLimit = it.creditDetails?.isNearCreditLimit ?: false

                // For example, a 0 amount with no bill date on an account that is neither
                // suspended nor near its limit means no bill has been issued yet. Any other case
                // logs direct-debit status instead.
                if (bill.latestBillAmount.toFloat() == 0F && bill.latestBillDateStr.isNullOrEmpty() && !isSuspended && !isNearCreditLimit) {
                    _uiState.value = CableBillsUiState.NoBills
                } else {
                    logDirectDebitStatusToAnalytics(bill.isDirectDebitCustomer())
                }
            } else {
                // The flag tells the screen whether the response carried a failure, as opposed to
                // simply having no statements.
                val isFailure = it.failure != null
                _uiState.value = CableBillsUiState.BillUnavailable(isFailure)
            }
        } ?: kotlin.run {
            // With no bill response and no status code, nothing is posted.
            accountDetails?.statusCode?.let {
                _uiState.value = CableBillsUiState.BillError(DataEvent(it))
            }
        }

    }

    /**
     * The URL comes from currentBill, so calling this before getBillSummary succeeds gives a
     * generic error.
     */
    fun makePayment() {
        val paymentUrl = currentBill?.statement?.paymentURL
        if (paymentUrl != null) {
            AnalyticsTracker.logDynatraceAction("bill.makepayment", null)
            _uiState.value = CableBillsUiState.MakePayment(
                DataEvent(paymentUrl)
            )
        } else {
            _uiState.value = CableBillsUiState.Error(
                DataEvent(ErrorResponse(errorCode = ErrorCode.GENERIC))
            )
        }
    }

    /**
     * The warning preference is written on every call, true or false, before the shared payment
     * flow runs.
     */
    fun makePayment(hideWarning: Boolean) {
        if (hideWarning) {
            sharedPreferences.putBoolean("HIDE_MAKE_PAYMENT_WARNING", true)
            AnalyticsTracker.logDynatraceAction("cable.bills.makepayment.hidewarning", null)
        } else {
            sharedPreferences.putBoolean("HIDE_MAKE_PAYMENT_WARNING", false)
        }
        makePayment()
    }

    /**
     * getBillSummary reads this flag and stops showing the first-bill dialog once it is true.
     */
    fun markFirstBillAsSeen() {
        sharedPreferences.putBoolean("HIDE_FIRST_BILL_NOTICE", true)
    }

    /**
     * Like makePayment, this needs currentBill and falls back to a generic error.
     */
    fun viewBillPDF() {
        val uri = currentBill?.statement?.viewBillURL
        if (uri != null) {
            AnalyticsTracker.logDynatraceAction("billing.recentcharges", null)
            _uiState.value = CableBillsUiState.ViewBill(
                DataEvent(uri)
            )
        } else {
            _uiState.value = CableBillsUiState.Error(
                DataEvent(ErrorResponse(errorCode = ErrorCode.GENERIC))
            )
        }
    }

    /**
     * Loads the summary, logs the bill count, chooses currentBill and may show the first-bill
     * dialog. A token failure ends it quietly.
     */
    fun getBillSummary() {
        viewModelScope.launch {
            val refreshToken = authRepo.refreshOAuthToken().data?.access_token ?: return@launch
            val accountBillSummaryHeaders = ApiRequestHeaders.getAccountBillSummaryHeaders(
                token = refreshToken,
                correlationIdKey = "VMMD-requestID",
                correlationId = sharedPreferences.getString("GUID") ?: ""
            )

            val billResponse = cableBillRepo.getAccountBillSummary(accountBillSummaryHeaders)

            if (billResponse.isSuccessful) {
                billResponse.data?.let { billSummary ->
                    bills = billSummary.bill
                    // A null size is logged as 0 bills.
                    bills?.size.let { logBillingStatusToAnalytics(it ?: 0) }

                    val billInCurrentMonth = billSummary.bill.firstOrNull {
                        isBillInCurrentMonth(it.billDate.orEmpty())
                    }
                    // A bill dated in the current month is preferred; otherwise the first bill is
                    // used. An empty list leaves currentBill unchanged.
                    if (billInCurrentMonth != null) {
                        currentBill = billInCurrentMonth
                    } else if (billSummary.bill.isNotEmpty()) {
                        currentBill = billSummary.bill.first()
                    }

                    // The check uses currentBill, which can still hold an earlier bill when this
                    // summary was empty.
                    if (currentBill?.isFirstBill == true && !sharedPreferences.getBoolean(
                            "HIDE_FIRST_BILL_NOTICE",
                            false
                        )
                    ) {
                        _uiState.value = CableBillsUiState.FirstBillDialog(FirstBillDialogEvent())
                    }
                }
            } else {
                // 404 and 400 go to this screen's state. Every other error goes to the app-wide
                // ErrorLiveData.
                when (billResponse.errorCode()) {
                    ErrorCode.HTTP404, ErrorCode.HTTP400 -> _uiState.value = CableBillsUiState.Error(DataEvent(billResponse.errorResponse))
                    else -> ErrorLiveData.setError(billResponse)
                }
            }

        }
    }

    /**
     * Compares the year and the month. The date must match the pattern exactly, with a literal Z taken as
     * plain text and not converted from UTC. Any other text, including an empty string, gives
     * false.
     */
    private fun isBillInCurrentMonth(date: String): Boolean {
        val formatterFrom = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
        val billDate = try {
            LocalDate.parse(date, formatterFrom)
        } catch (e: DateTimeParseException) {
            return false
        }
        // The current month comes from the device clock and time zone.
        val now = LocalDateTime.now()

        return now.year == billDate.year && now.month == billDate.month
    }

    /**
     * Needs currentBill's bill number. The token is refreshed before that check, and a missing
     * bill number ends the call with no state posted.
     */
    fun getBillBreakdown() {
        viewModelScope.launch {
            val authToken = authRepo.refreshOAuthToken().data

            val billId = currentBill?.billNumber ?: return@launch
            val accessToken = authToken?.access_token
            // A missing access token is logged and reported through the shared error stream.
            if (accessToken == null) {
                Logger.logError("Null persisted OAuthToken access token")
                ErrorLiveData.setError(Resource.error(ErrorResponse(errorCode = ErrorCode.GENERIC)))
                return@launch
            }
            val correlationId = sharedPreferences.getString("GUID") ?: ""
            val headers = ApiRequestHeaders.getAccountBillSummaryHeaders(
                token = accessToken,
                correlationIdKey = "VMMD-requestID",
                correlationId =  correlationId
            )
            val response = cableBillRepo.getBillDetails(headers, billId);

            uiScope.launch {
                // An unsuccessful details response posts nothing.
                if (response.isSuccessful) {
                    val packages: List<BillDetailsPackageItem>

                    // A response without package data still posts an update, with an empty list.
                    packages = response.data?.currentMonthPackageCharges?.includedPackages ?: emptyList()

                    _uiState.value = CableBillsUiState.UpdateBillBreakdown(packages)
                }

            }
        }
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * Reads the app-wide account state, not the network, and posts ViewDirectDebitDetails only
     * when the first statement has a non-empty account holder name. Otherwise nothing is posted.
     */
    fun getDirectDebitDetails() {
        val response = JalvaDorApp.instance.accountState
        val name =
            response.dashboardAndBill?.billResponse?.customerStatementList?.takeIf { it.isNotEmpty() }
                ?.let {
                    it[0].directDebitDetails?.accountHolderName
                }

        if (!name.isNullOrEmpty()) {
            _uiState.value = CableBillsUiState.ViewDirectDebitDetails
        }
    }

    /**
     * The remote flag for the cable bills screen id arrives through a callback, and its value is
     * posted from uiScope.
     */
    fun getChatCardVisibility() {
        ioScope.launch {
            configRepository.getFlagByKey(
                ChatAccessScreenMapper.getScreenId(ChatAccessScreens.CABLE_BILLS_SCREEN),
                object : RemoteConfigHelper.OnCompleteCallback<Boolean> {
                    override fun onComplete(value: Boolean) {
                        uiScope.launch {
                            _uiState.value = CableBillsUiState.LiveChat(DataEvent(value))
                        }
                    }
                }
            )


        }
    }

    /**
     * The counts are the thresholds for logBillingStatusToAnalytics, and the broadband names are
     * what convertToData matches against.
     */
    companion object {
        private const val NO_BILLS_COUNT = 0
        private const val ONE_BILL_COUNT = 1
        const val BROADBAND_USAGE_SUMMARY = "BB_DOWNLOAD_GB_M1"
        const val BROADBAND_SERVICE_TYPE = "BROADBAND"
    }
}
