/*
 * Shows the latest mobile bill for one financial account, along with its payment status, due date
 * and links to related screens. onCreate subscribes observers to the bill view model (bill
 * summaries, direct debit details, chat card visibility) and to the main view model's balance
 * data. onResume then calls getAccountInfo. Its result reaches accountInfoObserver, which stores
 * the direct debit fields and accountsMap and, when flagged, calls getBillSummaries; those results
 * are rendered by billSummariesObserver. A successful balance load runs setUpUi, which attaches
 * the click listeners. The selected account number, the account list, accountsMap and the refresh
 * flag are fields shared between these callbacks, and every observer reaches its views through
 * requireView.
 */
package com.jalvador.converged.ui.bills.mobile

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.bills.cable.BillPaymentStatusFactory
import com.jalvador.converged.ui.bills.cable.BillPaymentStatusView
import com.jalvador.converged.ui.bills.cable.directdebit.model.DirectDebitDetailsView
import com.jalvador.converged.ui.bills.mobile.model.DueDateDisplayState
import com.jalvador.converged.ui.bills.mobile.model.MobileBillView
import com.jalvador.converged.ui.bills.mobile.model.PaymentStatus
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.PDFUtils
import com.jalvador.converged.util.ellipsizeCapitalizeWords
import com.jalvador.converged.util.formatDayMonth
import com.jalvador.converged.util.formatDayMonthYear
import com.jalvador.converged.util.phoneNumberFormat
import com.jalvador.converged.util.printErrorCode
import com.jalvador.converged.util.revealMoreMenu
import com.jalvador.converged.util.visible
import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment that displays mobile bill
 */
class MobileBillsFragment : Fragment() {

    /**
     * Provided by the Koin viewModel delegate, so it is scoped to this fragment and created on
     * first access.
     */
    private val mobileBillsViewModel: MobileBillsViewModel by viewModel()
    /**
     * Assigned in onCreate from MainViewModelFactory, not by a delegate, so it must not be read
     * before onCreate runs.
     */
    lateinit var mainViewModel: MainActivityViewModel
    /**
     * Carries the refresh flag from the latest getAccountInfo call to accountInfoObserver, which
     * passes it on as forceRefresh because the observer callback has no argument for it.
     */
    private var pullToRefreshRequested = false
    /**
     * Replaced from each successful bill summary; a size above one shows the account selector, and
     * the array is handed to the financial account picker and to upcoming charges.
     */
    private var financialAccountsNumbers = arrayOf<String>()
    /**
     * Empty means no account is chosen, and getAccountId then returns null; it is seeded in
     * onViewCreated from the saved value, then overwritten by each bill summary and by the picker
     * result.
     */
    private var selectedFinancialAccountNumber: String = ""
    /**
     * Keyed by financial account number, as getAccountId shows; filled by accountInfoObserver and
     * passed to the bill summary and bill URL requests.
     */
    private var accountsMap: Map<String, String> = emptyMap()
    /**
     * Copied from the direct debit details and checked after every successful bill summary render.
     */
    private var directDebitDetailsButtonVisible = false
    /**
     * These three lateinit fields are set only in accountInfoObserver, and
     * showDirectDebitDetailsScreen needs all of them to be set before it reads them.
     */
    private lateinit var financialAccountName: String
    private lateinit var financialAccountNumber: String
    private lateinit var financialAccountCode: String

    /**
     * The host activity, kept so the make payment button can open a web page through it.
     */
    private var listener: IWebRedirectListener? = null

