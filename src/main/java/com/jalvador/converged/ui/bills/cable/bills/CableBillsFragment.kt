/*
 * Drives the cable bills screen. On view creation it checks that a cable account exists and
 * redirects if not; otherwise it wires the buttons, registers three LiveData observers and fires
 * the dashboard, bill summary, direct debit, chat and statement requests. Results come back as
 * dashboard resources, mobile balance events and CableBillsUiState values. The handlers swap one
 * of three cached views (bill card, no-bills view, error view) into mainContainer and toggle the
 * links card, loading dialog and refresh spinner. Click and state handlers sit in the companion
 * object and take the fragment as an argument.
 */
package com.jalvador.converged.ui.bills.cable.bills

import app.api.headers.ApiRequestHeaders
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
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
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.bills.cable.BillsFragmentDirections
import com.jalvador.converged.ui.bills.cable.FirstBillDialogFragment
import com.jalvador.converged.ui.bills.cable.FmcClickableSpan
import com.jalvador.converged.ui.bills.cable.MakePaymentDialogFragment
import com.jalvador.converged.ui.bills.cable.viewmodel.CableBillsViewModelFactory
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
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.PDFUtils
import com.jalvador.converged.util.buildCableApiErrorDialog
import com.jalvador.converged.util.ellipsizeCapitalizeWords
import com.jalvador.converged.util.revealMoreMenu
import com.jalvador.converged.views.bill.BillLinksCardView
import com.jalvador.converged.views.bill.CableBillCardView
import com.jalvador.converged.views.bill.FmcCardView
import app.ui.BillsApiErrorView
import app.ui.NoBillsView
import app.ui.ToggleClickListener
import analytics.events.AnalyticsTracker
import logging.Logger
import java.lang.ref.WeakReference

/**
 * Implements the no-bills and bill card listener interfaces so those views call straight back into
 * this fragment; handleUiState assigns it as their listener.
 */
