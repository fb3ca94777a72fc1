/*
 * Shows a cable account's latest bill, payment status, direct debit state and help links, and
 * starts payment, bill viewing and chat from them. After a cable-account check, onViewCreated
 * observes and requests bill history. Either outcome of that request calls getDirectDebitDetails,
 * and only the details observer subscribes to the dashboard-and-bill and mobile-balance data.
 * Because of that order, totalBills and accountHolderName are set before cableObserver first runs;
 * cableObserver uses them for the first-bill dialog and the direct debit button. The fragment
 * shares the loading dialog and navigation bar with MainActivity, and routes web links through the
 * IWebRedirectListener host captured in onAttach.
 */
package com.jalvador.converged.ui.bills.cable

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.model.cable.bill.BillResponse
import com.jalvador.converged.model.cable.bill.DirectDebitDetails
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.dcvs.BestBitsData
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.bills.cable.viewmodel.BillsViewModel
import com.jalvador.converged.ui.bills.cable.viewmodel.BillsViewModelFactory
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.dcvs.DcvsBannerCustomView
import com.jalvador.converged.ui.mainactivity.ApiErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.buildCableApiErrorDialog
import com.jalvador.converged.util.ellipsizeCapitalizeWords
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.PDFUtils
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible
import com.jalvador.converged.util.revealMoreMenu
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper

import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import logging.Logger

import org.koin.android.ext.android.inject

/**
 * Every observer and click handler here looks views up with requireView(), so they may only run
 * while the view exists; observers are bound to viewLifecycleOwner for that reason.
 */
class BillsFragment : Fragment() {
    /**
     * Stops showApiErrorDialog from stacking status dialogs: it turns true when a dialog is shown
     * and returns to false only when that dialog's button is tapped in statusErrorListener.
     */
    var isStatusErrorDialogDisplaying = false

    /**
     * The host activity must implement IWebRedirectListener, because every external link on this
     * screen opens through it; any other host makes attachment fail with a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is IWebRedirectListener) {
            context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    /**
     * Makes one stretch of the FMC message clickable. A tap logs the link and opens the ecare URL
     * through the fragment's listener, and a null activity makes the tap do nothing.
     */
    inner class FmcClickableSpan(val activity: FragmentActivity?) : ClickableSpan() {
        override fun onClick(widget: View) {
            activity?.let {
                val analyticsTracker = AnalyticsTracker
                val url = it.getString(R.string.ecare_url)
                analyticsTracker.logLinkClick("internal_link", url, "Cable FMC bill extra costs and charges", null)
                this@BillsFragment.listener?.openWebpage(it.getString(R.string.ecare_url))
            }
        }

        /**
         * Draws the link white and underlined; requireContext() throws if this runs while the
         * fragment is detached.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = requireContext().getColor(R.color.white)
            ds.isUnderlineText = true
        }
    }

    // Other member fields
    private var accountHolderName: String? = null
    /**
     * Set in onViewCreated; observers and listeners use it, so none of them may run before that
     * method.
     */
    private lateinit var billsViewModel: BillsViewModel
    /**
     * Assigned in onViewCreated before any observer is registered; it supplies the
     * dashboard-and-bill, balance and notification data.
     */
    private lateinit var mainViewModel: MainActivityViewModel
    /**
     * Resolved from the billsFragmentScreen view in onViewCreated; later navigation uses it, apart
     * from calls that use findNavController().
     */
    private lateinit var navController: NavController
    /**
     * Filled by onAttach from the host; every openWebpage call goes through it, and a null value
     * makes those calls do nothing.
     */
    private var listener: IWebRedirectListener? = null
    /**
     * Holds the last payment URL delivered by makePaymentUrlObserver; makePayment does nothing
     * while it is null.
     */
    private var paymentUrl: String? = null
    /**
     * Built in onViewCreated; checkMakePaymentWarningDialog dereferences it with !!, so the
     * warning dialog relies on onViewCreated having already run.
     */
    private var dialogListener: MakePaymentDialogFragment.DialogListener? = null
    /**
     * Filled asynchronously from the remote config callback. When true, a payment URL is opened at
     * once and the warning dialog is skipped.
     */
    private var realPaymentEnable = false
    /**
     * Statement count from bill history, reset to 0 when history fails. cableObserver passes
     * totalBills == 1 to handleFirstBill, so a history of 3 statements shows no first-bill dialog
     * and a history of 1 can.
     */
    private var totalBills: Int = 0

    /**
     * Injected preference store that holds the HIDE_MAKE_PAYMENT_WARNING and
     * HIDE_FIRST_BILL_NOTICE flags.
     */
    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Success and error both move on to getDirectDebitDetails, so the dashboard load chain
     * continues even when bill history fails. Loading hides the bill cards and raises the shared
     * loading dialog.
     */
    private val billHistoryObserver = Observer<Resource<BillHistory>> { resource ->
        when (resource?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<Group>(R.id.loadedGroup).visibility = View.GONE
                requireView().findViewById<View>(R.id.cableBillCard).visibility = View.GONE
                requireView().findViewById<View>(R.id.linksCard).visibility = View.GONE
                requireView().findViewById<View>(R.id.directDebitCard).visibility = View.GONE
                Logger.log("LoadingHang billHistoryObserver - loading - showLoadingDialog(true)")
                (activity as? MainActivity)?.showLoadingDialog(true)
                requireView().findViewById<View>(R.id.noBillsCard).visibility = View.GONE
            }
            Resource.Status.SUCCESS -> {
                // A missing summary leaves totalBills at whatever value it already had.
                resource.data?.getAccountBillSummaryResponse?.let {
                    totalBills = it.success.statement.size
                    billsViewModel.logBillingStatusToAnalytics(totalBills)
                }
                getDirectDebitDetails()
            }
            Resource.Status.ERROR -> {
                totalBills = 0
                getDirectDebitDetails()
            }
            else -> {

            }
        }
    }

