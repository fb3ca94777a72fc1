/*
 * Shows the mobile plan screen for a signed-in mobile account and keeps it in step with three
 * LiveData sources: the shared balance from MainActivityViewModel, data offerings from
 * OfferingsViewModel and UI states from MobilePlanViewModel. Views are wired in onViewCreated and
 * onActivityCreated, but the observers are registered only when mobile auth has succeeded;
 * otherwise the fragment navigates away at once. Each balance emission redraws the contract plan
 * card, the PAYG card or the family plan card according to the tariff and role type. Offerings
 * only toggle the buy-data item on the adapter that the balance path creates. Errors open a single
 * maintenance dialog whose callbacks retry the balance call or switch to cable, and most taps log
 * analytics and then navigate through the NavController.
 */
package com.jalvador.converged.ui.plan

import analytics.events.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.AllowanceInfo
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.offerings.Offering
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.ui.allowance.OfferingsViewModel
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.MaintenanceErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationCardStackAdapter
import com.jalvador.converged.ui.services.SigninDialogFragment
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.mobileservices.MobilePlan
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.ui.services.model.mobileservices.UserRulesUtils
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.buildMaintenanceOrSystemDownErrorDialog
import com.jalvador.converged.util.convertToPoundsWhole
import com.jalvador.converged.util.ellipsizeCapitalizeWords
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.isGone
import com.jalvador.converged.util.isN4Error
import com.jalvador.converged.util.phoneNumberFormat
import com.jalvador.converged.util.revealMoreMenu
import com.jalvador.converged.util.visible
import com.jalvador.converged.views.UpcomingPlanView
import app.diagnostics.FamilyPlanMembersView
import app.diagnostics.FamilyPlanRestrictedView
import app.api.headers.ApiRequestHeaders
import kotlinx.android.synthetic.main.fragment_plan_mobile.*
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements FamilyMemberListener so the FamilyPlanMembersAdapter built in renderFamilyPlan can
 * report add-member taps back to this fragment.
 */
class MobilePlanFragment : Fragment(), FamilyPlanMembersAdapter.FamilyMemberListener {

    lateinit var navController: NavController
    lateinit var mainViewModel: MainActivityViewModel
    /**
     * Stops maintenance dialogs from stacking: it is raised just before a dialog is shown and
     * lowered only by the maintenanceListener callbacks, so errors that arrive while a dialog is
     * open are dropped.
     */
    private var isMaintenanceDialogDisplaying = false

    private var notificationButtonClickListener: NotificationCardStackAdapter.NotificationButtonClickListener? = null
    private lateinit var planAdapter: MobilePlanAdapter
    private val offeringsViewModel: OfferingsViewModel by viewModel()
    private val mobilePlanViewModel: MobilePlanViewModel by viewModel()
    /**
     * Last tariff recognised by onBalanceChanged. For a tariff that is neither Contract nor Payg
     * it stays Unknown or keeps its previous value, and onSpendControlsClick acts only while it is
     * Contract.
     */
    private var tariffType: MATariffType = MATariffType.Unknown
    /**
     * Offerings from the latest successful offerings response. The balance path reads this list
     * when it builds the adapter, so the buy-data item comes out right whichever of the two
     * responses arrives last.
     */
    private var offers: MutableList<Offering> = mutableListOf()
    /**
     * A single lazily built members view that is reused across balance updates. It must be
     * detached from its old parent before it is added again, because a View can have only one
     * parent.
     */
    private val familyPlanMembersView: FamilyPlanMembersView by lazy { FamilyPlanMembersView(requireContext()) }
    private var showBuyButton = true
    private lateinit var mobileSignInViewModel: MobileSigninFragmentViewModel
    private var listener: IWebRedirectListener? = null

    /**
     * The observers are kept as fields and registered with viewLifecycleOwner in onViewCreated, so
     * they stop receiving updates when the view is destroyed.
     */
    private val stateObserver = Observer<MobilePlanUiState> { onStateChanged(it) }
    private var offersObserver = Observer<Resource<OfferingsResponse>> { res ->
        onOffersChanged(res)
    }

    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { onBalanceChanged(it) }

    companion object {
        /*
         * Maximum number of characters shown in the account picker label.
         */
        const val ACCOUNT_PICKER_LENGTH = 16
    }

    /**
     * Both callbacks clear isMaintenanceDialogDisplaying first, so a later error can show a new
     * dialog.
     */
    private val maintenanceListener = object : MaintenanceErrorDialogFragment.MaintenanceListener {

        override fun onButtonTapped() {
            isMaintenanceDialogDisplaying = false
            retryApiCall()
        }

        override fun onCableLinkTapped(linkText: String) {
            isMaintenanceDialogDisplaying = false
            // The link text decides the path. The sign-in-to-cable text opens the login screen
            // with the MFA flag; any other text posts cable as the shared account type and
            // navigates to cable home.
            if (linkText == getString(R.string.signin_to_cable)) {
                val activity = activity as? MainActivity
                activity?.openLoginScreen(null, mainViewModel.isMfa())
            } else {
                mainViewModel.accountTypeLiveData.postValue("cable")
                val action = MobilePlanFragmentDirections.actionMobilePlanFragmentToCableHomeFragment()
                navController.navigate(action)
            }
        }
    }