    /**
     * Requires the host to be a MainActivity (unchecked cast) and an IWebRedirectListener, and
     * shows the navigation bar as soon as the fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).showNavigationBar()

        if (context is IWebRedirectListener) {
            listener = context
        } else {
            // Throws while attaching, so a wrong host is reported at once rather than later on a
            // payment click.
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These observers use the fragment as owner, not viewLifecycleOwner, so they stay
        // registered for the fragment's whole life across view recreation.
        mobileBillsViewModel.billSummariesLiveData.observe(this, billSummariesObserver)
        mobileBillsViewModel.directDebitDetailsLiveData.observe(this, accountInfoObserver)
        mobileBillsViewModel.chatCardVisibility.observe(this, chatCardVisibilityObserver)
        // The factory result is cast to MainActivityViewModel and its balance data is observed
        // straight away.
        mainViewModel = MainViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MainActivityViewModel
        mainViewModel.balanceData.observe(this, balanceObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_mobile_bills, container, false)

    /**
     * Runs on every resume: it logs the screen, checks notifications and reloads account info
     * without forcing a refresh.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).showNavigationBar()
        AnalyticsTracker.logDynatraceAction("mobile.billing.latestbill", null)
        AnalyticsTracker.logFragmentScreen("Nav_Mobile_Bills", this)
        mainViewModel.checkInternalNotificationsUpdated()
        getAccountInfo(false)
    }

    /**
     * Restores the saved account and registers the picker result listener, then either navigates
     * away when mobile auth has not succeeded or marks the account type as mobile and applies the
     * sign-in state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The elvis keeps the in-memory value when the view model has no saved selection.
        selectedFinancialAccountNumber = mobileBillsViewModel.getSelectedFinancialAccountNo() ?: selectedFinancialAccountNumber
        setFinancialAccountNumber()
        if (!mainViewModel.isMobileAuthSuccess()) {
            // When auth has not succeeded, the user goes to cable home if a cable account exists
            // and to the landing screen otherwise.
            val navDirections = if (mainViewModel.isCableAccountAdded()) {
                MobileBillsFragmentDirections.actionMobileBillsFragmentToCableHomeFragment()
            } else {
                MobileBillsFragmentDirections.actionMobileBillsFragmentToLandingFragment()
            }
            NavHostFragment.findNavController(this).navigate(navDirections)
        } else {
            JalvaDorApp.instance.counter = 0
            mainViewModel.setAccountType("mobile")
            checkIsEcareAuthentication()
        }
    }

    /**
     * Can only show the direct debit links; nothing here hides them again once they are visible.
     */
    private fun checkDirectDebitDetailsButton() {
        if (directDebitDetailsButtonVisible) {
            showDirectDebitDetailsButton()
        }
    }