    /**
     * A null details value keeps the previous accountHolderName. Each emission calls observe again
     * with the same observers and owner; LiveData ignores a repeated registration of one observer
     * with one owner, so this does not stack callbacks.
     */
    private val detailsObserver = Observer<DirectDebitDetails?> { details ->
        details?.let {
            accountHolderName = it.accountHolderName
        }
        mainViewModel.dashboardAndBillData.observe(viewLifecycleOwner, cableObserver)
        mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)
    }

    /**
     * Drives most of the screen from the combined dashboard and bill data. Loading hides every
     * card, success picks cards from the first statement, and error hands the error response to
     * showApiErrorDialog.
     */
    private val cableObserver = Observer<Resource<DashboardAndBill>> { resource ->
        when (resource?.status) {
            // The DCVS banner and the API warning are hidden too, so a refresh starts from a blank
            // layout.
            Resource.Status.LOADING -> {
                requireView().findViewById<Group>(R.id.loadedGroup).visibility = View.GONE
                requireView().findViewById<View>(R.id.cableBillCard).visibility = View.GONE
                requireView().findViewById<View>(R.id.linksCard).visibility = View.GONE
                requireView().findViewById<View>(R.id.directDebitCard).visibility = View.GONE
                Logger.log("LoadingHang cableObserver - loading - showLoadingDialog(true)")
                (activity as? MainActivity)?.showLoadingDialog(true)
                requireView().findViewById<View>(R.id.noBillsCard).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewDcvsBanner).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewBillsApiErrorWarning).visibility = View.GONE
            }
            // Clears the swipe spinner and the loading dialog before any card is chosen.
            Resource.Status.SUCCESS -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                Logger.log("LoadingHang cableObserver - success - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)
                requireView().findViewById<Group>(R.id.loadedGroup).visibility = View.VISIBLE

                // The account picker shows the customer's full name, shortened to
                // ACCOUNT_PICKER_LENGTH characters by the ellipsizing helper.
                val accountsButton = requireView().findViewById<Button>(R.id.accountsButton)
                accountsButton.text = resource.data?.dashboard?.dashboardResponse?.success?.customerDetails?.fullName?.ellipsizeCapitalizeWords(
                    ACCOUNT_PICKER_LENGTH
                )
                // Product names are joined with joinToString's default ", " separator, so two
                // products read as "A, B".
                requireView().findViewById<TextView>(R.id.homePackage).text = resource.data?.dashboard?.dashboardResponse?.success?.productDetails?.toList()
                    ?.joinToString { it.coreProductName.toString() }
                // Stores the household id on the application instance so code outside this
                // fragment can read it.
                JalvaDorApp.instance.householdId = resource.data?.dashboard?.dashboardResponse?.success?.accountIdentification?.houseHoldID

                // A null billResponse leads to the status-code check below; a non-null one with no
                // statements leads to the warning-or-links branch.
                if (resource.data?.billResponse != null) {
                    // Only the first statement in the list drives the screen; any later entries
                    // are ignored here.
                    if (resource.data?.billResponse?.customerStatementList?.isNotEmpty() == true) {
                        val customerStatement = resource.data!!.billResponse?.customerStatementList!![0]
                        // The payment status comes from the statement together with the dashboard.
                        // Its status, remaining amount and additional amount feed the status card
                        // and the due-date overrides further down.
                        val billPaymentStatus = resource.data!!.billResponse!!.getBillPaymentStatus(customerStatement, resource.data!!.dashboard)
                        billsViewModel.logPaymentStatusToAnalytics(billPaymentStatus.status)
                        val isAccountSuspended = resource.data!!.dashboard?.dashboardResponse?.success?.accountDetails?.accountSuspended ?: false
                        // The first-bill dialog depends on totalBills, so the bill-history result
                        // must arrive before this observer, which the observer chain guarantees.
                        handleFirstBill(totalBills == 1, isAccountSuspended)
                        requireView().findViewById<View>(R.id.viewBillButton).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.textViewBill).visibility = View.VISIBLE

                        // calculateDates runs before the statement's date strings are read below
                        // for the status text and labels.
                        customerStatement.calculateDates()
                        makeFMCCall()
                        // Amounts are formatted with two decimals, so 12.5 becomes "12.50" in the
                        // status text.
                        setBillPaymentStatus(
                            BillPaymentStatusFactory.getStatus(requireView().findViewById<TextView>(R.id.textBillPaymentStatus).context,
                                billPaymentStatus.status,
                                "%.2f".format(billPaymentStatus.remainingAmount),
                                customerStatement.nextBillDateStr ?: "",
                                "%.2f".format(billPaymentStatus.additionalAmount),
                                customerStatement.latestBillAmount
                            )
                        )

                        // The no-bills card needs all four conditions: a zero amount, no latest
                        // bill date, an account that is not suspended and one not near its credit
                        // limit. An active account with amount 0 and a null date therefore shows
                        // the no-bills, links and direct debit cards and hides previous bills.
                        val isNearCreditLimit = resource.data?.billResponse?.creditDetails?.isNearCreditLimit ?: false
                        if (customerStatement.latestBillAmount.toFloat() == 0f && customerStatement.latestBillDateStr.isNullOrEmpty() &&
                            !isAccountSuspended && !isNearCreditLimit
                        ) {
                            requireView().findViewById<View>(R.id.noBillsCard).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.linksCard).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.directDebitCard).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.previousBillsButton).visibility = View.GONE
                            requireView().findViewById<View>(R.id.separator_links_02).visibility = View.GONE
                        } else {
                            requireView().findViewById<View>(R.id.cableBillCard).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.linksCard).visibility = View.VISIBLE
                        }

                        // Direct debit customers get no payment button. Their due date reads as a
                        // direct debit date, and the button's action depends on accountHolderName
                        // from detailsObserver: an empty name offers the set-up web page, and a
                        // non-empty one opens the details screen.
                        billsViewModel.logDirectDebitStatusToAnalytics(customerStatement.isDirectDebitCustomer())
                        if (customerStatement.isDirectDebitCustomer()) {
                            requireView().findViewById<View>(R.id.paymentButton).visibility = View.GONE
                            requireView().findViewById<View>(R.id.textPayment).visibility = View.GONE
                            requireView().findViewById<View>(R.id.imagePaymentExternalLink).visibility = View.GONE

                            requireView().findViewById<TextView>(R.id.dueDate).visibility = View.VISIBLE
                            requireView().findViewById<Button>(R.id.viewDirectDebitButton).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.viewDirectDebitButtonChevron).visibility = View.VISIBLE
                            customerStatement.nextBillDateStr?.let {
                                requireView().findViewById<TextView>(R.id.dueDate).text = getString(R.string.direct_debit_on_fmt, it)
                            }

                            if (accountHolderName.isNullOrEmpty()) {
                                requireView().findViewById<Button>(R.id.viewDirectDebitButton).text = getString(R.string.set_up_direct_debit)
                                requireView().findViewById<Button>(R.id.viewDirectDebitButton).setOnClickListener {
                                    AnalyticsTracker.logLinkClick("internal_link", getString(R.string.direct_debit_url), getString(R.string.set_up_direct_debit), null)
                                    listener?.let { listener ->
                                        val url = requireView().findViewById<Button>(R.id.setUpDirectDebitButton).context.getString(R.string.direct_debit_url)
                                        listener.openWebpage(url)
                                    }
                                }
                            } else {
                                requireView().findViewById<Button>(R.id.viewDirectDebitButton).text = getString(R.string.view_direct_debit_details)
                                requireView().findViewById<Button>(R.id.viewDirectDebitButton).setOnClickListener {
                                    AnalyticsTracker.logDynatraceAction("bill.viewDirectDebit", null)
                                    navigateToDirectDebitDetailsScreen()
                                }
                            }

                        } else {
                            // Only non-direct-debit customers subscribe to payment URLs, so
                            // makePaymentUrlObserver can open a payment only for them.
                            billsViewModel.makePaymentUrl.observe(viewLifecycleOwner, makePaymentUrlObserver)
                            requireView().findViewById<View>(R.id.directDebitCard).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.dueDate).visibility = View.VISIBLE
                            requireView().findViewById<Button>(R.id.setUpDirectDebitButton).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.setUpDirectDebitButtonChevron).visibility = View.VISIBLE
                            customerStatement.nextBillDateStr?.let {
                                requireView().findViewById<TextView>(R.id.dueDate).text = getString(R.string.bill_due_date_fmt, it)
                            }

                        }

                        // These status checks run after both branches above, so their dueDate text
                        // replaces the date text just set. An overdue bill with a due date shows
                        // "due now" wording.
                        if (billPaymentStatus.status == BillResponse.BILL_PAYMENT_STATUS.OVERDUE && customerStatement.nextBillDateStr != null) {
                            requireView().findViewById<TextView>(R.id.dueDate).text = getString(R.string.bill_payment_due_now)
                        }

                        // A part-paid overdue status hides the status card, even though
                        // setBillPaymentStatus may have shown it just before.
                        if (billPaymentStatus.status == BillResponse.BILL_PAYMENT_STATUS.PART_PAID_OVERDUE) {
                            requireView().findViewById<View>(R.id.cableBillStatusCard).gone()
                        }

                        if (billPaymentStatus.status == BillResponse.BILL_PAYMENT_STATUS.DIRECT_DEBIT_FAILED && customerStatement.nextBillDateStr != null) {
                            requireView().findViewById<TextView>(R.id.dueDate).text = getString(R.string.bill_due_now)
                        }

                        // Shows latestBillAmount, placed into the currency format string.
                        requireView().findViewById<TextView>(R.id.billAmount).text = getString(R.string.currency_string, customerStatement.latestBillAmount)
                        // The bill-dates line appears only when billingPeriod is non-null;
                        // otherwise it keeps its layout visibility.
                        customerStatement.billingPeriod?.let {
                            requireView().findViewById<TextView>(R.id.billDates).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.billDates).text = getString(R.string.cable_latest_bill_dates_fmt, it)
                        }
                    } else {
                        // With no statements, a failure in the bill response shows the API warning
                        // and a shortened links card; a clean response with an empty list shows
                        // only the links card.
                        if (resource.data?.billResponse?.failure != null) {
                            requireView().findViewById<View>(R.id.viewBillsApiErrorWarning).visibility = View.VISIBLE
                            showBillsFaq()
                        } else {
                            requireView().findViewById<View>(R.id.linksCard).visibility = View.VISIBLE
                        }
                    }
                } else {
                    // The generic error dialog is built first but shown only when the account
                    // status code is not "F".
                    val errorDialog = ServerErrorDialogFragment.newInstance(
                        ErrorResponse(ErrorCode.GENERIC, R.string.we_keep_an_eye_on_our_errors,
                                    0, false, 0, R.string.helpshift_faq_server_error
                        )
                    )
                    // A disconnected account ("F") shows its status instead of the error dialog
                    val statusCode = resource.data?.dashboard?.dashboardResponse?.success?.accountDetails?.statusCode
                    if (statusCode == "F") {
                        setBillPaymentStatus(
                            BillPaymentStatusFactory.getStatus(
                                requireView().findViewById<TextView>(R.id.textBillPaymentStatus).context,
                                BillResponse.BILL_PAYMENT_STATUS.DISCONNECTED
                            )
                        )
                        requireView().findViewById<View>(R.id.linksCard).visibility = View.VISIBLE
                    } else {
                        // fragmentManager is nullable here; when it is null, no dialog appears.
                        fragmentManager?.let { errorDialog.show(it, "ServerErrorDialog") }
                    }
                }
            }
            // On error, the refresh spinner and loading dialog are cleared before the
            // single-instance status dialog is requested.
            Resource.Status.ERROR -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                Logger.log("LoadingHang cableObserver - error - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)
                showApiErrorDialog(resource.errorResponse)
            }
            else -> {

            }
        }
    }

    /**
     * Controls the navigation bar and the FMC card from the mobile balance data. Loading disables
     * the bar, and error or non-null success enables it again.
     */
    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { event ->
        when (event.data?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.disableNavigationBar()
                // While a swipe refresh shows its own spinner, the blocking loading dialog is not
                // raised as well.
                if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing) {
                    Logger.log("LoadingHang mobileBalanceObserver - loading - showLoadingDialog(true)")
                    (activity as? MainActivity)?.showLoadingDialog(true)
                }
            }
            Resource.Status.SUCCESS -> {
                // A success carrying null data leaves the bar and dialog as they are; the account
                // picker posts exactly such a value before it navigates.
                if (event.data?.data != null) {
                    (activity as? MainActivity)?.enableNavigationBar()
                    Logger.log("LoadingHang mobileBalanceObserver - success - showLoadingDialog(false)")
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    val primaryUser = event.data?.data?.primaryUser
                    if (primaryUser != null) {
                        // Only an FMC primary user gets the FMC card and its clickable link; a
                        // non-FMC user or a missing primary user hides the card.
                        if (primaryUser.isFMC) {
                            renderFmcLink()
                            requireView().findViewById<View>(R.id.fmcCard).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<View>(R.id.fmcCard).visibility = View.GONE
                        }
                    } else {
                        requireView().findViewById<View>(R.id.fmcCard).visibility = View.GONE
                    }
                }
            }
            Resource.Status.ERROR -> {
                Logger.log("LoadingHang mobileBalanceObserver - error - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)
                (activity as? MainActivity)?.enableNavigationBar()
            }
            else -> {

            }
        }
    }

    /**
     * Acts only when consume() returns a value. true shows the chat row and its separator, and
     * false hides both.
     */
    private val chatCardVisibilityObserver: Observer<DataEvent<Boolean>?> = Observer { event ->
        event?.consume()?.let {
            if (it) {
                requireView().findViewById<View>(R.id.linearChat).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.separator_links_03).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.linearChat).visibility = View.GONE
                requireView().findViewById<View>(R.id.separator_links_03).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Maximum length of the name shown on the account picker button.
         */
        const val ACCOUNT_PICKER_LENGTH = 16
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { return inflater.inflate(R.layout.fragment_bills, container, false) }

    /**
     * Runs on every resume, including a return from another screen, so notifications and chat
     * messages are checked again each time.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Nav_Cable_Bills", this)

        mainViewModel.checkInternalNotificationsUpdated()

        mainViewModel.getEvdeDexMessages()
    }

    /**
     * Wires up the screen. It creates the view models, sends users without a cable account to
     * login, then registers observers and listeners and starts the data requests.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View models come from factories that use the application's dependency injector; the
        // casts assume those factories return these types.
        mainViewModel = MainViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MainActivityViewModel
        billsViewModel = BillsViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as BillsViewModel

        val analyticsTracker = AnalyticsTracker
        analyticsTracker.logDynatraceAction("billing.latestbill", null)

        // A pull-to-refresh checks notifications, queries the cached dashboard-and-bill entry
        // against refreshTimeout, then requests the dashboard and bill again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).setOnRefreshListener {
            mainViewModel.checkInternalNotificationsUpdated()
            mainViewModel.apiCacheRepo.getDashboardAndBill().isExpired(mainViewModel.refreshTimeout)
            retryApiCall()
        }

        // The callback may fire after this line returns, so realPaymentEnable may still be false
        // when a payment URL arrives early.
        RemoteConfigHelper.getInstance().getRealTimePaymentFlag { realPaymentEnable = it }

        mainViewModel.fetchRefreshTimeout(requireActivity())

        if (mainViewModel.isCableAccountAdded()) {
            mainViewModel.setAccountType("cable")
        }

        // The observer is registered before the request, so its result is not missed.
        billsViewModel.chatCardVisibility.observe(viewLifecycleOwner, chatCardVisibilityObserver)
        billsViewModel.getChatCardVisibility()

        val c = context
        if (c != null) {
            activity?.window?.statusBarColor = c.getColor(R.color.purple_top_right)
        }

        JalvaDorApp.instance.launchCount = 0
        navController = Navigation.findNavController(requireView().findViewById(R.id.billsFragmentScreen))

        // Without a cable account, the screen moves to the loading destination and opens login;
        // the return skips every listener and request below.
        if (!mainViewModel.isCableAccountAdded()) {
            val mainActivity = activity as MainActivity
            val action = BillsFragmentDirections.actionBillsFragmentToLoadingFragment()
            navController.navigate(action)
            mainActivity.openLoginScreen("cableBills", mainViewModel.isMfa())
            return
        }

        // The bill-history request starts the chain that later attaches cableObserver and
        // mobileBalanceObserver.
        billsViewModel.billHistoryData.observe(viewLifecycleOwner, billHistoryObserver)
        billsViewModel.getBillHistory()

        // The account picker button resets the balance data to an empty success and then
        // navigates. The destination check lets the action run only while billsFragment is
        // current, so a second quick tap does not navigate again from the dialog.
        requireView().findViewById<Button>(R.id.accountsButton).setOnClickListener {
            analyticsTracker.logDynatraceAction("cable.bills.accountpicker", null)
            analyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_account_picker))
            mainViewModel.balanceData.value = DataEvent(Resource.success(null))
            if (navController.currentDestination?.id == R.id.billsFragment) {
                navController.navigate(BillsFragmentDirections.actionBillsFragmentToAccountPickerDialogFragment(R.id.action_accountPickerDialogFragment_to_billsFragment))
            }
        }

        // Saves the "hide warning" choice either way, then opens the stored payment URL through
        // makePayment.
        dialogListener = object : MakePaymentDialogFragment.DialogListener {
            override fun onDialogButtonClick(hideWarning: Boolean) {
                if (hideWarning) {
                    preferenceUtils.putBoolean("HIDE_MAKE_PAYMENT_WARNING", true)
                    analyticsTracker.logDynatraceAction("cable.bills.makepayment.hidewarning", null)
                } else {
                    preferenceUtils.putBoolean("HIDE_MAKE_PAYMENT_WARNING", false)
                }
                makePayment()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.upcomingChargesButton).setOnClickListener {
            analyticsTracker.logDynatraceAction("bill.understandingyourbill", null)
            // The upcoming-charges screen learns whether to offer chat from the chat row's current
            // visibility.
            val showChat = requireView().findViewById<LinearLayout>(R.id.linearChat).visibility == View.VISIBLE
            findNavController().navigate(BillsFragmentDirections.actionBillsFragmentToUpcomingChargesFragment(showChat))
        }

        requireView().findViewById<Button>(R.id.setUpDirectDebitButton).setOnClickListener {
            analyticsTracker.logDynatraceAction("bill.setupDirectDebit", null)
            analyticsTracker.logLinkClick("internal_link", getString(R.string.direct_debit_url), getString(R.string.set_up_direct_debit), null)
            listener?.let { listener ->
                val url = requireView().findViewById<Button>(R.id.setUpDirectDebitButton).context.getString(R.string.direct_debit_url)
                listener.openWebpage(url)
            }
        }

        // A tap anywhere on the direct debit card opens the same set-up page as the set-up button.
        requireView().findViewById<ConstraintLayout>(R.id.directDebitCard).setOnClickListener {
            analyticsTracker.logLinkClick("internal_link", getString(R.string.direct_debit_url), getString(R.string.set_up_direct_debit), null)
            listener?.let { listener ->
                val url = requireView().findViewById<Button>(R.id.setUpDirectDebitButton).context.getString(R.string.direct_debit_url)
                listener.openWebpage(url)
            }
        }

        // The bill progress indicator starts hidden; the bill-URL and payment-URL observers hide
        // it again when they finish.
        requireView().findViewById<ProgressBar>(R.id.progressViewBill).visibility = View.GONE

        setViewBillButton()
        setMakePaymentIconVisibility()

        // This button opens a fixed payment page from resources, not the paymentUrl delivered by
        // makePaymentUrlObserver.
        requireView().findViewById<Button>(R.id.paymentButton).setOnClickListener {
            analyticsTracker.logEvent("Cable_Bills_Make_Payment")
            analyticsTracker.logLinkClick("internal_link", getString(R.string.cable_bills_screen_make_payment), "make payment", null)
            listener?.openWebpage(getString(R.string.cable_bills_screen_make_payment))
        }

        requireView().findViewById<TextView>(R.id.whatToExpectFirstBill).setOnClickListener {
            activity?.let {
                // The cast assumes the host is MainActivity; any other host would throw on tap.
                Support.showSingleFAQ(it as MainActivity, getString(R.string.helpshift_first_bill), AppSession.hsConfig)
            }
        }

        requireView().findViewById<TextView>(R.id.setUpDirectDebitNoBills).setOnClickListener {
            analyticsTracker.logLinkClick("internal_link", getString(R.string.direct_debit_url), getString(R.string.set_up_direct_debit), null)
            listener?.let { listener ->
                val url = requireView().findViewById<Button>(R.id.setUpDirectDebitButton).context.getString(R.string.direct_debit_url)
                listener.openWebpage(url)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.previousBillsButton).setOnClickListener {
            analyticsTracker.logDynatraceAction("bill.billhistory", null)
            navController.navigate(BillsFragmentDirections.actionBillsFragmentToBillHistoryFragment())
        }

        requireView().findViewById<LinearLayout>(R.id.billFaqsButton).setOnClickListener {
            analyticsTracker.logDynatraceAction("bill.faqs", null)
            Support.showFAQSection(activity as MainActivity, getString(R.string.helpshift_bills_faq), AppSession.hsConfig)
        }

        // DCVS banner data is observed before checkDcvsBanner requests it.
        billsViewModel.customerValueStatementLiveData.observe(viewLifecycleOwner, customerValueStatementObserver)
        checkDcvsBanner()

        // Starts the dashboard-and-bill request straight away, without waiting for the
        // bill-history chain.
        retryApiCall()

        requireView().findViewById<LinearLayout>(R.id.linearChat).setOnClickListener {
            billsViewModel.trackActionGA("Cable_Bills_Chat")
            startActivity(EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.CABLE_BILLS_SCREEN.paramName))
        }

        // The more button reveals the menu from the tapped view over the refresh layout and passes
        // a callback that navigates to the more screen. It also hides the navigation bar and the
        // account button; the cast assumes the host implements NavigationBarHost.
        requireView().findViewById<ImageButton>(R.id.moreButton).setOnClickListener {
            val action = BillsFragmentDirections.actionBillsFragmentToMoreFragment()
            requireView().findViewById<View>(R.id.revealMoreMenu).revealMoreMenu(requireView().findViewById(R.id.swipeToRefreshLayout), it, {
                navController.navigate(action)
            })
            (activity as NavigationBarHost).hideNavigationBar()
            requireView().findViewById<Button>(R.id.accountsButton).visibility = View.GONE
        }
    }

    /**
     * Requests the customer value statement with the service endpoints for the current context.
     */
    private fun checkDcvsBanner() {
        billsViewModel.getCustomerValueStatement(ApiRequestHeaders.getServiceEndpoints(requireContext()))
    }

    /**
     * The banner stays as the layout set it only when the request succeeded, the app is not in
     * demo mode, dataBurned is non-empty and hasSlots is true. Any other value, including null or
     * loading, hides it.
     */
    private val customerValueStatementObserver = Observer<Resource<BestBitsData>?> { resource ->
        if (resource != null &&
            resource.status == Resource.Status.SUCCESS &&
            !JalvaDorApp.instance.isDemoMode() &&
            resource.data?.dataBurned?.isEmpty() == false &&
            resource.data!!.hasSlots
        ) {
            // The banner is left as it is while best bits data is available
            resource.data!!.dataBurned
            return@Observer
        }
        requireView().findViewById<DcvsBannerCustomView>(R.id.viewDcvsBanner).visibility = View.GONE
    }

    /**
     * Fills the banner with a title read from preferences and the given prefix, makes a tap open
     * the best-bits screen, then shows the banner.
     */
    private fun showDcvsBanner(bannerTextPrefix: String) {
        val bannerTextActionTitle = preferenceUtils.getString("DCVS_ACCESS_BEST_BITS_SCREEN")
        requireView().findViewById<DcvsBannerCustomView>(R.id.viewDcvsBanner).setUp(bannerTextActionTitle, bannerTextPrefix) {
            navController.navigate(R.id.action_billsFragment_to_bestBitsFragment, null, null)
        }
        requireView().findViewById<DcvsBannerCustomView>(R.id.viewDcvsBanner).visibility = View.VISIBLE
    }

    /**
     * Success re-enables the view-bill button and hides its progress indicator. A null URL, or an
     * exception while starting the download, shows a generic error dialog instead.
     */
    private val billUrlObserver = Observer<Resource<String>> { resource ->
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                requireView().findViewById<ProgressBar>(R.id.progressViewBill).visibility = View.GONE
                requireView().findViewById<Button>(R.id.viewBillButton).isEnabled = true

                // The try covers only exceptions thrown while the download starts; failures
                // reported later arrive through the PDF listener's onError.
                try {
                    var isSuccess = false
                    resource.data?.let {
                        AnalyticsTracker.logDynatraceAction("bill.viewbill", null)
                        AnalyticsTracker.logLinkClick("download_link", it, getString(R.string.view_bill), "PDF")
                        downloadAndOpenPDF(it)
                        isSuccess = true
                    }
                    if (!isSuccess) {
                        val errorDialog = ServerErrorDialogFragment.newInstance(ErrorResponse(ErrorCode.GENERIC), null)
                        showErrorDialog(errorDialog)
                    }
                } catch (ex: Exception) {
                    val errorDialog = ServerErrorDialogFragment.newInstance(ErrorResponse(ErrorCode.GENERIC), null)
                    showErrorDialog(errorDialog)
                }
            }
            Resource.Status.ERROR -> {
                requireView().findViewById<ProgressBar>(R.id.progressViewBill).visibility = View.GONE
                requireView().findViewById<Button>(R.id.viewBillButton).isEnabled = true
                val errorDialog = ServerErrorDialogFragment.newInstance(resource.errorResponse, null)
                showErrorDialog(errorDialog)
            }
            else -> {
            }
        }
    }

    /**
     * The download runs in lifecycleScope, so it is tied to the fragment's lifecycle. A failure
     * shows a connect-timeout dialog, and a null context skips the download entirely.
     */
    private fun downloadAndOpenPDF(url: String) {
        context?.let {
            PDFUtils.downloadAndOpenPdf(lifecycleScope, it, url, object : PDFUtils.PDFUtilsListener {
                override fun onError() {
                    val errorDialog = ServerErrorDialogFragment.newInstance(ErrorResponse(errorCode = ErrorCode.CONNECT_TIMEOUT), null)
                    showErrorDialog(errorDialog)
                }
            })
        }
    }

    /**
     * Acts only on the value returned by consume(). Success stores the URL and then either opens
     * it at once, when real-time payment is enabled, or goes through the warning dialog; a null
     * URL shows a generic error.
     */
    private val makePaymentUrlObserver = Observer<DataEvent<Resource<String>>> { it.consume()?.let { resource ->
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.progressViewBill).visibility = View.GONE
                requireView().findViewById<Button>(R.id.paymentButton).isEnabled = true
                var isSuccess = false
                resource.data?.let{
                    paymentUrl = it
                    AnalyticsTracker.logDynatraceAction("bill.makepayment", null)
                    if (realPaymentEnable) makePayment() else checkMakePaymentWarningDialog()
                    isSuccess = true
                }

                if (!isSuccess) {
                    val errorDialog = ServerErrorDialogFragment.newInstance(ErrorResponse(ErrorCode.GENERIC), null)
                    showErrorDialog(errorDialog)
                }
            }
            Resource.Status.ERROR -> {

                requireView().findViewById<ProgressBar>(R.id.progressViewBill).visibility = View.GONE
                requireView().findViewById<Button>(R.id.paymentButton).isEnabled = true
                val errorDialog = ServerErrorDialogFragment.newInstance(resource.errorResponse, null)
                showErrorDialog(errorDialog)
            }
            else -> {
            }
        }
    }
    }

    /**
     * Reads the first statement from the app-wide account state, not from the observed LiveData.
     * It navigates only when holder name, account number and formatted sort code are all present;
     * otherwise the tap does nothing.
     */
    private fun navigateToDirectDebitDetailsScreen() {
        val dashboardAndBill = JalvaDorApp.instance.accountState.dashboardAndBill
        val customerStatementornull = dashboardAndBill?.billResponse?.customerStatementList
        if (customerStatementornull != null && customerStatementornull.isNotEmpty()) {
            val customerStatement = customerStatementornull[0]
            val accountDetails = customerStatement.directDebitDetails

            val accountHolderName = accountDetails?.accountHolderName
            val accountNumber = accountDetails?.accountNumber
            val sortCode = accountDetails?.getFormattedSortCode()

            if (accountHolderName != null && accountNumber != null && sortCode != null) {
                val action = BillsFragmentDirections.actionBillsFragmentToDirectDebitDetailsFragment(accountHolderName, accountNumber, sortCode, true)
                findNavController().navigate(action)
            }
        }
    }

    /**
     * The observer is registered before the fetch. Both bill-history outcomes call this, so it can
     * run more than once per view.
     */
    private fun getDirectDebitDetails() {
        billsViewModel.directDebitDetails.observe(viewLifecycleOwner, detailsObserver)
        billsViewModel.getDirectDebitDetails()
    }

    /**
     * The retry button clears the display flag before retrying, so a new failure can show the
     * dialog again. A tapped cable link waits until the fragment is resumed before opening the
     * page.
     */
    private val statusErrorListener = object : ApiErrorDialogFragment.ServiceStatusListener {
        override fun onButtonTapped() {
            isStatusErrorDialogDisplaying = false
            retryApiCall()
        }

        override fun onCableLinkTapped(resId: Int) {
            lifecycleScope.launchWhenResumed {
                listener?.openWebpage(getString(resId))
            }
        }
    }

    /**
     * The dialog is built on every call but shown only when none is displaying. The flag is set
     * before show so that a second error arriving meanwhile is ignored.
     */
    private fun showApiErrorDialog(errorResponse: ErrorResponse?) {
        val errorDialog = buildCableApiErrorDialog(statusErrorListener, mainViewModel.isMobileAccountExisting(), mainViewModel.isMobileSignedIn(), errorResponse)
        if (!isStatusErrorDialogDisplaying) {
            isStatusErrorDialogDisplaying = true
            activity?.supportFragmentManager?.let { manager ->
                errorDialog.show(manager, "ErrorDialog")
            }
        }
    }

    /**
     * Does nothing while the fragment has no context; otherwise it requests dashboard and bill
     * data with the app's OAuth token.
     */
    private fun retryApiCall() {
        context?.let {
            mainViewModel.getDashboardAndBill(ApiRequestHeaders.getServiceEndpoints(it), JalvaDorApp.instance.oAuthToken, false)
        }
    }

    /**
     * Without LinkMovementMethod the span would be drawn but would not receive clicks.
     */
    private fun renderFmcLink() {
        val fmcMessage = SpannableString(getString(R.string.billing_fmc_msg))
        // Fixed character range of the link text inside the message
        fmcMessage.setSpan(FmcClickableSpan(activity), 77, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.fmcMessage).text = fmcMessage
        requireView().findViewById<TextView>(R.id.fmcMessage).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the dialog through the activity's fragment manager under the tag "ErrorDialog"; a
     * detached fragment shows nothing.
     */
    private fun showErrorDialog(dialog: DialogFragment) { activity?.supportFragmentManager?.let { manager -> dialog.show(manager, "ErrorDialog") } }

    /**
     * Asks the main view model for the FMC check against the mobile endpoints; the result is not
     * read here.
     */
    private fun makeFMCCall() { context?.let { mainViewModel.fmcCheck(ApiRequestHeaders.getMobileEndpoints(it)) } }

    /**
     * A stored HIDE_MAKE_PAYMENT_WARNING flag skips the dialog. Otherwise the dialog's listener,
     * built in onViewCreated, saves the choice and opens the payment.
     */
    private fun checkMakePaymentWarningDialog() {
        if (preferenceUtils.getBoolean("HIDE_MAKE_PAYMENT_WARNING")) makePayment()
        else context?.let {
            val dialog = MakePaymentDialogFragment.Factory.newInstance(dialogListener!!)
            fragmentManager?.let { manager -> dialog.show(manager, "MakePaymentDialog") }
        }
    }

    /**
     * Does nothing until makePaymentUrlObserver has stored a URL.
     */
    private fun makePayment() { paymentUrl?.let { listener?.openWebpage(it) } }

    /**
     * BillPaymentStatusView holds resource ids for the text colour and background, resolved here
     * from the status view's context. The description always goes to the shared description view,
     * whichever status view is used.
     */
    private fun renderView(view: BillPaymentStatusView, statusView: TextView) {
        val context = statusView.context
        val color = context.getColor(view.textColor)
        val backgroundColor = context.getDrawable(view.backgroundColor)

        statusView.text = view.status
        statusView.setTextColor(color)
        requireView().findViewById<TextView>(R.id.textBillPaymentStatusDescription).text = view.description
        statusView.background = backgroundColor
    }

    /**
     * The status is matched against the localized "paid" title. Paid shows a header instead of the
     * card, any other non-empty status shows the card, and an empty status hides the card, the
     * status text and the description.
     */
    private fun setBillPaymentStatus(view: BillPaymentStatusView) {
        val status = view.status
        if (status.isNotEmpty()) {
            if (status == getString(R.string.bill_payment_status_paid_title)) {
                requireView().findViewById<View>(R.id.cableBillStatusCard).gone()
                requireView().findViewById<View>(R.id.textBillPaymentStatusHeader).visible()
                renderView(view, requireView().findViewById(R.id.textBillPaymentStatusHeader))
            } else {
                requireView().findViewById<View>(R.id.cableBillStatusCard).visible()
                renderView(view, requireView().findViewById(R.id.textBillPaymentStatus))
            }

            // An empty description hides its view even when a status is shown.
            if (view.description.isEmpty()) {
                requireView().findViewById<View>(R.id.textBillPaymentStatusDescription).gone()
            }
        } else {
            requireView().findViewById<View>(R.id.cableBillStatusCard).gone()
            requireView().findViewById<View>(R.id.textBillPaymentStatus).gone()
            requireView().findViewById<View>(R.id.textBillPaymentStatusDescription).gone()
        }
    }

    /**
     * The external-link icon next to the payment button is always shown here; the direct debit
     * branch of cableObserver hides it again.
     */
    private fun setMakePaymentIconVisibility() {
        requireView().findViewById<ImageView>(R.id.imagePaymentExternalLink).visibility = View.VISIBLE
    }

    /**
     * View bill opens a fixed web URL from resources through the listener and logs it as an
     * internal link.
     */
    private fun setViewBillButton() {
        requireView().findViewById<ImageView>(R.id.iconViewBill).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.viewBillButton).setOnClickListener {
            val url = getString(R.string.cable_bills_screen_web_view_bill_url)
            AnalyticsTracker.logLinkClick("internal_link", url, "view bill", null)
            listener?.openWebpage(url)
        }
    }

    /**
     * Used when bill data failed: the links card stays visible, but entries that need bill data
     * are hidden along with their separators.
     */
    private fun showBillsFaq() {
        requireView().findViewById<View>(R.id.upcomingChargesButton).visibility = View.GONE
        requireView().findViewById<View>(R.id.separator_links_01).visibility = View.GONE
        requireView().findViewById<View>(R.id.previousBillsButton).visibility = View.GONE
        requireView().findViewById<View>(R.id.separator_links_02).visibility = View.GONE
        requireView().findViewById<View>(R.id.linksCard).visibility = View.VISIBLE
    }

    /**
     * The first-bill dialog appears only when its notice has not been hidden, this is the only
     * statement, the account is not suspended and the fragment is attached. Any button click
     * stores HIDE_FIRST_BILL_NOTICE as true, whatever hideNotice is.
     */
    private fun handleFirstBill(isFirstBill: Boolean, isAccountSuspended: Boolean) {
        if (!preferenceUtils.getBoolean("HIDE_FIRST_BILL_NOTICE", false) && isFirstBill && !isAccountSuspended && context != null) {
            val dialog = FirstBillDialogFragment.Factory.newInstance(object : FirstBillDialogFragment.DialogListener {
                override fun onDialogButtonClick(hideNotice: Boolean) {
                    preferenceUtils.putBoolean("HIDE_FIRST_BILL_NOTICE", true)
                }
            })
            fragmentManager?.let { dialog.show(it, "FirstBillDialog") }
        }
    }
}