    /**
     * Runs after onViewCreated, so mainViewModel is already set here. It colours the status bar,
     * marks the account type as mobile and wires the click listeners of the static layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let {
            activity?.window?.statusBarColor = ContextCompat.getColor(it, R.color.purple_top_right)
        }
        mainViewModel.setAccountType("mobile")

        mobilePlanAccounts.setOnClickListener { onAccountPickerClick(it) }
        currentPlanView.setTotalCostListener { onTotalCostClick(it) }
        currentPlanView.setBottomButtonListener { onSpendControlsClick(it) }
        loanBalanceButton.setOnClickListener { onDeviceLoanClick(it) }
        notificationButtonClickListener = object : NotificationCardStackAdapter.NotificationButtonClickListener {
            override fun onButtonClick(action: NotificationAction) {
                // Only the GETJAMPACK action does anything: it logs the tap and opens the jam pack
                // FAQ through the Support library. Card clicks and dismissals are ignored.
                if (action === NotificationAction.GETJAMPACK) {
                    AnalyticsTracker.logDynatraceAction("card.jampack", null)
                    activity?.let {
                        Support.showSingleFAQ(it as MainActivity, getString(R.string.helpshift_get_jam_pack), AppSession.hsConfig)
                    }
                }
            }

            override fun onCardClick() {}
            override fun onDismiss(action: NotificationAction, viewPosition: Int) {}
        }

        outOfBundleCardView.setOnClickListener { onOutOfBundleClick(it) }

        activity?.let { (it as MainActivity).showNavigationBar() }

        swipeToRefreshLayout.setOnRefreshListener { onSwipeToRefresh() }
        referFriendLayout.setOnClickListener { onReferFriendClick(it) }
        referFriendWebView.webViewClient = object : WebViewClient() {
            // Returning true stops the embedded refer-a-friend page from navigating by itself.
            // Each link it follows opens in the full WebViewFragment instead, and a null URL is
            // swallowed.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                url?.let { showWebViewFragment(getString(R.string.refer_a_friend), it) }
                return true
            }
        }
        referFriendWebView.loadUrl(getString(R.string.refer_friend_url_plan))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IWebRedirectListener; any other host fails fast with a
        // RuntimeException when the fragment is attached.
        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_plan_mobile, container, false)
    }

    /**
     * Called by the members adapter; logs the tap and opens the add-member FAQ through the Support
     * library.
     */
    override fun onFamilyMemberAddClicked() {
        AnalyticsTracker.logDynatraceAction("mobile.plan.familyplan.addaccount", null)
        activity?.let {
            Support.showSingleFAQ(it, getString(R.string.helpshift_add_member), AppSession.hsConfig)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen and restores the navigation bar, which the web view and more-menu
        // navigations hide before they leave. It then asks the main view model to recheck internal
        // notifications.
        AnalyticsTracker.logFragmentScreen("Nav_Mobile_Plan", this)
        (activity as MainActivity).showNavigationBar()
        mainViewModel.checkInternalNotificationsUpdated()
    }

    override fun onStop() {
        super.onStop()
        // Clears the app-wide statusFlag each time the fragment stops.
        JalvaDorApp.instance.statusFlag = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The main view model is built from the app's dependency injector through its factory,
        // unlike the two view models delegated to Koin above.
        mainViewModel = MainViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MainActivityViewModel
        navController = mobilePlanAccounts.findNavController()

        mobileSignInViewModel = JalvaDorApp.instance.dependencyInjector.let {
            MobileSignInViewModelFactory.create(it) as MobileSigninFragmentViewModel
        }
        AnalyticsTracker.logDynatraceAction("mobile.plan", null)

        // Only an authenticated mobile session gets the observers and the more button. Otherwise
        // the user is sent to cable home when a cable account is added, or to the landing screen
        // if not.
        if (mainViewModel.isMobileAuthSuccess()) {
            val userRules = mainViewModel.getUserRules()
            if (userRules != null) {
                // The rules are handed to the plan view model before the state observer is
                // attached, but only when the main view model holds any.
                mobilePlanViewModel.setUserRules(userRules)
            }
            mobilePlanViewModel.state.observe(viewLifecycleOwner, stateObserver)
            mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)
            offeringsViewModel.offeringsData.observe(viewLifecycleOwner, offersObserver)

            moreButton.setOnClickListener {
                onMoreMenuClick(it)
            }
        } else {
            val mainDirections = if (mainViewModel.isCableAccountAdded()) {
                MobilePlanFragmentDirections.actionMobilePlanFragmentToCableHomeFragment()
            } else {
                MobilePlanFragmentDirections.actionMobilePlanFragmentToLandingFragment()
            }
            findNavController().navigate(mainDirections)
        }
    }

    /**
     * Entry point for when the mobile account type is confirmed. It fetches the balance only when
     * no balance data is held yet, and it always refetches the data offerings.
     */
    fun returnToFragmentMobileAccountTypeConfirmed() {
        Logger.debug("returnToFragmentMobileAccountTypeConfirmed() called")
        // Load the balance if none has been fetched yet
        if (null == mainViewModel.balanceData.value?.data) {
            retryApiCall()
        }
        getOffers()
    }

    /**
     * Returns true only when the first home entry named Data has a total allowance in
     * allowancesMap and that allowance is unlimited. A missing Data entry or a missing total id
     * both give false.
     */
    private fun checkDataUnlimited(info: AllowanceInfo): Boolean {
        var dataUnlimited = false
        val dataTotalType = info.home.firstOrNull { it.name == MAAllowanceType.Data.name }
        dataTotalType?.let { dataType ->
            info.allowancesMap()[dataType.totalId]?.let { allowance ->
                dataUnlimited = allowance.isUnlimited
            }
        }

        return dataUnlimited
    }