    /**
     * Has two states. eCare-authenticated users get the sign-in panel hidden; everyone else sees
     * only the sign-in prompt, with the bill card, links card, error panel, loader and three link
     * buttons hidden. Loading, success and error all call this afterwards, so it overrides
     * whatever they showed.
     */
    private fun checkIsEcareAuthentication() {
        if (mainViewModel.isEcareAuthentication()) {
            requireView().findViewById<View>(R.id.viewMobileBillsSignIn).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.viewMobileBillsSignIn).visible()
            requireView().findViewById<View>(R.id.mobileLinksCard).visibility = View.GONE
            requireView().findViewById<View>(R.id.latestBillCard).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewMobileBillsApiError).visibility = View.GONE
            (activity as? MainActivity)?.showLoadingDialog(false)
            requireView().findViewById<LinearLayout>(R.id.previousBillsButton).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.recentChargesButton).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.upcomingChargesButton).visibility = View.GONE
        }
    }

    /**
     * A first pass over the due date and bill period; billSummariesObserver later overrides
     * dueDate visibility by payment status and outstanding amount.
     */
    private fun displayDueDate(mobileBillView: MobileBillView) {
        val dueDateDisplayState = mobileBillView.dueDateDisplayState
        val directDebitDueDate = mobileBillView.directDebitDue
        val paymentDueDate: String? = mobileBillView.paymentDue
        val esbAheadOfEBP: Boolean = mobileBillView.isESBAheadOfEBP
        val noPaymentIsDue: Boolean = mobileBillView.noPaymentIsDue

        // When no payment is due, only the no-payment text is set and billDates is left unchanged.
        if (noPaymentIsDue) {
            requireView().findViewById<TextView>(R.id.dueDate).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dueDate).setText(getString(R.string.latest_bill_card_no_payment_is_due))
        } else {
            val billStartDate = mobileBillView.billStartDate.formatDayMonth()
            val billEndDate = mobileBillView.billEndDate.formatDayMonthYear()
            // Builds the period as "start - end", with the start formatted as day and month and
            // the end with the year added, inside the latest_bill_dates_fmt string.
            requireView()
                .findViewById<TextView>(R.id.billDates)
                .text = getString(R.string.latest_bill_dates_fmt, "$billStartDate - $billEndDate")
            requireView().findViewById<TextView>(R.id.billDates).visibility = View.VISIBLE
            // The display state picks the text: the direct debit date, the payment date or
            // nothing. Whenever isESBAheadOfEBP is true, the bill-available-shortly text replaces
            // the date.
            when (dueDateDisplayState) {
                DueDateDisplayState.DIRECT_DEBIT -> {
                    requireView().findViewById<TextView>(R.id.dueDate).text =
                        if (!esbAheadOfEBP)
                            getString(R.string.direct_debit_on_fmt_mobile, directDebitDueDate)
                        else getString(R.string.mobile_bill_available_shortly)
                    // The text is always set, but it is only visible while payment is due in the
                    // future, so a past date stays hidden.
                    requireView().findViewById<TextView>(R.id.dueDate).isVisible =
                        mobileBillView.paymentDueInFuture
                }
                DueDateDisplayState.PAYMENT -> {
                    requireView().findViewById<TextView>(R.id.dueDate).text =
                        if (!esbAheadOfEBP)
                            getString(R.string.payment_on_fmt, paymentDueDate)
                        else
                            getString(R.string.mobile_bill_available_shortly)
                    requireView().findViewById<TextView>(R.id.dueDate).isVisible =
                        mobileBillView.paymentDueInFuture
                }
                else -> {
                    if (!esbAheadOfEBP)
                        requireView().findViewById<TextView>(R.id.dueDate).visibility = View.GONE
                    else {
                        requireView().findViewById<TextView>(R.id.dueDate).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.dueDate).setText(getString(R.string.mobile_bill_available_shortly))
                    }
                }
            }
        }
    }

    /**
     * The balance observer reads the DataEvent's data without consuming it, so every emission is
     * handled. LOADING shows the activity loader; SUCCESS with data runs setUpUi and leaves the
     * loader for billSummariesObserver to hide; ERROR hides the bill card, shows the API error and
     * stops the swipe spinner.
     */
    private val balanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> {
        it?.data?.let { balanceResource ->
            when (balanceResource.status) {
                Resource.Status.LOADING -> (activity as MainActivity).showLoadingDialog(true)
                Resource.Status.SUCCESS -> {
                    balanceResource.data?.let {
                        setUpUi(it)
                    }
                }
                Resource.Status.ERROR -> {
                    requireView().findViewById<ProgressBar>(R.id.progressViewMobileBill).visibility = View.GONE
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    requireView().findViewById<View>(R.id.latestBillCard).visibility = View.GONE
                    balanceResource.errorResponse?.let { showApiError(it) }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                }
                else -> {
                }
            }
        }
    }

    /**
     * Returns null when no account is selected, and also when the selected number is not a key in
     * the map.
     */
    private fun getAccountId(accountMap: Map<String, String>): String? {
        if (selectedFinancialAccountNumber.isNotEmpty())
            return accountMap[selectedFinancialAccountNumber]
        else return null
    }

    /**
     * Stores the refresh flag in the field before the request so accountInfoObserver can forward
     * it once the result arrives.
     */
    private fun getAccountInfo(pullToRefreshRequested: Boolean) {
        this.pullToRefreshRequested = pullToRefreshRequested
        val endpoints = ApiRequestHeaders.getMobileEndpoints(requireContext())
        val selectedFinancialAccountNumber = selectedFinancialAccountNumber
        // If fetchBalanceData yields null, the safe call passes a null client IP to the request.
        val resource = mainViewModel.fetchBalanceData()
        mobileBillsViewModel.getAccountInfo(endpoints, selectedFinancialAccountNumber, resource?.primaryUser?.clientIP, this.pullToRefreshRequested)
    }

    /**
     * LOADING hides both cards and reapplies the sign-in state. SUCCESS sets the base link
     * visibility, renders the bill and then applies the overrides. ERROR hides the bill card,
     * shows the API error and stops the spinner.
     */
    private val billSummariesObserver = Observer<Resource<MobileBillView>> {
        when (it?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
                requireView().findViewById<View>(R.id.latestBillCard).visibility = View.GONE
                requireView().findViewById<View>(R.id.mobileLinksCard).visibility = View.GONE
                checkIsEcareAuthentication()
            }
            Resource.Status.SUCCESS -> {
                requireView().findViewById<ProgressBar>(R.id.progressViewMobileBill).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMobileBillsApiError).visibility = View.GONE
                requireView().findViewById<View>(R.id.mobileLinksCard).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.recentChargesButton).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.upcomingChargesButton).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.previousBillsButton).visibility = View.VISIBLE
                val mobileBillView = it.data
                // Null bill data shows the no-bill view and hides previous bills; otherwise the
                // reverse happens.
                showEmptyBills(mobileBillView != null)
                mobileBillView?.let { billView ->
                    requireView().findViewById<TextView>(R.id.textFinancialAccount).text = billView.selectedAccountNumber
                    // The server's chosen account replaces the local selection, so later bill URL,
                    // history and upcoming charges requests use it.
                    selectedFinancialAccountNumber = billView.selectedAccountNumber
                    financialAccountsNumbers = billView.accountNumbers.toTypedArray()
                    // For example, two account numbers show the selector text and divider, while a
                    // single account hides both.
                    if (financialAccountsNumbers.size > 1) {
                        requireView().findViewById<TextView>(R.id.textFinancialAccount).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.textFinancialAccount).visibility = View.GONE
                        requireView().findViewById<View>(R.id.divider).visibility = View.GONE
                    }

                    requireView().findViewById<TextView>(R.id.billAmount).text = billView.latestBillAmountDisplay
                    displayDueDate(billView)
                    mobileBillsViewModel.logPaymentStatusAdditionalParams(billView)
                    val paymentStatus = billView.paymentStatus
                    val context = context
                    // Without a status, or once the fragment is detached from its context, the
                    // status box, pay button and header are all hidden.
                    if (paymentStatus == null || context == null) {
                        requireView().findViewById<ConstraintLayout>(R.id.viewBillStatus).visibility = View.GONE
                        requireView().findViewById<Button>(R.id.buttonMakePayment).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.textBillPaymentStatusHeader).visibility = View.GONE
                    } else {
                        // The factory builds the status text, colours and description from the
                        // status and the outstanding balance.
                        val statusView = BillPaymentStatusFactory.getMobileStatus(context, paymentStatus, billView.outstandingBalance)
                        when (paymentStatus) {
                            // PAID hides the status box and the pay button. The header is shown
                            // only when an amount is outstanding, and the due date line is reused
                            // for the up-to-date message or the bill-available-shortly message.
                            PaymentStatus.PAID -> {
                                requireView().findViewById<ConstraintLayout>(R.id.viewBillStatus).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.textBillPaymentStatusHeader).apply {
                                    isVisible = billView.hasOutstandingBillAmt
                                    renderPaymentView(statusView, this)
                                }

                                requireView().findViewById<TextView>(R.id.dueDate).run {
                                    text = if (!billView.isESBAheadOfEBP)
                                        getString(R.string.account_up_to_date)
                                    else getString(R.string.mobile_bill_available_shortly)
                                    visibility = View.VISIBLE
                                }

                                requireView().findViewById<Button>(R.id.buttonMakePayment).visibility = View.GONE
                            }
                            // OVERDUE shows the status box and the pay button and hides the due
                            // date. When isESBAheadOfEBP is set, it instead shows the due date
                            // with whatever text displayDueDate wrote.
                            PaymentStatus.OVERDUE -> {
                                if (!billView.isESBAheadOfEBP) {
                                    requireView().findViewById<ConstraintLayout>(R.id.viewBillStatus).visibility = View.VISIBLE
                                    renderPaymentView(statusView, requireView().findViewById(R.id.textBillPaymentStatus))
                                    requireView().findViewById<TextView>(R.id.dueDate).visibility = View.GONE
                                    requireView().findViewById<Button>(R.id.buttonMakePayment).visibility = View.VISIBLE
                                } else {
                                    requireView().findViewById<TextView>(R.id.dueDate).visibility = View.VISIBLE
                                }
                                requireView().findViewById<TextView>(R.id.textBillPaymentStatusHeader).visibility = View.GONE
                            }
                            // DUE keeps the due date text from displayDueDate visible and hides
                            // the pay button and the header.
                            PaymentStatus.DUE -> {
                                requireView().findViewById<TextView>(R.id.dueDate).visibility = View.VISIBLE
                                requireView().findViewById<Button>(R.id.buttonMakePayment).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.textBillPaymentStatusHeader).visibility = View.GONE
                            }
                            else -> {
                            }
                        }
                    }

                    // This runs after every status branch. For example, PAID with no outstanding
                    // amount ends with both the header and the due date hidden.
                    if (!billView.hasOutstandingBillAmt) {
                        requireView().findViewById<TextView>(R.id.dueDate).visibility = View.GONE
                    }

                    // A latest amount of zero or less hides the bill period set by displayDueDate.
                    if (billView.latestBillAmount <= 0) {
                        requireView().findViewById<TextView>(R.id.billDates).visibility = View.GONE
                    }

                    requireView().findViewById<Button>(R.id.viewBillButton).visibility = View.VISIBLE
                    // Disables the button until billUrlObserver re-enables it. The observer is
                    // registered again on each click, and LiveData ignores a repeat registration
                    // of the same observer with the same owner.
                    requireView().findViewById<Button>(R.id.viewBillButton).setOnClickListener {
                        requireView().findViewById<Button>(R.id.viewBillButton).isEnabled = false
                        mobileBillsViewModel.billUrlLiveData.observe(viewLifecycleOwner, billUrlObserver)
                        // Uses the selection current at click time together with accountsMap from
                        // the last direct debit result.
                        mobileBillsViewModel.getBillUrl(ApiRequestHeaders.getMobileEndpoints(requireContext()), selectedFinancialAccountNumber, accountsMap)
                    }
                    showRecentChargesLinkCard()
                    requireView().findViewById<View>(R.id.latestBillCard).visibility = View.VISIBLE
                }
                // Runs after the bill card and no-bill view visibility are settled, because
                // showDirectDebitDetailsButton decides from that visibility.
                checkDirectDebitDetailsButton()
                checkIsEcareAuthentication()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
            }
            // The spinner is stopped here too, since a failed pull-to-refresh would otherwise keep
            // spinning.
            Resource.Status.ERROR -> {
                requireView().findViewById<ProgressBar>(R.id.progressViewMobileBill).visibility = View.GONE
                (activity as? MainActivity)?.showLoadingDialog(false)
                requireView().findViewById<View>(R.id.latestBillCard).visibility = View.GONE
                it?.errorResponse?.let { response -> showApiError(response) }
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
            }
            else -> {
            }
        }
    }

    /**
     * Copies the direct debit details into fields and, when the result asks for it, fetches bill
     * summaries using the refresh flag saved by the latest getAccountInfo.
     */
    private val accountInfoObserver = Observer<DirectDebitDetailsView> {
        Logger.debug("accountInfoObserver fired")
        financialAccountName = it.name
        financialAccountNumber = it.accountNumber
        financialAccountCode = it.sortCode
        directDebitDetailsButtonVisible = it.directDebitDetailsVisible
        accountsMap = it.accountMap
        if (it.getBillSummaries) {
            getBillSummaries(pullToRefreshRequested, accountsMap)
        }
    }

    /**
     * Only eCare-authenticated users fetch summaries. Otherwise the spinner is stopped, because no
     * summary result will arrive to stop it.
     */
    private fun getBillSummaries(forceRefresh: Boolean, accountMap: Map<String, String>) {
        if (mainViewModel.isEcareAuthentication()) {
            Logger.debug("Call getBillSummaries api with selectedFinancialAccountNumber: $selectedFinancialAccountNumber")
            val endpoints = ApiRequestHeaders.getMobileEndpoints(requireContext())
            mobileBillsViewModel.getBillSummaries(endpoints, selectedFinancialAccountNumber, forceRefresh, accountMap)
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
        }
    }

    /**
     * A null from consume() is skipped; a true value shows the chat row and its separator, and
     * false hides both.
     */
    private val chatCardVisibilityObserver = Observer<DataEvent<Boolean>> {
        it.consume()?.let {
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.linearChat).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.separator_links_03).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.linearChat).visibility = View.GONE
                requireView().findViewById<View>(R.id.separator_links_03).visibility = View.GONE
            }
        }
    }

    /**
     * LOADING shows the progress bar. SUCCESS re-enables the button, logs the click and downloads
     * and opens the PDF, and a download failure shows a connect-timeout error dialog. ERROR
     * re-enables the button, hides the bill card and shows the API error.
     */
    private val billUrlObserver = Observer<Resource<String>> {
        when (it?.status) {
            Resource.Status.LOADING -> requireView().findViewById<ProgressBar>(R.id.progressViewMobileBill).visibility = View.VISIBLE
            Resource.Status.SUCCESS -> {
                requireView().findViewById<Button>(R.id.viewBillButton).isEnabled = true
                requireView().findViewById<ProgressBar>(R.id.progressViewMobileBill).visibility = View.GONE
                it.data?.let { url ->
                    AnalyticsTracker.logDynatraceAction("mobile.bill.viewbill", null)
                    AnalyticsTracker.logLinkClick("download_link", url, getString(R.string.view_bill), "PDF")
                    PDFUtils.downloadAndOpenPdf(this.lifecycleScope, requireContext(), url, object : PDFUtils.PDFUtilsListener {
                        override fun onError() {
                            showErrorDialog(ServerErrorDialogFragment.newInstance(ErrorResponse(ErrorCode.CONNECT_TIMEOUT), null))
                        }
                    })
                }
            }
            Resource.Status.ERROR -> {
                requireView().findViewById<Button>(R.id.viewBillButton).isEnabled = true
                requireView().findViewById<ProgressBar>(R.id.progressViewMobileBill).visibility = View.GONE
                requireView().findViewById<View>(R.id.latestBillCard).visibility = View.GONE
                it.errorResponse?.let { response -> showApiError(response) }
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    fun showErrorDialog(dialogFragment: DialogFragment) {
        activity?.supportFragmentManager?.let { dialogFragment.show(it, "ErrorDialog") }
    }

    /**
     * Shows the error panel first, then applies the sign-in state. For users who are not
     * authenticated, that hides the error panel and links card, and the next line shows the links
     * card again with all three link buttons hidden.
     */
    private fun showApiError(errorResponse: ErrorResponse) {
        requireView().findViewById<View>(R.id.viewMobileBillsApiError).visibility = View.VISIBLE
        checkIsEcareAuthentication()
        requireView().findViewById<View>(R.id.mobileLinksCard).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.recentChargesButton).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.upcomingChargesButton).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.previousBillsButton).visibility = View.GONE

        // For example, a responseCode of 500 gives "(HTTP-500)"; with no response code, the
        // errorCode's str appears in parentheses instead.
        val errorDetails = if (errorResponse.responseCode != null) {
            "(HTTP-${errorResponse.responseCode})"
        } else {
            "(${errorResponse.errorCode.str})"
        }

        // errorDetails is used only when printErrorCode returns null.
        requireView().findViewById<TextView>(R.id.textBillErroCode).text = errorResponse?.printErrorCode() ?: errorDetails
    }

    /**
     * Needs accountInfoObserver to have set all three lateinit fields, and passes false as the
     * last navigation argument.
     */
    private fun showDirectDebitDetailsScreen() {
        val accountName = financialAccountName
        val accountNumber = financialAccountNumber
        val accountCode = financialAccountCode
        NavHostFragment.findNavController(this)
            .navigate(
                MobileBillsFragmentDirections.actionMobileBillsFragmentToDirectDebitDetailsFragment(
                    accountName, accountNumber, accountCode, false
                )
            )
    }

    /**
     * Both the no-bill link and the bill card link open the same direct debit screen.
     */
    private fun setDirectDebitDetailsButton() {
        requireView().findViewById<TextView>(R.id.textNoBillDirectDebitDetails).setOnClickListener { showDirectDebitDetailsScreen() }
        requireView().findViewById<TextView>(R.id.textDirectDebitDetails).setOnClickListener { showDirectDebitDetailsScreen() }
    }

    /**
     * Shows the link inside whichever container is currently visible: the no-bill view, the bill
     * card, or both.
     */
    private fun showDirectDebitDetailsButton() {
        if (requireView().findViewById<View>(R.id.viewMobileNoBill).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.textNoBillDirectDebitDetails).visibility = View.VISIBLE
        }
        if (requireView().findViewById<View>(R.id.latestBillCard).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.textDirectDebitDetails).visibility = View.VISIBLE
        }
    }

    /**
     * true means a bill exists, so history is shown and the no-bill view hidden; false does the
     * opposite.
     */
    private fun showEmptyBills(shouldShow: Boolean) {
        requireView().findViewById<View>(R.id.previousBillsButton).visibility = if (shouldShow) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.viewMobileNoBill).visibility = if (shouldShow) View.GONE else View.VISIBLE
    }

    /**
     * Receives the picker's choice under the "bundleKey" entry, saves it so onViewCreated can
     * restore it, and updates the label without fetching new bills.
     */
    private fun setFinancialAccountNumber() {
        setFragmentResultListener(SET_FINANCIAL_ACCOUNT_REQUEST_KEY) { _, bundle ->
            bundle.getString("bundleKey")?.let {
                selectedFinancialAccountNumber = it
                mobileBillsViewModel.saveSelectedFinancialAccountNo(selectedFinancialAccountNumber)
                requireView().findViewById<TextView>(R.id.textFinancialAccount).text = selectedFinancialAccountNumber
            }
        }
    }

    private fun mobileBillsSignin() {
        (activity as MainActivity).openMobileLoginScreen()
    }

    /**
     * Clears any pending deep link. The button label is the username ellipsized to
     * ACCOUNT_PICKER_LENGTH characters, falling back to the formatted msisdn.
     */
    private fun setUserNameAndPackage(balanceHolder: BalanceHolder?) {
        (activity as MainActivity).setDeepLinkDestination(null)
        val viewBillDetails = balanceHolder?.selectedBalance
        requireView().findViewById<Button>(R.id.accountsButton).text = viewBillDetails?.username?.ellipsizeCapitalizeWords(ACCOUNT_PICKER_LENGTH)
            ?: viewBillDetails?.msisdn?.phoneNumberFormat()
        requireView().findViewById<TextView>(R.id.homePackage).text = viewBillDetails?.tariffName
    }

    /**
     * Runs on every successful balance emission and replaces the previous click listeners, then
     * asks for chat card visibility.
     */
    private fun setUpUi(balanceHolder: BalanceHolder) {
        setUserNameAndPackage(balanceHolder)
        setDirectDebitDetailsButton()
        // Pull-to-refresh checks notifications again and reloads account info with forced refresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).setOnRefreshListener {
            mainViewModel.checkInternalNotificationsUpdated()
            getAccountInfo(true)
        }
        requireView().findViewById<LinearLayout>(R.id.billFaqsButton).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("mobile.bill.understandingyourbill", null)
            Support.showFAQSection(activity as MainActivity, getString(R.string.helpshift_mobile_bills_faq), AppSession.hsConfig)
        }
        requireView().findViewById<Button>(R.id.btnMobileBillsSignIn).setOnClickListener {
            mainViewModel.setSimToEcareFlag()
            mobileBillsSignin()
        }
        requireView().findViewById<TextView>(R.id.textFinancialAccount).setOnClickListener {
            AnalyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_financial_account))
            // Passes the known account numbers and the currently shown account label to the
            // picker.
            val directions = MobileBillsFragmentDirections.actionMobileBillsFragmentToFinancialAccountsPickerFragment(
                financialAccountsNumbers,
                requireView().findViewById<TextView>(R.id.textFinancialAccount).text as String
            )
            NavHostFragment.findNavController(this).navigate(directions)
        }
        requireView().findViewById<LinearLayout>(R.id.previousBillsButton).setOnClickListener {
            val directions = MobileBillsFragmentDirections.actionMobileBillsFragmentToMobileBillHistoryFragment(selectedFinancialAccountNumber)
            NavHostFragment.findNavController(this).navigate(directions)
        }
        // Clears the cached balance before opening the account picker, passing the action id the
        // picker uses to return to this screen.
        requireView().findViewById<Button>(R.id.accountsButton).setOnClickListener {
            mainViewModel.clearBalanceCacheAndValue()
            AnalyticsTracker.logDynatraceAction("mobile.bills.accountpicker", null)
            AnalyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_account_picker))
            Logger.debug("Navigate from bills to account picker with return value: 2131361914")
            val directions = MobileBillsFragmentDirections.actionMobileBillsFragmentToAccountPickerDialogFragment(
                R.id.action_accountPickerDialogFragment_to_mobileBillsFragment
            )
            NavHostFragment.findNavController(this).navigate(directions)
        }
        requireView().findViewById<LinearLayout>(R.id.upcomingChargesButton).setOnClickListener {
            // The second argument tells upcoming charges whether more than one account exists.
            val directions = MobileBillsFragmentDirections.actionMobileBillsFragmentToMobileUpcomingChargesFragment(
                selectedFinancialAccountNumber, financialAccountsNumbers.size > 1
            )
            NavHostFragment.findNavController(this).navigate(directions)
        }
        requireView().findViewById<Button>(R.id.buttonMakePayment).setOnClickListener {
            AnalyticsTracker.logLinkClick("internal_link", getString(R.string.ecare_url), getString(R.string.make_a_payment), null)
            listener?.openWebpage(R.string.ecare_url)
        }
        requireView().findViewById<LinearLayout>(R.id.linearChat).setOnClickListener {
            mobileBillsViewModel.trackActionGA("Mobile_Bills_Chat")
            startActivity(EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.MOBILE_BILLS_SCREEN.paramName))
        }
        // Reveals the more menu over the screen, hides the navigation bar and the accounts button,
        // and navigates to More from the reveal callback.
        requireView().findViewById<ImageButton>(R.id.moreButton).setOnClickListener {
            val directions = MobileBillsFragmentDirections.actionMobileBillsFragmentToMoreFragment()
            requireView().findViewById<View>(R.id.revealMoreMenu).revealMoreMenu(
                requireView().findViewById<View>(R.id.mobileBillsFragmentScreen) as ViewGroup, it
            ) {
                NavHostFragment.findNavController(this).navigate(directions)
            }
            (activity as NavigationBarHost).hideNavigationBar()
            requireView().findViewById<Button>(R.id.accountsButton).visibility = View.GONE
        }
        mobileBillsViewModel.getChatCardVisibility()
    }

    /**
     * Resolves the colour and background drawable from resource ids in the status view. The
     * description always goes to the shared description view, whichever text view receives the
     * status.
     */
    private fun renderPaymentView(paymentStatusView: BillPaymentStatusView, statusTextView: TextView) {
        val context = statusTextView.context
        val textColor = ContextCompat.getColor(context, paymentStatusView.textColor)
        val drawable: Drawable?

        drawable = context.getDrawable(paymentStatusView.backgroundColor)

        statusTextView.text = paymentStatusView.status
        statusTextView.setTextColor(textColor)
        requireView().findViewById<TextView>(R.id.textBillPaymentStatusDescription).text = paymentStatusView.description
        statusTextView.background = drawable
    }

    /**
     * Shows the recent charges link and its separator; the click reads the bill period from the
     * current summaries value, not from one captured when the link was set up.
     */
    private fun showRecentChargesLinkCard() {
        requireView().findViewById<LinearLayout>(R.id.recentChargesButton).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.separator_links_0).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.recentChargesButton).setOnClickListener {
            val value = mobileBillsViewModel.billSummariesLiveData.value!!
            val billStartDate = value.data!!.billStartDate
            val billEndDate = value.data!!.billEndDate
            val directions = MobileBillsFragmentDirections.actionMobileBillsFragmentToRecentChargesFragment(billStartDate, billEndDate)
            NavHostFragment.findNavController(this).navigate(directions)
        }
    }

    /**
     * The request key is matched by setFragmentResultListener in setFinancialAccountNumber.
     */
    companion object {
        const val SET_FINANCIAL_ACCOUNT_REQUEST_KEY = "SET_FINANCIAL_ACCOUNT_REQUEST_KEY"
        const val DESTINATION_MOBILE_BILLS = "mobileBills"
        /**
         * Maximum characters of the username shown on the accounts button before it is ellipsized.
         */
        const val ACCOUNT_PICKER_LENGTH = 16
    }
}