class CableBillsFragment : Fragment(), NoBillsView.NoBillActionsListener,
    CableBillCardView.BillActionListener, CableBillCardView.BreakdownExpandListener {

    /**
     * Set in onAttach from the host context and used to open web pages: the payment link, the
     * direct debit URL and the FMC link span.
     */
    private var listener: IWebRedirectListener? = null
    /**
     * Created lazily by handleUiState, reused across updates and cleared in onDestroy;
     * replaceViewInMainContainer keeps at most one of these three views in mainContainer.
     */
    private var cableBillView: CableBillCardView? = null
    private var errorBillView: BillsApiErrorView? = null
    private var noBillsView: NoBillsView? = null
    /**
     * Assigned in onViewCreated from the view with id billsFragmentScreen. The companion handlers
     * and the error listener read it, so touching it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_cable_bills, container, false)
    private var dialogListener: MakePaymentDialogFragment.DialogListener? = null
    private lateinit var viewModel: CableBillsViewModel
    /**
     * Guards showApiErrorDialog so only one API error dialog is shown; it is reset only by the two
     * statusErrorListener callbacks.
     */
    var isStatusErrorDialogDisplaying = false
    lateinit var mainViewModel: MainActivityViewModel

    /**
     * onObserve functions
     */
    private val uiStateObserver = Observer<CableBillsUiState> { onUiStateChanged(it) }
    /**
     * The observers are stored as fields so each registration passes the same instance; each
     * simply forwards to its handler.
     */
    private val dashboardObserver = Observer<Resource<DashboardAndBill>> { onDashboardChanged(it) }
    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { onMobileBalanceChanged(it) }

    /**
     * Order matters. Both view models and navController are set up first, and the method returns
     * early before any observer or request when no cable account exists. Observers are registered
     * before the data requests are fired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // create main activity VM
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        // This view model comes from a factory fed with the app's dependency injector;
        // mainViewModel is a separate shared model that holds the dashboard and balance data.
        viewModel = CableBillsViewModelFactory.create(JalvaDorApp.instance.dependencyInjector)
        context?.let { ctx ->
            activity?.window?.statusBarColor = ctx.getColor(R.color.purple_top_right)
        }

        // navController is looked up from the billsFragmentScreen view, while the redirect below
        // uses findNavController() on the fragment itself.
        navController = Navigation.findNavController(view.findViewById(R.id.billsFragmentScreen))
        // check if cable account exists or not
        if (!mainViewModel.isCableAccountAdded()) {
            // Without a cable account the user is sent to mobile home if mobile sign-in succeeded,
            // otherwise to the landing page, and nothing else on this screen is set up.
            val navigateDestination = if (mainViewModel.isMobileAuthSuccess()) {
                // navigate to mobile home
                CableBillsFragmentDirections.actionCableBillsFragmentToMobileHomeFragment()
            } else {
                // navigate to landing page
                CableBillsFragmentDirections.actionCableBillsFragmentToLandingFragment()
            }
            findNavController().navigate(navigateDestination)
            return
        }
        JalvaDorApp.instance.launchCount = 0
        // ensure account type is set to cable
        mainViewModel.setAccountType("cable")
        // A swipe re-runs the dashboard request through refreshOnSwipe; the spinner is stopped in
        // loadingComplete or in the error paths.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout)
            .setOnRefreshListener { refreshOnSwipe(this) }
        // fetch refresh timeout
        mainViewModel.fetchRefreshTimeout(requireActivity())
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and attached again when it is recreated.
        mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)
        mainViewModel.dashboardAndBillData.observe(viewLifecycleOwner, dashboardObserver)
        viewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)
        view.findViewById<ImageButton>(R.id.moreButton).setOnClickListener {
            onMoreMenuClicked(this, it)
        }
        // Each of these calls asks the view model to load data. Its answer arrives later as a
        // CableBillsUiState, such as LiveChat, DcvsBanner or UpdateBillState, and handleUiState
        // handles it.
        viewModel.getChatCardVisibility()
        getDirectDebitDetails()
        viewModel.getBillSummary()
        checkDcvsBanner()
        view.findViewById<Button>(R.id.accountsButton)
            .setOnClickListener { onAccountPickerClicked(this, it) }

        // Forwards the payment dialog's direct-debit answer to viewModel.makePayment.
        dialogListener = object : MakePaymentDialogFragment.DialogListener {
            override fun onDialogButtonClick(isDirectDebitAlreadySetup: Boolean) {
                viewModel.makePayment(isDirectDebitAlreadySetup)
            }
        }

        view.findViewById<LinearLayout>(R.id.upcomingChargesButton)
            .setOnClickListener { onUnderstandingBillClicked(this, it) }
        view.findViewById<LinearLayout>(R.id.previousBillsButton)
            .setOnClickListener { onBillHistoryClicked(this, it) }
        view.findViewById<LinearLayout>(R.id.billFaqsButton)
            .setOnClickListener { onBillFaqsClicked(this, it) }

        // Starts the dashboard load whose LOADING, SUCCESS and ERROR states reach
        // handleDashboardResource.
        retryApiCall()
        view.findViewById<LinearLayout>(R.id.linearChat)
            .setOnClickListener { onChatClicked(this, it) }
    }

    /**
     * Requests the customer value statement with the service endpoint map; the banner appears only
     * if a DcvsBanner state later reaches handleUiState.
     */
    private fun checkDcvsBanner(){
        viewModel.getCustomerValueStatement(
            urlMap = ApiRequestHeaders.getServiceEndpoints(requireContext()))
    }

    /**
     * Opens the same bills FAQ section as onBillFaqsClicked, but is called from the bill card; it
     * casts activity to MainActivity, so any other host throws ClassCastException.
     */
    override fun onBillFAQTap() {
        // track analytics event
        AnalyticsTracker.apply {
            logDynatraceAction("bill.faqs", null)
        }
        Support.showFAQSection(
            activity as MainActivity,
            getString(R.string.helpshift_bills_faq),
            AppSession.hsConfig
        )
    }

    /**
     * Only delegates to handleMobileBalance, which reads the event with consume().
     */
    private fun onMobileBalanceChanged(event: DataEvent<Resource<BalanceHolder>>?) = handleMobileBalance(event)
    private fun getDirectDebitDetails() {
        viewModel.getDirectDebitDetails()
    }

    private fun makePayment(paymentLink: String) {
        listener?.openWebpage(paymentLink)
    }

    private fun onDashboardChanged(resource: Resource<DashboardAndBill>?) = handleDashboardResource(resource)

    /**
     * Fails fast with a RuntimeException when the host doesn't implement IWebRedirectListener, so
     * listener is non-null for any attached fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    /**
     * When isPreviousBill is true, the error view replaces the bill content and the links card
     * shows only its FAQ-type sections. When it is false, only the links card is made visible and
     * mainContainer is left as it was.
     */
    private fun showBillUnavailable(isPreviousBill: Boolean) {
        if (isPreviousBill) {
            if (errorBillView == null) {
                errorBillView = BillsApiErrorView(requireContext())
            }
            errorBillView?.let { replaceViewInMainContainer(it) }
            errorBillView?.visibility = View.VISIBLE
            showBillsFaq()
        }
        else {
            requireView().findViewById<BillLinksCardView>(R.id.linksCardView).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the upcoming charges and previous bills sections, which need a bill, so the other
     * sections stay as they were.
     */
    private fun showBillsFaq() {
        requireView().findViewById<BillLinksCardView>(R.id.linksCardView).let { v ->
            v.visibility = View.VISIBLE
            v.setSectionVisible(BillLinksCardView.Flags.UPCOMING_CHARGES, false)
            v.setSectionVisible(BillLinksCardView.Flags.PREVIOUS_BILLS, false)
        }
    }

    /**
     * Reads the first customer statement from the app-wide account state. It navigates only when
     * the holder name, account number and formatted sort code are all non-null; an empty list or
     * any missing value means the tap does nothing.
     */
    private fun navigateToDirectDebitDetailsScreen() {
        val accountState = JalvaDorApp.instance.accountState
        accountState.dashboardAndBill?.let {
            it.billResponse?.customerStatementList?.let { list ->
                if (list.isNotEmpty()) {
                    val directDebitDetails = list[0].directDebitDetails
                    val accountHolderName = directDebitDetails?.accountHolderName
                    val accountNumber = directDebitDetails?.accountNumber
                    val formattedSortCode = directDebitDetails?.getFormattedSortCode()
                    if (accountHolderName != null && accountNumber != null && formattedSortCode != null) {
                        val action = BillsFragmentDirections
                            .actionBillsFragmentToDirectDebitDetailsFragment(
                                accountHolderName,
                                accountNumber,
                                formattedSortCode, true)
                        findNavController().navigate(action)
                    }
                }
            }
        }
    }

    private fun checkMakePaymentWarningDialog() {
    }

    /**
     * Logs the tap and asks the view model for a payment. The link comes back as a MakePayment
     * state, which handleUiState passes to makePayment and then listener.openWebpage.
     */
    override fun onMakePaymentTap() {
        AnalyticsTracker.logEvent("Cable_Bills_Make_Payment")
        viewModel.makePayment()
    }

    /**
     * The PDF URL is returned as a ViewBill state and handled in showBillPDF.
     */
    override fun onViewPDFTap() {
        viewModel.viewBillPDF()
    }

    /**
     * consume() gives null when there is no URL to act on, and then nothing is logged or opened. A
     * download failure reported through onError shows a connect-timeout dialog, while an exception
     * thrown while starting the download shows a generic one.
     */
    private fun showBillPDF(state: CableBillsUiState.ViewBill) {
        // show view bill pdf
        val url = state.event.consume()
        if (url !=null) {
            try {
                // analytics logging
                AnalyticsTracker.apply {
                    logDynatraceAction("bill.viewbill", null)
                    logLinkClick("download_link", url, getString(R.string.view_bill), "PDF")
                }
                // When context is null the fragment is detached, so no download is started even
                // though analytics were already logged.
                context?.let { ctx ->
                    PDFUtils.downloadAndOpenPdf(lifecycleScope, ctx, url, object : PDFUtils.PDFUtilsListener {
                        override fun onError() {
                            val fragment = ServerErrorDialogFragment.Factory.newInstance(
                                    ErrorResponse(ErrorCode.CONNECT_TIMEOUT),
                                    null)
                            showErrorDialog(fragment)                       }
                    })
                }
            } catch (e: Exception) {
                val fragment = ServerErrorDialogFragment.Factory.newInstance(
                        ErrorResponse(ErrorCode.GENERIC),
                        null)
                showErrorDialog(fragment)            }
        }
    }

    /**
     * Expanding the breakdown triggers a fetch; the result arrives as UpdateBillBreakdown and is
     * set on cableBillView.
     */
    override fun onBreakdownExpand() {
        viewModel.getBillBreakdown()
    }

    /**
     * Opens the direct debit URL from resources in the host via listener, after logging the same
     * URL as an internal link.
     */
    override fun onDirectDebitNoBillsClicked() {
        // analytics logging
        AnalyticsTracker.apply {
            logDynatraceAction("bill.setupDirectDebit", null)
            logLinkClick("internal_link", getString(R.string.direct_debit_url), getString(R.string.set_up_direct_debit), null)
        }
        listener?.openWebpage(getString(R.string.direct_debit_url))
    }

    /**
     * Goes to the in-app direct debit details screen instead of a web page; see
     * navigateToDirectDebitDetailsScreen for when this silently does nothing.
     */
    override fun onDirectDebitTap() {
        // analytics logging
        AnalyticsTracker.apply {
            logDynatraceAction("bill.viewDirectDebit", null)
        }
        navigateToDirectDebitDetailsScreen()
    }

    override fun onWhatToExpectClicked() {
        activity?.let {
            Support.showSingleFAQ(it as MainActivity, getString(R.string.helpshift_first_bill), AppSession.hsConfig)
        }
    }

    /**
     * Runs on every resume, not just on first creation, so notifications and EvdeDex messages are
     * re-checked each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen("Nav_Cable_Bills", this)
        mainViewModel.checkInternalNotificationsUpdated()
        mainViewModel.getEvdeDexMessages()
    }

    /**
     * The fragment outlives its view, so the cached card views are kept across view recreation and
     * only dropped here; replaceViewInMainContainer detaches them from any old parent before
     * reuse.
     */
    override fun onDestroy() {
        super.onDestroy()
        cableBillView = null
        noBillsView = null
        errorBillView = null
    }

    /**
     * Checks context because it is also called from the error dialog's retry callback, when
     * requireContext would throw if the fragment were detached.
     */
    private fun retryApiCall() {
        if (context != null) {
            // call dashboard api
            mainViewModel.getDashboardAndBill(
                    ApiRequestHeaders.getServiceEndpoints(requireContext()),
                    JalvaDorApp.instance.oAuthToken,
                    false
            )
        }
    }

    /**
     * Uses the mobile endpoint map, not the cable one used for the dashboard; it runs each time
     * UpdateBillState is handled.
     */
    private fun makeFMCCall() {
        if (context != null) {
            requireContext().let { ctx ->
                mainViewModel.fmcCheck(
                    urlMap = ApiRequestHeaders.getMobileEndpoints(ctx)
                )
            }
        }

    }
    /**
     * A null resource is ignored. LOADING hides the bill and links cards and shows the loading
     * dialog. SUCCESS pushes the resource to the bills view model and fills the header. ERROR
     * stops the spinner, shows the API error dialog and then restores the cards through
     * loadingComplete.
     */
    private fun handleDashboardResource(resource: Resource<DashboardAndBill>?) {
        if (resource == null) return
        when (resource.status) {
            Resource.Status.LOADING -> {
                hideViewsOnLoading()
            }
            Resource.Status.SUCCESS -> {
                // Hands the dashboard to the bills view model, which answers with bill-related
                // states such as UpdateBillState, NoBills or BillError.
                viewModel.setBillState(resource)
                resource.data?.dashboard?.dashboardResponse?.success?.let { success ->
                    val products = success.productDetails?.toList()
                    // The customer's full name is shortened and capitalised by
                    // ellipsizeCapitalizeWords with a limit of ACCOUNT_PICKER_LENGTH (16); a null
                    // name leaves the button text null.
                    requireView().findViewById<Button>(R.id.accountsButton).text =
                        success.customerDetails?.fullName?.ellipsizeCapitalizeWords(ACCOUNT_PICKER_LENGTH)
                    // The product category names are joined with the default ", " separator; for
                    // two products whose codes map to X and Y the text is "X, Y". A code that maps
                    // to nothing adds an empty entry, and a null code throws NullPointerException
                    // because of !!.
                    requireView().findViewById<TextView>(R.id.homePackage).text =
                        products?.joinToString { ServiceCategoryType.from(it.serviceCategoryCode!!)?.name ?: "" }

                    // Stores the household id app-wide; it is overwritten, possibly with null, on
                    // each successful dashboard load.
                    JalvaDorApp.instance.householdId = success.accountIdentification?.houseHoldID
                }
                loadingComplete()
            }
            // On error the spinner and loading dialog are stopped first; loadingComplete then
            // makes the cards visible again so the screen isn't left blank behind the dialog.
            Resource.Status.ERROR -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout)
                        .isRefreshing = false
                // to hide loading dialog
                (activity as? MainActivity)?.showLoadingDialog(displayDialog = false)
                showApiErrorDialog(resource.errorResponse)
                loadingComplete()
            }
            else -> {
            }
        }
    }

    /**
     * Delegates to the companion's handleUiState with this fragment as the target.
     */
    private fun onUiStateChanged(state: CableBillsUiState) = handleUiState(this, state)
    /**
     * Counterpart to hideViewsOnLoading; it also ends the swipe refresh and closes the loading
     * dialog.
     */
    private fun loadingComplete() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
        requireView().findViewById<View>(R.id.cableBillCard).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.linksCardView).visibility = View.VISIBLE
        (activity as? MainActivity)?.showLoadingDialog(displayDialog = false)
    }

    /**
     * Uses the deprecated fragmentManager property; when it is null (not attached) the dialog is
     * not shown.
     */
    private fun showErrorDialog(dialog: DialogFragment) {
        fragmentManager?.let { fm ->
            dialog.show(fm, "ErrorDialog")
        }
    }

    /**
     * The code "F" marks the bill card Disconnected, if the card exists, and shows the links card.
     * Any other code opens a generic server error dialog on parentFragmentManager.
     */
    private fun showErrorIfBillIsNull(errorCode: String) {
        when (errorCode) {
            "F" -> {
                // Disconnected
                cableBillView?.setBillState(BillState.Disconnected)
                requireView().findViewById<BillLinksCardView>(R.id.linksCardView).visibility = View.VISIBLE
                return
            }
            else -> {
                ServerErrorDialogFragment.Factory.newInstance(
                        ErrorResponse(
                                errorCode = ErrorCode.GENERIC,
                                errorMessage = R.string.we_keep_an_eye_on_our_errors,
                                helpShiftId = R.string.helpshift_faq_server_error
                        )
                ).show(parentFragmentManager, "ServerErrorDialog")
            }
        }
    }

    /**
     * The dialog is built on every call, but it is shown only when no status error dialog is
     * already up, so repeated dashboard errors don't stack dialogs.
     */
    private fun showApiErrorDialog(response: ErrorResponse?) {
        // show api error dialog
        val dialog = buildCableApiErrorDialog(
                statusErrorListener, mainViewModel.isMobileAccountExisting(), mainViewModel.isMobileSignedIn(), response)

        if (!isStatusErrorDialogDisplaying) {
            isStatusErrorDialogDisplaying = true
            activity?.let { act ->
                act.supportFragmentManager?.let { fm ->
                    dialog.show(fm, "ErrorDialog")
                }
            }
        }
    }

    /**
     * The pair's first value is the month and its second the data-burned figure; tapping the
     * banner navigates to the best bits screen.
     */
    private fun showDcvsBanner(dcvsBannerData: Pair<String, String>) {
        requireView().findViewById<DcvsBannerCustomView>(R.id.dataBurnBanner).setUp(
            month = dcvsBannerData.first,
            dataBurnedThrough = dcvsBannerData.second
        ){
            navController.navigate(R.id.action_cableBillsFragment_to_bestBitsFragment, null, null)
        }
        requireView().findViewById<DcvsBannerCustomView>(R.id.dataBurnBanner).setVisibility(View.VISIBLE)
    }

    /**
     * Callbacks from the API error dialog. Both callbacks clear isStatusErrorDialogDisplaying so
     * later errors can show a dialog again.
     */
    private val statusErrorListener = object : ApiErrorDialogFragment.ServiceStatusListener {

        /**
         * Triggered upon tapping on the retry button on API Error dialog.
         */
        override fun onButtonTapped() {
            isStatusErrorDialogDisplaying = false
            // Retrying re-runs the dashboard request, which comes back through
            // handleDashboardResource.
            retryApiCall()
        }

        /**
         * Triggered upon tapping on the error CTA on API Error dialog.
         */
        override fun onCableLinkTapped(errorCtaTextRes: Int) {
            // Runs once the fragment's lifecycle is at least STARTED, so the navigation below
            // waits if the dialog callback arrives while the screen is in the background.
            lifecycleScope.launchWhenStarted {
                isStatusErrorDialogDisplaying = false
                val currentScreen = navController.currentDestination
                Logger.debug("current screen: ${currentScreen?.label}")

                // The CTA text resource id picks the destination; any unmatched id only clears the
                // flag.
                when (errorCtaTextRes) {
                    R.string.go_to_home -> {
                        (activity as MainActivity).navigateToFragmentOnBottomNavBar(
                            false, R.id.cableHomeFragment)
                    }
                    R.string.signin_to_mobile -> {
                        // stubs, dev and sit environments go to the mobile picker instead
                        val signProcessCompleted = listOf("stubs", "dev").contains("prod".lowercase())||"prod".lowercase().contains("sit")

                        if (!signProcessCompleted){
                            (activity as MainActivity).navigateFromBillsFragmentToMobileHomeFragment()
                        } else {
                            (activity as MainActivity).hideNavigationBar()
                            val action =
                                BillsFragmentDirections.actionBillsFragmentToMobilePickerFragment()
                            navController.navigate(action)
                        }
                    }
                    R.string.go_to_mobile -> {
                        // The account type is switched to mobile before navigating, mirroring
                        // setAccountType("cable") in onViewCreated.
                        mainViewModel.setAccountType("mobile")
                        val action = BillsFragmentDirections.actionBillsFragmentToMobileHomeFragment()
                        navController.navigate(action)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * A null event, or one whose consume() gives null, is ignored. LOADING disables the navigation
     * bar. SUCCESS and ERROR re-enable it and close the loading dialog, and SUCCESS also decides
     * whether the FMC card is shown.
     */
    private fun handleMobileBalance(event: DataEvent<Resource<BalanceHolder>>?) {
        val resource = event?.consume() ?: return
        when (resource.status) {
            Resource.Status.LOADING -> {
                activity?.let {
                    // Non-MainActivity hosts are skipped; return@let leaves only this let block,
                    // not the whole method.
                    if (it !is MainActivity) return@let
                    it.disableNavigationBar()
                }
                // The loading dialog is skipped while a swipe refresh is running, so the spinner
                // and the dialog are never shown together.
                val isRefreshing = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing
                if (!isRefreshing) {
                    activity?.let {
                        if (it !is MainActivity) return@let
                        it.showLoadingDialog(displayDialog = true)
                    }
                }
            }
            Resource.Status.SUCCESS -> {
                val data = resource.data ?: return
                activity?.let {
                    if (it !is MainActivity) return@let
                    it.enableNavigationBar()
                }
                activity?.let {
                    if (it !is MainActivity) return@let
                    it.showLoadingDialog(displayDialog = false)
                }

                // The FMC card, with its link text, is shown only when the primary user is FMC and
                // is hidden otherwise.
                if (data.primaryUser.isFMC) {
                    renderFmcLink()
                    requireView().findViewById<FmcCardView>(R.id.fmcCardView).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<FmcCardView>(R.id.fmcCardView).visibility = View.GONE
                }
            }
            Resource.Status.ERROR -> {
                activity?.let {
                    if (it !is MainActivity) return@let
                    it.showLoadingDialog(displayDialog = false)
                }
                activity?.let {
                    if (it !is MainActivity) return@let
                    it.enableNavigationBar()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Shown from the FirstBillDialog state; pressing the dialog's button marks the first bill as
     * seen in the view model, whatever the boolean it passes.
     */
    private fun handleFirstBill() {
        if (context != null) {
            val mFm = FirstBillDialogFragment.Factory.newInstance(listener =
                object : FirstBillDialogFragment.DialogListener {
                    override fun onDialogButtonClick(isDirectDebitAlreadySetup: Boolean) {
                        viewModel.markFirstBillAsSeen()
                    }
                })
            // getFragmentManager() is the deprecated form of fragmentManager; when it is null, the
            // dialog is not shown.
            val fm = getFragmentManager()
            fm?.let { fragmentManager ->
                mFm.show(fragmentManager, "FirstBillDialog")
            }
        }
    }

    /**
     * Counterpart to loadingComplete; it hides the bill and links cards and shows the activity's
     * loading dialog.
     */
    private fun hideViewsOnLoading() {
        requireView().findViewById<View>(R.id.cableBillCard).visibility = View.GONE
        requireView().findViewById<View>(R.id.linksCardView).visibility = View.GONE
        (activity as? MainActivity)?.showLoadingDialog(displayDialog = true)
    }

    /**
     * The span covers characters 77 up to, but not including, 84 of the billing_fmc_msg string, so
     * that string must be at least 84 characters long or setSpan throws IndexOutOfBoundsException.
     * The span holds the context through a WeakReference and receives the web redirect listener.
     */
    private fun renderFmcLink() {
        // setup text for links
        val mobileText = getString(R.string.billing_fmc_msg)

        val spannableString = SpannableString(mobileText)
        // set mobile link click
        spannableString.setSpan(
            FmcClickableSpan(WeakReference<Context>(requireContext()), listener),
            77,
            84,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<FmcCardView>(R.id.fmcCardView).setFmcMessage(spannableString)
    }

    /**
     * consume() gives null when there is nothing to apply; otherwise the chat section of the links
     * card is shown or hidden to match the flag.
     */
    private fun liveChatCardVisibility(event: DataEvent<Boolean>) {
        event.consume()?.let {
            requireView().findViewById<BillLinksCardView>(R.id.linksCardView).setSectionVisible(BillLinksCardView.Flags.CHAT, it)
        }
    }

    /**
     * addView throws IllegalStateException for a child that already has a parent, so the reused
     * card view is detached first. The other reused card views are removed from mainContainer;
     * its remaining children are left in place.
     */
    private fun replaceViewInMainContainer(view: View) {
        // detach from the current parent first
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        val container = requireView().findViewById<FrameLayout>(R.id.mainContainer)
        // Only the other cached views, and only those whose parent is this container, are removed;
        // `!==` compares identity, so the view being added is never removed here.
        listOf<View?>(cableBillView, noBillsView, errorBillView).forEach { other ->
            if (other != null && other !== view && other.parent === container) {
                container.removeView(other)
            }
        }
        container.addView(view)
    }

    fun onNext() {

    }

    fun onPrevious() {

    }

    fun onCalendarTap() {

    }

    /**
     * Handlers are static and take the fragment explicitly; being inside the class, they can still
     * reach its private members such as viewModel and retryApiCall.
     */
    companion object {
        const val ACCOUNT_PICKER_LENGTH = 16
        const val DESTINATION_CABLE_BILLS_FRAGMENT = "cableBillsFragment"
        /**
         * Clears notification state and re-runs the dashboard request through retryApiCall.
         */
        @JvmStatic private fun refreshOnSwipe(view: CableBillsFragment) {
            view.mainViewModel.checkInternalNotificationsUpdated()
            view.mainViewModel.apiCacheRepo.getDashboardAndBill().isExpired(view.mainViewModel.refreshTimeout)

            view.retryApiCall()
        }
        /**
         * The navigation bar and accounts button are hidden at once, while navigation to the more
         * screen waits for the reveal animation's callback.
         */
        @JvmStatic private fun onMoreMenuClicked(view: CableBillsFragment, it: View) {
            val action = CableBillsFragmentDirections.actionCableBillsFragmentToMoreFragment()
            // start animation
            val revealView = view.requireView().findViewById<View>(R.id.revealMoreMenu)
            val parent = view.requireView().findViewById<ViewGroup>(R.id.swipeToRefreshLayout)
            revealView.revealMoreMenu(parent, it) {
                view.navController.navigate(action)
            }
            (view.activity as NavigationBarHost).hideNavigationBar()
            view.requireView().findViewById<Button>(R.id.accountsButton).visibility = View.GONE
        }
        /**
         * Clears balanceData so a stale balance event isn't handled again when the screen returns.
         * Navigation happens only while the current destination is cableBillsFragment; navigating
         * this action from another destination would throw IllegalArgumentException.
         */
        @JvmStatic private fun onAccountPickerClicked(view: CableBillsFragment, it: View) {
            AnalyticsTracker.logDynatraceAction("cable.bills.accountpicker", null)
            AnalyticsTracker.modifyUserAction(view.getString(R.string.dynatrace_user_action_account_picker))
            view.mainViewModel.balanceData.value = null
            if (view.navController.currentDestination?.id == R.id.cableBillsFragment) {
                val action = CableBillsFragmentDirections.actionCableBillsFragmentToAccountPickerDialogFragment(
                        R.id.action_accountPickerDialogFragment_to_cableBillsFragment)
                view.navController.navigate(action)
            }
        }
        @JvmStatic private fun onUnderstandingBillClicked(view: CableBillsFragment, it: View) {
            AnalyticsTracker.logDynatraceAction("bill.understandingyourbill", null)
            // Passes whether the chat row is currently visible, so the upcoming charges screen
            // gets the same chat availability.
            val action = BillsFragmentDirections.actionBillsFragmentToUpcomingChargesFragment(view.requireView().findViewById<View>(R.id.linearChat).visibility == View.VISIBLE)
            view.findNavController().navigate(action)
        }
        @JvmStatic private fun onBillHistoryClicked(view: CableBillsFragment, it: View) {
            AnalyticsTracker.logDynatraceAction("bill.billhistory", null)
            view.navController.navigate(BillsFragmentDirections.actionBillsFragmentToBillHistoryFragment())
        }
        @JvmStatic private fun onBillFaqsClicked(view: CableBillsFragment, it: View) {
            AnalyticsTracker.logDynatraceAction("bill.faqs", null)
            Support.showFAQSection(
                view.activity as MainActivity,
                view.getString(R.string.helpshift_bills_faq),
                AppSession.hsConfig
            )
        }
        /**
         * Opens the chat activity with the cable bills screen parameter after tracking the action.
         */
        @JvmStatic private fun onChatClicked(view: CableBillsFragment, it: View) {
            view.viewModel.trackActionGA("Cable_Bills_Chat")
            view.startActivity(EvdeDexActivity.buildIntent(view.requireContext(), ChatAccessScreens.CABLE_BILLS_SCREEN.paramName))
        }
        /**
         * The when covers each CableBillsUiState subtype; events read with consume() are acted on
         * only when it returns non-null, and the CableBillState and ViewDirectDebitDetails states
         * do nothing here.
         */
        @JvmStatic private fun handleUiState(view: CableBillsFragment, state: CableBillsUiState){
            when (state) {
                is CableBillsUiState.Error -> {
                    state.errorResponse.consume()?.let { errResponse ->
                        val fragment = ServerErrorDialogFragment.Factory.newInstance(errResponse, null)
                        view.showErrorDialog(fragment)
                        (view.activity as? MainActivity)?.showLoadingDialog(false)
                        view.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout)
                                .isRefreshing = false
                    }
                }
                is CableBillsUiState.MakePayment -> {
                    state.event.consume()?.let {
                        view.makePayment(it)
                    }
                }

                is CableBillsUiState.ViewBill -> {
                    view.showBillPDF(state)
                }
                is CableBillsUiState.CableBillState -> {

                }
                is CableBillsUiState.UpdateBillState -> {
                    // Each bill state update also repeats the FMC check, before the card is
                    // rebuilt.
                    view.makeFMCCall()
                    //Add/Replace Bill Card
                    if (view.cableBillView == null) {
                        view.cableBillView = CableBillCardView(view.requireContext())
                    }

                    view.cableBillView?.let { cableBillCardView ->
                        cableBillCardView.breakdownListener = view
                        cableBillCardView.actionListener = view

                        cableBillCardView.findViewById<TextView>(R.id.quickButtonPayment)
                                .setOnClickListener(ToggleClickListener(cableBillCardView, 1))

                        cableBillCardView.findViewById<TextView>(R.id.quickButtonViewPDF)
                                .setOnClickListener(ToggleClickListener(cableBillCardView, 2))

                        cableBillCardView.findViewById<TextView>(R.id.quickButtonDDebit)
                                .setOnClickListener(ToggleClickListener(cableBillCardView, 3))

                        cableBillCardView.findViewById<TextView>(R.id.quickButtonFAQ)
                                .setOnClickListener(ToggleClickListener(cableBillCardView, 4))

                        // Setting the state before replaceViewInMainContainer means the card is
                        // filled before it is attached to mainContainer.
                        cableBillCardView.setBillState(state.billState)
                        // Add bill view to layout
                        view.replaceViewInMainContainer(cableBillCardView)
                    }
                }
                is CableBillsUiState.BillUnavailable -> {
                    view.showBillUnavailable(state.billResponseFailed)
                }

                is CableBillsUiState.BillError -> {
                    state.event.consume()?.let {
                        view.showErrorIfBillIsNull(it)
                    }
                }
                is CableBillsUiState.UpdateBillBreakdown -> {
                    view.cableBillView?.setBillBreakdown(state.breakdown)
                }
                is CableBillsUiState.NoBills -> {
                    // As with the bill card, the no-bills view is created once and reused; the !!
                    // is safe because it was just assigned if null.
                    if (view.noBillsView == null) {
                        view.noBillsView = NoBillsView(view.requireContext())
                    }
                    view.replaceViewInMainContainer(view.noBillsView!!)
                    view.noBillsView?.visibility = View.VISIBLE
                    view.requireView().findViewById<BillLinksCardView>(R.id.linksCardView).visibility = View.VISIBLE
                    // With no bills, the links card stays visible but its previous bills section
                    // is hidden.
                    view.requireView().findViewById<BillLinksCardView>(R.id.linksCardView).setSectionVisible(BillLinksCardView.Flags.PREVIOUS_BILLS, false)
                }
                is CableBillsUiState.FirstBillDialog -> {
                    val event = state.event
                    // The displayed flag on the event makes the first-bill dialog show once per
                    // event, even when the same state is delivered again to a new observer.
                    if (!event.displayed) {
                        event.displayed = true
                        view.handleFirstBill()
                    }
                }

                is CableBillsUiState.LiveChat -> {
                    view.liveChatCardVisibility(state.event)
                }

                CableBillsUiState.ViewDirectDebitDetails -> {}
                is CableBillsUiState.DcvsBanner -> {
                    view.showDcvsBanner(state.data)
                }

                // Hides the cards and shows the loading dialog, the same as a LOADING dashboard
                // resource.
                CableBillsUiState.Loading -> view.hideViewsOnLoading()
            }
        }
    }
}