    private fun onBalanceChanged(dataEvent: DataEvent<Resource<BalanceHolder>>) {
        // The retry counter is reset on every emission, including loading and error ones.
        JalvaDorApp.instance.balanceRetryCount = 0
        // Events that carry no resource are ignored.
        val resource = dataEvent.data ?: return
        when (resource.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)

                // While loading, the plan content, the refer-a-friend card and the notifications
                // are hidden and the plan view is marked not loaded. SUCCESS shows them again for
                // contract tariffs.
                loadedGroup.visibility = View.INVISIBLE
                currentPlanView.setLoaded(false)

                referFriendLayout.visibility = View.GONE
                notificationRecycler.visibility = View.GONE
            }
            Resource.Status.SUCCESS -> {
                // onSpendControlsClick and the sign-in dialog post a success with null data to
                // clear the balance. That success returns here and leaves the views as they are.
                if (resource.data == null) {
                    return
                }

                mainViewModel.updateSelectedMsisdn()

                val balanceHolder = resource.data
                (activity as? MainActivity)?.setDeepLinkDestination(null)
                // The plan views below are drawn from the selected balance, while the family plan
                // card reads the holder's primary user.
                val balance = balanceHolder.selectedBalance

                mobilePlanViewModel.logAdditionalParams(balance)
                mobilePlanViewModel.loadUserOfferingChoice(balanceHolder.selectedMsisdn)

                val balanceTariffType = balance.tariffType
                // The tariff is matched on the raw type string. Contract builds the full plan card
                // and Payg shows only the PAYG card. Any other value leaves the plan views as the
                // loading state left them, while the shared steps after this block still run.
                if (balanceTariffType == MATariffType.Contract.type) {
                    referFriendLayout.visibility = View.VISIBLE
                    tariffType = MATariffType.Contract
                    loadedGroup.visibility = View.VISIBLE

                    currentPlanView.setLoaded(true)
                    // The picker label prefers the username, passed through
                    // ellipsizeCapitalizeWords with ACCOUNT_PICKER_LENGTH, and falls back to the
                    // formatted MSISDN when there is no username.
                    mobilePlanAccounts.text = balance.username?.ellipsizeCapitalizeWords(ACCOUNT_PICKER_LENGTH)
                        ?: balance.msisdn?.phoneNumberFormat()
                    mobilePlanPackage.text = balance.tariffName

                    if (balance.isFMC) {
                        // FMC plans show "included" in place of the monthly cost
                        currentPlanView.let { planView ->
                            planView.findViewById<TextView>(R.id.totalCostAmount).text =
                                planView.context.getString(R.string.included)
                            // The spacer under the cost is set to spacing_double when both the
                            // one-month-rolling divider and the contract bottom divider are gone,
                            // and to spacing_single when either one is shown.
                            val spaceLayoutParams = planView.findViewById<View>(R.id.spaceTotalMonthlyCost).layoutParams
                            spaceLayoutParams.height =
                                if (planView.findViewById<View>(R.id.viewContract1MonthRollingDivider).isGone() &&
                                    planView.findViewById<View>(R.id.contractBottomDivider).isGone()
                                ) {
                                    planView.resources.getDimensionPixelSize(R.dimen.spacing_double)
                                } else {
                                    planView.resources.getDimensionPixelSize(R.dimen.spacing_single)
                                }
                            planView.findViewById<View>(R.id.spaceTotalMonthlyCost).layoutParams = spaceLayoutParams
                        }
                        showFmcCustomer()
                    } else {
                        // Non-FMC plans show the tariff total, which is passed in pence.
                        currentPlanView.setTotalCost(balance.tariffDetails?.totalInPence)
                    }
                    balance.allowanceInfo?.let { allowanceInfo ->
                        val plan = allowanceInfo.plan
                        val allowances = allowanceInfo.allowancesMap()
                        // The adapter is rebuilt on every successful contract balance. Its fourth
                        // argument is fixed at false, and its click callback opens the buy-data
                        // dialog.
                        val isDataUnlimited = checkDataUnlimited(allowanceInfo)
                        val isVMB = balance.isVMB
                        val roleType = balanceHolder.primaryUser.roleType
                        val isSSO = mainViewModel.isEcareAuthentication()

                        planAdapter = MobilePlanAdapter(
                            plan,
                            allowances,
                            isVMB,
                            false,
                            isDataUnlimited,
                            roleType,
                            isSSO
                        ) {
                            onBuyDataButtonClick()
                        }
                        Logger.debug("Render plan section. RoleType: ${balanceHolder.primaryUser.roleType}")
                        currentPlanView.setAdapter(planAdapter)
                        // Applies any offerings that arrived before this adapter existed, since
                        // onOffersChanged skips the adapter until it is initialised.
                        planAdapter.updateDataAllowanceItem(offers.isNotEmpty())
                    }
                    currentPlanView.setContractDetails(balance.contractDetails)
                    currentPlanView.setFreestyleVisibility(balance.isFreestyle)

                    // The family plan card depends on the role type of the user viewing the screen
                    if (balance.subscribers.count() == 1) {
                        // With exactly one subscriber, the card follows that subscriber's role.
                        // Generic hides the card, FullAccess shows the members view and Restricted
                        // shows the restricted view. Any other role, or a null subscriber, leaves
                        // the card as it was.
                        val subscriber = (balance.subscribers.getOrNull(0))
                        when (subscriber?.roleType) {
                            "Generic" -> {
                                mobileFamilyPlanCard.visibility = View.GONE
                            }
                            "FullAccess" -> {
                                // Detaches the shared members view from whichever card held it
                                // before; otherwise addView would throw because the view already
                                // has a parent.
                                if (familyPlanMembersView.parent != null) {
                                    (familyPlanMembersView.parent as ViewGroup).removeAllViews()
                                }
                                mobileFamilyPlanCard.visibility = View.VISIBLE
                                mobileFamilyPlanCard.removeAllViews()
                                mobileFamilyPlanCard.addView(familyPlanMembersView)
                                val balanceHolder: BalanceHolder = resource.data
                                renderFamilyPlan(balanceHolder.primaryUser)
                            }
                            "Restricted" -> {
                                mobileFamilyPlanCard.visibility = View.VISIBLE
                                mobileFamilyPlanCard.removeAllViews()
                                mobileFamilyPlanCard.addView(FamilyPlanRestrictedView(mobileFamilyPlanCard.context))
                            }
                        }
                    } else if ((balance.roleType == "Generic") || (balance.subscribers.isNullOrEmpty())) {
                        // Reached with zero subscribers or more than one. A Generic balance role
                        // or an empty list hides the card; otherwise the members view is shown, as
                        // in the FullAccess case.
                        mobileFamilyPlanCard.visibility = View.GONE
                    } else {
                        if (familyPlanMembersView.parent != null) {
                            (familyPlanMembersView.parent as ViewGroup).removeAllViews()
                        }
                        mobileFamilyPlanCard.visibility = View.VISIBLE
                        mobileFamilyPlanCard.removeAllViews()
                        mobileFamilyPlanCard.addView(familyPlanMembersView)
                        val balanceHolder: BalanceHolder = resource.data
                        renderFamilyPlan(balanceHolder.primaryUser)
                    }
                } else if (balanceTariffType == MATariffType.Payg.type) {
                    mobilePlanAccounts.text =
                        balance.username?.ellipsizeCapitalizeWords(ACCOUNT_PICKER_LENGTH)
                            ?: balance.msisdn?.phoneNumberFormat()
                    mobilePlanPackage.text = getString(R.string.generic_text_package_type_payg)
                    // PAYG hides every contract card and shows the PAYG card, whose two buttons
                    // open PAYG web pages.
                    currentPlanView.visibility = View.GONE
                    referFriendLayout.gone()
                    mobileFamilyPlanCard.gone()
                    outOfBundleCardView.gone()
                    viewPaygPlanCard.visible()
                    tariffType = MATariffType.Payg
                    buttonJamPack.setOnClickListener { onJamPackClick(it) }
                    buttonMoreDetails.setOnClickListener { onPaygMoreDetailsClick(it) }
                }

                // This block runs for every tariff once data is present. VMB balances log a
                // separate screen name, show the out-of-bundle card and tell the plan view.
                if (balance.isVMB) {
                    AnalyticsTracker.logFragmentScreen("Nav_Mobile_Plan_VMB", this)
                    outOfBundleCardView.visibility = View.VISIBLE
                    currentPlanView.setVMBVisibility(balance.isVMB)
                }

                // Any tariff other than Contract hides the change-plan option; a later
                // ChangePlanEnabled state can show it again.
                if (MATariffType.from(balance.tariffType) != MATariffType.Contract) {
                    currentPlanView.setChangePlanVisibility(false)
                }

                (activity as? MainActivity)?.showLoadingDialog(false)
                swipeToRefreshLayout.isRefreshing = false

                // The rules are passed to the plan view model again after the views have been
                // populated.
                val userRules = mainViewModel.getUserRules()
                if (userRules != null) {
                    mobilePlanViewModel.setUserRules(userRules)
                }
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                swipeToRefreshLayout.isRefreshing = false
                val error = resource.errorResponse
                // A MAINTENANCE code is passed with unknownError set to true. Any other error
                // passes false, together with whether the response is an N4 error.
                if (error?.errorCode == ErrorCode.MAINTENANCE) {
                    handleMaintentanceOrSystemDownError(true, resource.errorResponse)
                } else {
                    handleMaintentanceOrSystemDownError(false, resource.errorResponse, resource.errorResponse?.isN4Error == true)
                }
            }
            else -> {}
        }
    }

    private fun onPaygMoreDetailsClick(view: View) {
        mobilePlanViewModel.trackActionGA("Mobile_Plan_More_details_on_your_plan")
        AnalyticsTracker.logDynatraceAction("mobile.plan.paygdetails", null)
        val paygUrl = getString(R.string.view_payg_url_plan_details)
        val linkText = getString(R.string.more_details_on_your_plan)
        AnalyticsTracker.logLinkClick("internal_link", paygUrl, linkText, null)
        navigateToPaygWebView(getString(R.string.view_payg_url_plan_details))
    }

    private fun onJamPackClick(view: View) {
        mobilePlanViewModel.trackActionGA("Mobile_Plan_Get_a_JAM_Pack")
        val paygUrl = getString(R.string.view_payg_url_jam_pack)
        val paygButtonText = getString(R.string.view_payg_plan_button)
        AnalyticsTracker.logLinkClick("internal_link", paygUrl, paygButtonText, null)
        navigateToPaygWebView(getString(R.string.view_payg_url_jam_pack))
    }

    /**
     * Hides the navigation bar and opens the URL in WebViewFragment under the PAYG package header.
     * Following the argument order used by showWebViewFragment, the colours are white text, a
     * vm_plum background and a white icon.
     */
    private fun navigateToPaygWebView(paygUrl: String) {
        val activity = activity
        (activity as MainActivity).hideNavigationBar()
        val webViewFragmentHeader = getString(R.string.generic_text_package_type_payg)
        navController.navigate(
            MobilePlanFragmentDirections.actionMobilePlanFragmentToWebViewFragment(
                paygUrl,
                webViewFragmentHeader,
                R.color.white,
                R.color.vm_plum,
                R.color.white
            )
        )
    }

    /**
     * Offerings only affect the buy-data item. Success replaces the cached list and tells an
     * existing adapter whether any offer is available, error hides the buy button, and a null
     * resource does nothing.
     */
    private fun onOffersChanged(res: Resource<OfferingsResponse>?) {
        when (res?.status) {
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.SUCCESS -> {
                // The list is cleared first, so a success with null data leaves it empty and no
                // data offer is shown.
                offers.clear()
                res.data?.let { it ->
                    offers.addAll(it.offerings)
                }
                if (this::planAdapter.isInitialized) {
                    planAdapter.updateDataAllowanceItem(offers.isNotEmpty())
                }
                (activity as? MainActivity)?.showLoadingDialog(false)
            }
            Resource.Status.ERROR -> {
                if (this::planAdapter.isInitialized) {
                    planAdapter.hideDataBuyButton()
                }
                (activity as? MainActivity)?.showLoadingDialog(false)
            }
            else -> {}
        }
    }

    /**
     * Shows the maintenance or system-down error dialog unless one is already displayed.
     */
    private fun handleMaintentanceOrSystemDownError(unknownError: Boolean, errorResponse: ErrorResponse?, isN4Error: Boolean = false) {
        // The dialog is built and shown only when none is displayed. The flag is raised only when
        // an activity is present to show the dialog.
        if (!isMaintenanceDialogDisplaying) {
            val dialog = buildMaintenanceOrSystemDownErrorDialog(
                mainViewModel,
                getString(R.string.signin_to_cable),
                isN4Error,
                getString(R.string.ecn4),
                unknownError,
                getString(R.string.maintenance_error_code),
                errorResponse,
                maintenanceListener,
                context = requireContext()
            )
            activity?.let {
                isMaintenanceDialogDisplaying = true
                dialog.show(it.supportFragmentManager, "MaintenanceErrorDialog")
            }
        }
    }

    private fun onAccountPickerClick(view: View) {
        // Clears the balance cache and value before opening the picker, which returns here through
        // the action id passed as its argument.
        mainViewModel.clearBalanceCacheAndValue()
        AnalyticsTracker.logDynatraceAction("mobile.plan.accountpicker", null)
        AnalyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_account_picker))
        val action = MobilePlanFragmentDirections.actionMobilePlanFragmentToAccountPickerDialogFragment(
            R.id.action_accountPickerDialogFragment_to_mobilePlanFragment
        )
        navController.navigate(action)
    }

    private fun onTotalCostClick(view: View) {
        AnalyticsTracker.logDynatraceAction("plan.totalCost", null)
        // The GA label depends on whether the freestyle contract layout is visible: visible logs
        // the airtime cost label, and hidden logs the total monthly cost label.
        val isSelected = currentPlanView.findViewById<View>(R.id.layoutContractFreeStyle).visibility == View.VISIBLE
        if (isSelected) {
            mobilePlanViewModel.trackActionGA("Mobile_Plan_AirtimeCost")
        } else {
            mobilePlanViewModel.trackActionGA("Nav_Mobile_Plan_Total_Monthly_Cost")
        }
        navController.navigate(R.id.action_mobilePlanFragment_to_costBreakdownFragment, null, null)
    }

    private fun onSpendControlsClick(view: View) {
        // Only contract plans open spend controls. The balance is first replaced with an empty
        // success, which onBalanceChanged ignores.
        if (tariffType == MATariffType.Contract) {
            mainViewModel.balanceData.value = DataEvent(Resource.success(null))
            AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols", null)
            navController.navigate(R.id.action_mobilePlanFragment_to_spendControlsFragment, null, null)
        }
    }

    /**
     * Hides the navigation bar and opens the device loan details page in WebViewFragment with the
     * same colour arguments as the PAYG pages.
     */
    private fun onDeviceLoanClick(view: View) {
        AnalyticsTracker.logDynatraceAction("mobile.plan.phoneloanbalance", null)
        mobilePlanViewModel.trackActionGA("Mobile_Plan_DeviceLoanDetails")
        val mainActivity = activity as MainActivity
        mainActivity.hideNavigationBar()
        navController.navigate(
            MobilePlanFragmentDirections.actionMobilePlanFragmentToWebViewFragment(
                getString(R.string.mobile_plan_screen_device_loan_details_url),
                getString(R.string.mobile_plan_screen_webView_device_loan_details_title),
                R.color.white,
                R.color.vm_plum,
                R.color.white
            )
        )
    }

    /**
     * The out-of-bundle card is made visible only for VMB balances; tapping it opens the
     * out-of-bundle FAQ.
     */
    private fun onOutOfBundleClick(view: View) {
        mobilePlanViewModel.trackActionGA("Mobile_Plan_Out_Of_Bundle_Rates")
        activity?.let {
            Support.showSingleFAQ(it as MainActivity, getString(R.string.helpshift_out_of_bundle), AppSession.hsConfig)
        }
    }

    /**
     * Rechecks notifications and refetches the balance through retryApiCall. The swipe spinner is
     * stopped by the balance observer on success or error.
     */
    private fun onSwipeToRefresh() {
        mainViewModel.checkInternalNotificationsUpdated()
        mainViewModel.apiCacheRepo.getBalance().isExpired(mainViewModel.refreshTimeout)
        retryApiCall()
    }

    /**
     * Opens the refer-a-friend URL under the your-offers title, using showWebViewFragment's
     * default colours.
     */
    private fun onReferFriendClick(view: View) {
        AnalyticsTracker.logDynatraceAction("card.referFriendPlanPage", null)
        AnalyticsTracker.logLinkClick("internal_link", getString(R.string.refer_friend_url_plan), "Mobile_Plan_Card_Offers_RAF", null)
        showWebViewFragment(getString(R.string.your_offers), getString(R.string.refer_friend_url_plan))
    }

    /**
     * Not private because the plan adapter's click callback calls it. It tracks the buy-data tap
     * and opens the buy-data dialog.
     */
    fun onBuyDataButtonClick() {
        mobilePlanViewModel.trackActionGA("Nav_Mobile_Plan_Buy_Data")
        navController.navigate(R.id.action_mobilePlanFragment_to_buyDataDialog, null, null)
    }

    /**
     * Handles a click on the 'more' button at the top: reveals the more menu, hides the navigation
     * bar and the account picker.
     *
     * @param view -- the clicked 'more' button
     */
    private fun onMoreMenuClick(view: View) {
        // Navigation to the more screen is deferred to the reveal callback. The host is cast to
        // NavigationBarHost here rather than to MainActivity.
        val action = MobilePlanFragmentDirections.actionMobilePlanFragmentToMoreFragment()
        revealMoreMenu.revealMoreMenu(
            mobilePlanFragmentScreen as ViewGroup,
            view
        ) {
            navController.navigate(action)
        }
        (activity as NavigationBarHost).hideNavigationBar()
        mobilePlanAccounts.visibility = View.GONE
    }

    /**
     * Method for setting up family plan card data
     */
    private fun renderFamilyPlan(balance: Balance) {
        mobileFamilyPlanCard.visibility = View.VISIBLE
        // Index of the saving step the family has reached, which is the subscriber count minus
        // one. For example, three subscribers select familyPlanSavings[2].
        var arrayPosition = balance.subscribers.size - 1

        // When familyPlanSavings is null, nothing changes except the card's visibility.
        balance.familyPlanSavings?.let { arr ->
            familyPlanMembersView.let { view ->
                val color = ContextCompat.getColor(view.context, R.color.vm_red)
                val discount = view.resources.getString(R.string.price_pounds, arr[arrayPosition].convertToPoundsWhole())
                // The formatted discount replaces %s in the title and is coloured vm_red from one
                // character before the discount to its end.
                val text = view.resources.getString(R.string.family_plan_saving_fmt).replace("%s", discount)
                val spannable = SpannableString(text)
                val colorSpan = ForegroundColorSpan(color)

                spannable.setSpan(colorSpan, text.indexOf(discount, 0) - 1, text.indexOf(discount, 0) + discount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                familyPlanMembersView.findViewById<TextView>(R.id.title).text = spannable
            }

            // A new members adapter is created on every render, with this fragment as its
            // listener.
            familyPlanMembersView.membersAdapter = FamilyPlanMembersAdapter(balance.subscribers, this)
            familyPlanMembersView.findViewById<RecyclerView>(R.id.membersList).adapter = familyPlanMembersView.membersAdapter
            familyPlanMembersView.findViewById<RecyclerView>(R.id.membersList).setHasFixedSize(true)
            val sumMemberSavings = balance.familyPlanSavings?.size
            val sumMembers = balance.subscribers.size
            // Having as many savings steps as subscribers means the top step is reached. For
            // example, five subscribers with five savings show the max saving and hide the step
            // labels, the progress bar and the usage layout.
            if (sumMembers == sumMemberSavings) {
                /*
                 * Every saving step is reached: show the max saving and hide the progress details.
                 */
                familyPlanMembersView.subTitle = getString(R.string.saving_max)
                familyPlanMembersView.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText1).visibility = View.GONE
                familyPlanMembersView.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText2).visibility = View.GONE
                familyPlanMembersView.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText3).visibility = View.GONE
                familyPlanMembersView.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText4).visibility = View.GONE
                familyPlanMembersView.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText5).visibility = View.GONE
                familyPlanMembersView.findViewById<ProgressBar>(R.id.familyPlanProgressBar).visibility = View.GONE
                familyPlanMembersView.findViewById<View>(R.id.usageLayout).visibility = View.GONE
            } else {
                // The step index maps to fixed progress values of 0, 29, 50, 72 and 100, so two
                // subscribers (index 1) set 29 and 0.29f. An index above 4 leaves the progress
                // unchanged.
                when (arrayPosition) {
                    0 -> {
                        familyPlanMembersView.findViewById<ProgressBar>(R.id.familyPlanProgressBar).progress = 0
                        familyPlanMembersView.setProgress(0.0f)
                    }
                    1 -> {
                        familyPlanMembersView.findViewById<ProgressBar>(R.id.familyPlanProgressBar).progress = 29
                        familyPlanMembersView.setProgress(0.29f)
                    }
                    2 -> {
                        familyPlanMembersView.findViewById<ProgressBar>(R.id.familyPlanProgressBar).progress = 50
                        familyPlanMembersView.setProgress(0.50f)
                    }
                    3 -> {
                        familyPlanMembersView.findViewById<ProgressBar>(R.id.familyPlanProgressBar).progress = 72
                        familyPlanMembersView.setProgress(0.72f)
                    }
                    4 -> {
                        familyPlanMembersView.findViewById<ProgressBar>(R.id.familyPlanProgressBar).progress = 100
                        familyPlanMembersView.setProgress(1f)
                    }
                }
                // Each of the five labels shows one saving in whole pounds, read from indexes 0 to
                // 4 of the savings array.
                familyPlanMembersView.let { it ->
                    it.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText1).text =
                        it.resources.getString(R.string.price_pounds, arr[0]?.convertToPoundsWhole())
                    it.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText2).text =
                        it.resources.getString(R.string.price_pounds, arr[1]?.convertToPoundsWhole())
                    it.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText3).text =
                        it.resources.getString(R.string.price_pounds, arr[2]?.convertToPoundsWhole())
                    it.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText4).text =
                        it.resources.getString(R.string.price_pounds, arr[3]?.convertToPoundsWhole())
                    it.findViewById<TextView>(R.id.familyPlanCardMemberDiscountText5).text =
                        it.resources.getString(R.string.price_pounds, arr[4]?.convertToPoundsWhole())

                    val natterFont = ResourcesCompat.getFont(it.context, R.font.natter_medium)
                    val perYear = it.resources.getString(R.string.per_year)

                    // The label for the reached step is the one that gets enlarged; an index of 4
                    // or above selects the fifth label.
                    val progressText: TextView = when (arrayPosition) {
                        0 -> familyPlanMembersView.findViewById(R.id.familyPlanCardMemberDiscountText1)
                        1 -> familyPlanMembersView.findViewById(R.id.familyPlanCardMemberDiscountText2)
                        2 -> familyPlanMembersView.findViewById(R.id.familyPlanCardMemberDiscountText3)
                        3 -> familyPlanMembersView.findViewById(R.id.familyPlanCardMemberDiscountText4)
                        else -> it.findViewById(R.id.familyPlanCardMemberDiscountText5)
                    }

                    when (arrayPosition) {
                        // Every index from 0 to 4 gets 30sp natter medium text with a per-year
                        // line appended, and index 3 is also centred. The size span starts at
                        // character 3 for indexes 0 and 1 and at character 4 otherwise. At index
                        // 2, for example, the first four characters stay at 30sp and the rest
                        // render at 0.42 of that, about 12.6sp.
                        0, 1, 2, 3, 4 -> {
                            progressText.textSize = 30f
                            progressText.typeface = natterFont
                            if (arrayPosition == 3) {
                                progressText.gravity = Gravity.CENTER
                            }
                            val s = "${progressText.text}\n$perYear"
                            val savingsSpannable = SpannableString(s)
                            val textStartSize = if (arrayPosition == 0 || arrayPosition == 1) 3 else 4
                            savingsSpannable.setSpan(RelativeSizeSpan(0.42f), textStartSize, s.length, 0)
                            progressText.text = savingsSpannable
                        }
                    }
                }
            }
        }
    }

    /**
     * Family plan users fetch all family balances, with false as the second argument, and other
     * users fetch the single balance. Nothing happens when the fragment has no context.
     */
    private fun retryApiCall() {
        context?.let { context ->
            if (isFamilyPlanUser()) {
                mainViewModel.getFamilyPlanBalances(
                    ApiRequestHeaders.getMobileEndpoints(context),
                    false
                )
            } else {
                mainViewModel.getBalance(ApiRequestHeaders.getMobileEndpoints(context))
            }
        }
    }

    /**
     * Requests data offerings for the tariff of the currently held balance, using the app's stored
     * mobile auth data.
     */
    private fun getOffers() {
        context?.let { context ->
            offeringsViewModel.getOfferings(
                ApiRequestHeaders.getMobileEndpoints(context),
                MATariffType.from(mainViewModel.fetchBalanceData()?.selectedBalance?.tariffType),
                MAAllowanceType.Data,
                JalvaDorApp.instance.mobileAuthData
            )
        }
    }

    private fun isFamilyPlanUser(): Boolean {
        return UserRulesUtils.isFamilyPlanUser(mainViewModel.getUserRules())
    }

    /**
     * Hides the upcoming plan card and shows the change-plan option; showUpcomingPlanCard does the
     * reverse.
     */
    private fun showChangePlanOption() {
        requireView().findViewById<View>(R.id.upcomingPlanView).visibility = View.GONE
        currentPlanView.setChangePlanVisibility(true)
    }

    private fun showECareSignInDialogFragment() {
        AnalyticsTracker.logFragmentScreen("Mobile_Plan_SignIn_StepUp_popup", this)
        // The sign-in button clears the balance with an empty success before opening mobile login
        // with MOBILE_PLAN as the destination. Cancel does nothing.
        val dialog = SigninDialogFragment.newInstance(object : SigninDialogFragment.SigninDialogListener {
            override fun onDialogButtonClick() {
                mobilePlanViewModel.trackActionGA("Mobile_Plan_SignIn_StepUp")
                val emptyDataObj = Resource.success(null)
                mainViewModel.balanceData.value = DataEvent(emptyDataObj)
                val signInDestination = EcareSignInDestination.MOBILE_PLAN
                (activity as MainActivity).openMobileLoginScreen(signInDestination)
            }

            override fun onCancel() {
            }
        })
        activity?.let {
            dialog.show(it.supportFragmentManager, "SignInDialogFragment")
        }
    }

    private fun showFmcCustomer() {
        val dashboardResults = mainViewModel.dashboardAndBillData.value
        var oomphType: Boolean? = null

        // The oomph type comes from the dashboard account details when that value is present, and
        // falls back to the plan view model otherwise. The Ultimate Oomph text shows only when the
        // type is true.
        dashboardResults?.data?.dashboard?.dashboardResponse?.success?.accountDetails?.isOomphUltimate?.let {
            oomphType = it
        } ?: run {
            oomphType = mobilePlanViewModel.isOomphUltimate()
        }

        mobilePlanViewModel.logOomphTypeAdditionalParams(dashboardResults?.data?.dashboard?.dashboardResponse?.success?.accountDetails)

        requireView().findViewById<View>(R.id.viewFmcCustomer).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.viewFmcCustomer).findViewById<TextView>(R.id.textUltimateOomphFmc).visibility = if (oomphType == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        buttonInfo.setOnClickListener {
            onHowOomphWorksClick(it)
        }
    }

    private fun onHowOomphWorksClick(view: View) {
        AnalyticsTracker.logDynatraceAction("mobile.plan.how-oomph-works", null)
        navController.navigate(R.id.action_mobilePlanFragment_to_fmcFaqFragment, null, null)
    }

    private fun showPlanChangeScreen() {
        findNavController().navigate(R.id.action_mobilePlanFragment_to_planChangeFragment, null, null)
    }

    private fun showUpcomingPlanCard(planAllowance: String, planDate: String) {
        val upcomingPlanView: UpcomingPlanView = requireView().findViewById(R.id.upcomingPlanView)
        upcomingPlanView.visibility = View.VISIBLE
        upcomingPlanView.setPlanAllowance(planAllowance)
        upcomingPlanView.setDate(planDate)
        currentPlanView.setChangePlanVisibility(false)
    }

    /**
     * The directions call takes url, title, text colour, background colour and icon colour, in
     * that order. With the defaults, the page has white text and a white icon on medium_purple.
     */
    private fun showWebViewFragment(
        title: String,
        url: String,
        textColour: Int = R.color.white,
        iconColour: Int = R.color.white,
        backgroundColour: Int = R.color.medium_purple,
        customMessage: String? = null,
        customMessageButton: String? = null
    ) {
        val mainActivity = activity

        (mainActivity as MainActivity).hideNavigationBar()
        navController.navigate(
            MobilePlanFragmentDirections.actionMobilePlanFragmentToWebViewFragment(
                url,
                title,
                textColour,
                backgroundColour,
                iconColour,
                customMessage,
                customMessageButton
            )
        )
    }

    /**
     * Each UI state from the plan view model maps to one view update: the option rules, enabling
     * change plan, or the upcoming plan card.
     */
    private fun onStateChanged(state: MobilePlanUiState) {
        when (state) {
            is MobilePlanUiState.OptionsVisibility -> updateMobilePlanOptions(state.rules)
            MobilePlanUiState.ChangePlanEnabled -> showChangePlanOption()
            is MobilePlanUiState.UpcomingPlan -> showUpcomingPlanCard(state.offeringName, state.offeringDate)
        }
    }

    private fun updateMobilePlanOptions(rules: UserRules) {
        // Only the ChangeYourPlan rule is applied, to the change-plan layout of the current plan
        // view; every other rule is ignored.
        rules.mobilePlanRules.forEach {
            when (it) {
                is MobilePlan.ChangeYourPlan -> updateViewsForAccessLevel(it.accessLevel, listOf(currentPlanView.getChangePlanLayout()))
                else -> {}
            }
        }
    }

    /**
     * Only the first view gets a click listener. Full access opens plan change, and locked or
     * auth-required levels open the sign-in dialog. Hidden hides every view in the list, and an
     * empty list does nothing.
     */
    private fun updateViewsForAccessLevel(accessLevel: AccessLevel, views: List<View>) {
        if (views.isEmpty()) {
            return
        }

        val primeView = views.first()

        when (accessLevel) {
            AccessLevel.FullyFunctional -> {
                primeView.setOnClickListener {
                    onChangePlanClick(it)
                }
            }
            AccessLevel.VisibleLocked, AccessLevel.VisibleAuthReq -> {
                primeView.setOnClickListener {
                    showECareSignInDialogFragment()
                }
            }
            AccessLevel.Hidden -> views.forEach { view ->
                view.visibility = View.GONE
            }
        }
    }

    private fun onChangePlanClick(view: View) {
        mobilePlanViewModel.trackActionGA("Mobile_Plan_Upgrade_or_change_plan")
        showPlanChangeScreen()
    }
}
