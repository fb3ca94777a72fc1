/*
 * Shows a full-screen dialog that lists the user's cable account and mobile numbers, including
 * family plan members, and lets the user switch between them, add a missing account or sign out.
 * onViewCreated reads the cable OAuth token and the stored msisdn, registers LiveData observers on
 * MainActivityViewModel, AccountPickerViewModel and the mobile sign-in view model, and then starts
 * the dashboard and balance fetches. Each observer callback renders its own section of the layout
 * as LOADING, SUCCESS or ERROR arrives. Mobile balances go through
 * AccountPickerViewModel.showAccounts and come back as an AccountPickerViewState, which picks a
 * single-number, family plan or non-family-plan layout. The cable and mobile observers share the
 * isCableLoaded and isMobileLoaded flags, so the activity's loading dialog is hidden only once
 * both fetches have finished.
 */
package com.jalvador.converged.ui.accountpicker

import app.api.headers.ApiRequestHeaders
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.user.AccountDetails
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.ui.cablehome.SignOutDialogFragment
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.ui.util.OfflineDialogFragment
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.NetworkUtil
import com.jalvador.converged.util.animateProgressBar
import com.jalvador.converged.util.capitalizeWords
import com.jalvador.converged.util.convertToPounds
import com.jalvador.converged.util.ellipsizeCapitalizeWords
import com.jalvador.converged.util.getMsisdn
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.isVisible
import com.jalvador.converged.util.phoneNumberFormat
import com.jalvador.converged.util.printPackageName
import com.jalvador.converged.util.visible
import kotlinx.android.synthetic.main.dialog_account_picker.*
import logging.Logger
import org.koin.android.ext.android.inject
import analytics.events.AnalyticsTracker
import app.diagnostics.FamilyPlanHeaderView
import app.diagnostics.FamilyPlanItemView
import java.util.Locale

/**
 * Requires the host to implement AccountPickerDialogFragmentInteractionListener. Several paths
 * also cast activity straight to MainActivity for navigation and login calls.
 */
class AccountPickerDialogFragment : DialogFragment() {

    /**
     * Preference store read for the keys "msisdn", "ECARE_OAUTH_MSISDN", "account_type" and
     * "IS_MOBILE_AUTH_EXPIRED".
     */
    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Navigation destination id taken from the arguments, and used by onClickMobileAccount to
     * return to the page the picker was opened from. A value of -1 there means mobile home is
     * opened instead, and null means no navigation happens at all.
     */
    private var sourcePage: Int? = 0

    private val args: AccountPickerDialogFragmentArgs by navArgs()

    lateinit var navController: NavController

    lateinit var viewModel: AccountPickerViewModel

    lateinit var mainViewModel: MainActivityViewModel

    /**
     * Built in onViewCreated and handed only to the add-account dialog created in
     * showAddAccountDialog.
     */
    private var addAccountDialogListener: AddAccountDialogListener? = null

    private var signOutDialogListener: SignOutDialogFragment.DialogListener? = null

    /**
     * Called from onDismiss. It is set either through the Factory or from the dismissListener
     * navigation argument in onViewCreated.
     */
    private var dismissListener: DismissListener? = null

    private var listener: AccountPickerDialogFragmentInteractionListener? = null

    /**
     * Mobile number from the "msisdn" preference, or else from "ECARE_OAUTH_MSISDN". Null means no
     * mobile account, and that choice drives the add-account, sign-out and render branches.
     */
    private var msisdn: String? = null

    /**
     * Cable token. It is null when no token was found or its access_token was empty, and the cable
     * sign-out paths set it back to null, so null here means no cable account.
     */
    private var oauthToken: OAuthToken? = null

    /**
     * Account flags set once in onViewCreated and read by displayAddAccountButton and
     * logSignInProductAdditionalParams. isMobileAccountActive is true when either SIM or Ecare
     * authentication is active.
     */
    private var isCableAccountActive: Boolean = false

    private var isMobileAccountActive: Boolean = false

    private var isEcareAuthenticationActive: Boolean = false

    private var isSimAuthenticationActive: Boolean = false

    /**
     * Read by onCableHomeClick: when true, tapping the cable row signs out of cable instead of
     * opening cable home.
     */
    private var isCableExpired: Boolean = false

    /**
     * Set by the MobileAuthExpired state or by renderSingleMobileAccount. When true,
     * onMobileHomeClick signs out of mobile rather than opening mobile home.
     */
    private var isMobileExpired: Boolean = false

    /**
     * Each Oomph flag is set by its own fetch observer. Either flag being true makes
     * checkUserIsFmc show the FMC entry.
     */
    private var cableUserIsOomph: Boolean = false

    private var mobileUserIsOomph: Boolean = false

    /**
     * Guards showErrorDialog so that only one error dialog is opened at a time. It is reset when
     * the user taps a button on an action-based error dialog.
     */
    private var isErrorDialogShowing: Boolean = false

    /**
     * Both flags start true, so a fetch that never runs never holds the loading dialog open. A
     * LOADING state sets its flag to false until that fetch succeeds or fails.
     */
    private var isCableLoaded: Boolean = true

    private var isMobileLoaded: Boolean = true

    private lateinit var mobileSigninViewModel: MobileSigninFragmentViewModel

    /**
     * Throws a RuntimeException if the host context does not implement the interaction listener,
     * because openLoginScreen and openSignoutPage are later called through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is AccountPickerDialogFragmentInteractionListener) {
            this.listener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement AccountPickerDialogFragmentInteractionListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog runs, because onCreateDialog passes
        // theme to the Dialog it builds.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The back key dismisses with state loss allowed, so pressing back after the host has
        // saved its state does not throw.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                this@AccountPickerDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_account_picker, container, false)
    }

    override fun onCancel(dialog: DialogInterface) {
        dismissAllowingStateLoss()
    }

    /**
     * Lets the base class finish its dismissal first, then notifies the optional DismissListener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissListener?.onDismiss()
    }

    /**
     * Logs the screen and which products are signed in. The account flags are already set, because
     * onViewCreated runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Acc_Switcher", this)
        logSignInProductAdditionalParams()
    }

    /**
     * The dialog exists by now. A transparent window background and a MATCH_PARENT size let the
     * layout fill the whole screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Creates the view models and observers, works out which accounts exist, starts the fetches
     * and sets the click handlers. Observers registered with viewLifecycleOwner only receive
     * values once the view is started, so the flags set further down are in place before any
     * observer callback reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            sourcePage = AccountPickerDialogFragmentArgs.fromBundle(requireArguments()).sourcePage
            // A dismissListener passed in the arguments replaces one set through the Factory.
            AccountPickerDialogFragmentArgs.fromBundle(requireArguments()).dismissListener?.let {
                setDismissListener(
                    it
                )
            }
        }

        // The view models are built from the app-wide dependency injector through their factories
        // rather than through a ViewModelProvider.
        val injector = JalvaDorApp.instance.dependencyInjector
        viewModel = AccountPickerViewModelFactory.create(injector) as AccountPickerViewModel
        mainViewModel = MainViewModelFactory.create(injector) as MainActivityViewModel
        mobileSigninViewModel = MobileSignInViewModelFactory.create(injector) as MobileSigninFragmentViewModel

        viewModel.uiState.observe(viewLifecycleOwner, viewStateObserver)

        mobileSigninViewModel.mobileAuthLiveData.observe(
            viewLifecycleOwner,
            mobileLoginObserver
        )
        mainViewModel.refreshTokenLiveData.observe(viewLifecycleOwner, refreshTokenObserver)
        mainViewModel.noMsisdnCheckLiveData.observe(viewLifecycleOwner, noMsisdnCheckObserver)

        // Token lookup tries the cached token first, then a fetched one, and a token whose
        // access_token is null or empty counts as none. Example: if fetchOAuthToken returns a
        // token with an empty access_token, oauthToken stays null and both rows are hidden below.
        oauthToken = mainViewModel.getToken()

        if (oauthToken == null) {
            oauthToken = mainViewModel.fetchOAuthToken()

            if (oauthToken?.access_token.isNullOrEmpty()) {
                oauthToken = null
            }
        }

        // Cable data is fetched only when nothing is cached yet or the last token refresh failed.
        // Otherwise the cached dashboardAndBillData reaches cableObserver once the view starts.
        if (oauthToken != null) {
            mainViewModel.dashboardAndBillData.observe(viewLifecycleOwner, cableObserver)
            context?.let { c ->
                if (mainViewModel.dashboardAndBillData.value == null) {
                    mainViewModel.getDashboardAndBill(
                        ApiRequestHeaders.getServiceEndpoints(c),
                        oauthToken,
                        JalvaDorApp.instance.isMfaEnabled
                    )
                } else {
                    if (mainViewModel.refreshTokenLiveData.value?.isError() == true) {
                        mainViewModel.getDashboardAndBill(
                            ApiRequestHeaders.getServiceEndpoints(c),
                            oauthToken,
                            JalvaDorApp.instance.isMfaEnabled
                        )
                    }
                }
            }
        } else {
            // With no cable token, both rows start hidden. The mobile row is shown again later by
            // the balance path or the no-msisdn path.
            hideMobile()
            hideCable()
        }

        msisdn =
            preferenceUtils.getString("msisdn")
                ?: preferenceUtils.getString("ECARE_OAUTH_MSISDN")

        // isCableAccountActive mirrors the token. SIM authentication means the "msisdn" preference
        // exists, while the Ecare case comes from the view model.
        isCableAccountActive = oauthToken != null
        isSimAuthenticationActive =
            preferenceUtils.getString("msisdn") != null
        isEcareAuthenticationActive = mainViewModel.isEcareAuthentication()

        isMobileAccountActive =
            isSimAuthenticationActive || isEcareAuthenticationActive // Mobile will be in Sim or Ecare type

        // With the noMsisdns argument, mobile is shown as unavailable and no balance is fetched.
        // Otherwise balances are fetched for a known msisdn, or, with no msisdn, noMsisdnsCheck
        // reports its answer through noMsisdnCheckObserver.
        if (args.noMsisdns) {
            renderNoMobile()
            showNoMobileDialog()
            displayAddAccountButton()
        } else {
            if (msisdn != null) {
                mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)
                mainViewModel.getFamilyPlanBalancesFromAccountPicker(
                    ApiRequestHeaders.getMobileEndpoints(requireContext()),
                    false
                )
            } else {
                mainViewModel.noMsisdnsCheck()
            }
        }

        // mfaStatusData carries the answer to the cable sign-out destination check started by
        // cableSignOut.
        mainViewModel.mfaStatusData.observe(viewLifecycleOwner, cableSignoutMfaCheckObserver)
        navController = NavHostFragment.findNavController(this)

        // Add-account handler. If only mobile is signed in, it opens the cable login; if only
        // cable is signed in, it starts the mobile login; if both or neither are signed in, it
        // does nothing.
        addAccountDialogListener = object : AddAccountDialogListener {
            override fun addAccountButtonTapped() {
                if (msisdn != null && oauthToken == null) {
                    listener?.openLoginScreen(
                        null,
                        false
                    )
                } else if (msisdn == null && oauthToken != null) {
                    mobileLogin()
                }
            }

            override fun onBackPressed() {
                navController.popBackStack()
            }
        }

        // Sign-out dialog callbacks are handled by SignOutListener, which is given this fragment.
        signOutDialogListener = SignOutListener(this)

        // In the noMsisdns case, renderNoMobile has already cleared mobileLayout's click listener
        // and the line below sets it again. That is why onMobileHomeClick checks args.noMsisdns
        // itself.
        accountsLogout.setOnClickListener { onSignOutClick() }
        addMobileAccount.setOnClickListener { onAddMobileAccountClick() }
        addCableAccount.setOnClickListener { onAddCableAccountClick() }
        imageClose.setOnClickListener { onBackClick() }
        mobileLayout.setOnClickListener { onMobileHomeClick() }
        cableLayout.setOnClickListener { onCableHomeClick() }
        signinEcareAccount.setOnClickListener { onSignInMobileClick() }
    }

    /**
     * Opens the FMC FAQ screen. checkUserIsFmc wires it up once either account is Oomph.
     */
    private fun onCheckUserIsFmcClick() {
        AnalyticsTracker.logDynatraceAction("accountpicker.how-oomph-works", null)

        navController.navigate(R.id.action_accountPickerDialogFragment_to_fmcFaqFragment)
    }

    /**
     * Removes the sign-out button's top constraint and anchors it to the bottom of the layout with
     * a spacing_double margin. The clone, change and applyTo steps must run in that order for the
     * change to show.
     */
    private fun addConstraint() {
        val set = ConstraintSet()
        set.clone(accountPickerConstraintLayout)
        set.clear(R.id.accountsLogout, ConstraintSet.TOP)
        set.connect(
            R.id.accountsLogout,
            ConstraintSet.BOTTOM,
            R.id.accountPickerConstraintLayout,
            ConstraintSet.BOTTOM,
            resources.getDimensionPixelSize(R.dimen.spacing_double)
        )
        set.applyTo(accountPickerConstraintLayout)
    }

    /**
     * Starts the mobile login. The listed flavors go to the mobile picker screen. Any other flavor
     * marks the session active and sends a login request, whose result arrives through
     * mobileLoginObserver.
     */
    private fun mobileLogin() {
        val flavor = "prod".lowercase(Locale.ROOT)

        when {
            flavor in arrayOf(
                "dev",
                "stubs",
                "sit1",
                "stubit"
            ) -> {
                navController.navigate(R.id.action_accountPickerDialogFragment_to_mobilePickerFragment)
            }
            else -> {
                JalvaDorApp.instance.sessionActive = true

                mobileSigninViewModel.mobileLoginRequest()
            }
        }
    }

    /**
     * Callbacks for the ErrorDialogFragment instances shown here. The Action given when a dialog
     * was created decides which fetch a button tap retries.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onSecondaryLinkTapped() {}

        override fun onBackPressed() {
            dismissAllowingStateLoss()
        }

        override fun onHelpShiftButtonClick(period: Int) {}

        // Clears the error-dialog guard and then retries. BALANCE refetches balances and DASHBOARD
        // refetches cable data; any other action, such as CABLE_TOKEN, only clears the guard.
        override fun onDialogButtonClick(action: Action) {
            isErrorDialogShowing = false
            when (action) {
                Action.BALANCE -> (context)?.let {
                    mainViewModel.getFamilyPlanBalancesFromAccountPicker(ApiRequestHeaders.getMobileEndpoints(it), false)
                }
                Action.DASHBOARD -> (context)?.let {
                    mainViewModel.getDashboardAndBill(
                        ApiRequestHeaders.getServiceEndpoints(it),
                        oauthToken!!,
                        JalvaDorApp.instance.isMfaEnabled
                    )
                }
                else -> {
                }
            }
        }

        // The sign-in variant takes the user to the landing screen and hides the activity's
        // navigation bar.
        override fun onDialogButtonClick(signIn: Boolean, code: ErrorCode?) {
            val action = AccountPickerDialogFragmentDirections.actionAccountPickerDialogFragmentToLandingFragment()
            navController.navigate(action)

            (activity as? MainActivity)?.hideNavigationBar()
        }
    }

    private val viewStateObserver =
        Observer<DataEvent<AccountPickerViewState>> { viewState ->
            onViewStateEvent(viewState)
        }

    /**
     * A null event, or a null returned by consume(), ends the call. A non-family-plan primary user
     * gets standalone numbers, any family plan group found among their other numbers, and their
     * own row. A family plan primary user gets the plan card plus every other member listed as a
     * number.
     */
    private fun onViewStateEvent(viewStateEvent: DataEvent<AccountPickerViewState>?) {
        val viewState = viewStateEvent?.consume() ?: return

        when (viewState) {
            is AccountPickerViewState.NonFamilyPlanPrimaryUser -> {
                checkOtherMobileAccounts(viewState.data)
                renderOtherFamilyPlanMembers(viewState.data)
                renderSingleMobileAccount(viewState.data)
            }
            is AccountPickerViewState.FamilyPlanPrimaryUser -> {
                renderFamilyPlan(viewState.data)
                renderOtherMobileNumbers(viewState.data.selectedMsisdn!!, viewState.data.otherMembers)
            }
            is AccountPickerViewState.SingleMobileAccount -> {
                renderSingleMobileAccount(viewState.data)
            }
            // Expired mobile auth shows the mobile row with a sign-in-again message and sets
            // isMobileExpired, so a tap on the row signs out of mobile.
            AccountPickerViewState.MobileAuthExpired -> {
                showMobile()
                showMobileFields(true)
                isMobileExpired = true
                mobileBillAmount.gone()
                mobileBillType.gone()
                mobileName.text = getString(R.string.your_session_has_expired)
                mobilePackage.text = getString(R.string.please_sign_in_again)
            }
            else -> {
            }
        }
    }

    private val refreshTokenObserver =
        Observer<Resource<OAuthToken>?> { b ->
            onRefreshResource(b)
        }

    /**
     * A refreshed token replaces oauthToken and refetches the dashboard; a SUCCESS with null data
     * does nothing. ERROR hides the loading dialog and shows the cable row with its error text.
     */
    private fun onRefreshResource(resource: Resource<OAuthToken>?) {
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                if (resource.data != null) {
                    oauthToken = resource.data
                    context?.let {
                        mainViewModel.getDashboardAndBill(
                            ApiRequestHeaders.getServiceEndpoints(it),
                            oauthToken,
                            JalvaDorApp.instance.isMfaEnabled
                        )
                    }
                }
            }
            Resource.Status.ERROR -> {
                Logger.debug("LoadingHang refreshTokenObserver - error - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)
                showCable()
                showCableFields(true)
                renderCableError()
                AnalyticsTracker.logAdditionalParams(
                    "Acc_Switcher",
                    AdditionalParamsKey.ErrorScreen_NoCode to AdditionalParamsValue.Error_AccountSwitcher_AccountsNotUpdated
                )
            }
            else -> {
            }
        }
    }

    private val cableObserver =
        Observer<Resource<DashboardAndBill>?> { b ->
            onCableResource(b)
        }

    /**
     * LOADING hides the cable row and marks cable as not loaded. SUCCESS reads the Oomph flags,
     * refreshes the buttons and fills the row. ERROR shows a retry dialog for no internet, or the
     * unavailable text for anything else. Both SUCCESS and ERROR set isCableLoaded, so the balance
     * observer can hide the loading dialog later.
     */
    private fun onCableResource(resource: Resource<DashboardAndBill>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> {
                isCableLoaded = false
                mainViewModel.isCableLoaded = false
                hideCable()
                showCableFields(false)
                Logger.debug("LoadingHang cableObserver - loading - showLoadingDialog(true)")
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.SUCCESS -> {
                val accountDetails = resource.data?.dashboard?.dashboardResponse?.success?.accountDetails
                logOomphTypeAdditionalParams(accountDetails)
                // True for both Oomph and Oomph Ultimate accounts.
                cableUserIsOomph = accountDetails?.isOomph!! || accountDetails!!.isOomphUltimate
                checkUserIsFmc()
                displayAddAccountButton()
                accountsLogout.visible()
                isCableLoaded = true
                mainViewModel.isCableLoaded = true
                // The loading dialog stays up while the mobile fetch is still running. Example:
                // cable succeeds while isMobileLoaded is false, so the dialog stays; the balance
                // SUCCESS then finds isCableLoaded true and hides it.
                if (isMobileLoaded) {
                    Logger.debug("LoadingHang cableObserver - success - showLoadingDialog(false)")
                    (activity as? MainActivity)?.showLoadingDialog(false)
                }
                showCableFields(true)

                // The row is filled only when data is present. cableSessionExpired and
                // cableSignInChevron, which showCableFields just made visible, are hidden again
                // for a valid session.
                resource.data?.let { dashboardAndBill ->
                    showCable()
                    showCableFields(true)
                    cableSessionExpired.gone()
                    cableSignInChevron.gone()
                    renderCable(dashboardAndBill)
                }
            }
            // An error ends loading whatever the mobile state is, and the sign-out button is made
            // visible.
            Resource.Status.ERROR -> {
                isCableLoaded = true
                mainViewModel.isCableLoaded = true
                Logger.debug("LoadingHang cableObserver - error - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)
                accountsLogout.visible()

                // NO_INTERNET opens a retry dialog tied to Action.DASHBOARD. Any other error keeps
                // the row visible with an unavailable message and logs it.
                if (resource.errorResponse?.errorCode == ErrorCode.NO_INTERNET) {
                    showErrorDialog(
                        ErrorDialogFragment.newInstance(
                            resource.errorResponse,
                            dialogListener,
                            Action.DASHBOARD
                        )
                    )
                } else {
                    showCable()
                    showCableFields(true)
                    renderCableError()
                    AnalyticsTracker.logAdditionalParams(
                        "Acc_Switcher",
                        AdditionalParamsKey.ErrorScreen_NoCode to AdditionalParamsValue.Error_AccountSwitcher_CannotLoadAccounts
                    )
                }
            }
            else -> {
            }
        }
    }

    private val mobileLoginObserver =
        Observer<Resource<MobileAuthData>> { b ->
            onMobileLoginResource(b)
        }

    /**
     * Handles the result of mobileLogin. SUCCESS stores the auth data app-wide, moves to the
     * mobile screen and posts "mobile" as the account type. ERROR shows either the no-internet
     * dialog or an unexpected-error dialog whose listener is given this fragment.
     */
    private fun onMobileLoginResource(resource: Resource<MobileAuthData>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> {
                Logger.debug("LoadingHang mobileLoginObserver - loading - showLoadingDialog(true)")
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.SUCCESS -> {
                Logger.debug("LoadingHang mobileLoginObserver - success - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)
                JalvaDorApp.instance.mobileAuthData = resource.data
                (activity as MainActivity).navigateToMobileScreenFromAccountPicker()
                mainViewModel.accountTypeLiveData.postValue("mobile")
            }
            Resource.Status.ERROR -> {
                Logger.debug("LoadingHang mobileLoginObserver - error - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)

                // noInternetError builds its dialog with Action.CABLE_TOKEN, which dialogListener
                // treats only as clearing the guard.
                if (resource.errorResponse?.errorCode == ErrorCode.NO_INTERNET) {
                    noInternetError(resource.errorResponse)
                } else {
                    val dialog = UnexpectedErrorDialogFragment.newInstance(
                        resource.errorResponse,
                        MobileLoginDialogListener(this),
                        isCableAccountActive
                    )
                    activity?.supportFragmentManager?.let {
                        dialog.show(it, "UnexpectedDialog")
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Reads event.data directly instead of calling consume(), so every delivery of the event is
     * handled.
     */
    private val mobileBalanceObserver =
        Observer<DataEvent<Resource<BalanceHolder>>> { event ->
            onMobileBalanceResource(event.data)
        }

    /**
     * Same pattern as the cable handler, applied to balances. SUCCESS records whether the selected
     * number is FMC, updates the buttons and passes the holder to viewModel.showAccounts, whose
     * state comes back through viewStateObserver. A SUCCESS with null data returns early and
     * leaves isMobileLoaded false.
     */
    private fun onMobileBalanceResource(resource: Resource<BalanceHolder>?) {
        when (resource?.status) {
            Resource.Status.LOADING -> {
                isMobileLoaded = false
                mainViewModel.isMobileLoaded = false
                hideMobile()
                showMobileFields(false)
                Logger.debug("LoadingHang mobileBalanceObserver - loading - showLoadingDialog(true)")
                (activity as? MainActivity)?.showLoadingDialog(true)
                // The standalone-number list is hidden while loading and shown again by
                // renderOtherMobileNumbers.
                linearOtherMobileNumbers.visibility = View.GONE
            }
            Resource.Status.SUCCESS -> {
                Logger.info("Mobile Balance Observer -> success data: ${resource.data}")
                val holder = resource.data ?: return

                mobileUserIsOomph = holder.selectedBalance.isFMC
                checkUserIsFmc()
                displayAddAccountButton()
                accountsLogout.visible()
                isMobileLoaded = true
                mainViewModel.isMobileLoaded = true
                if (isCableLoaded) {
                    Logger.debug("LoadingHang mobileBalanceObserver - success - showLoadingDialog(false)")
                    (activity as? MainActivity)?.showLoadingDialog(false)
                }
                viewModel.showAccounts(holder)
            }
            Resource.Status.ERROR -> {
                isMobileLoaded = true
                mainViewModel.isMobileLoaded = true
                Logger.debug("LoadingHang mobileBalanceObserver - error - showLoadingDialog(false)")
                (activity as? MainActivity)?.showLoadingDialog(false)
                accountsLogout.visible()

                // Only NO_INTERNET opens a retry dialog, tied to Action.BALANCE. MAINTENANCE and
                // every other error render the same unavailable row, labelled with the msisdn from
                // the error response or else the stored one.
                when (resource.errorResponse?.errorCode) {
                    ErrorCode.NO_INTERNET -> {
                        showErrorDialog(
                            ErrorDialogFragment.newInstance(
                                resource.errorResponse,
                                dialogListener,
                                Action.BALANCE
                            )
                        )
                    }
                    ErrorCode.MAINTENANCE -> {
                        val maintenanceMsisdn = resource.errorResponse.getMsisdn() ?: msisdn
                        showMobile()
                        renderMobileMaintenance(maintenanceMsisdn)
                    }
                    else -> {
                        val errorMsisdn = resource.errorResponse?.getMsisdn() ?: msisdn
                        showMobile()
                        renderMobileMaintenance(errorMsisdn)
                    }
                }
            }
            else -> {
            }
        }
    }

    private val cableSignoutMfaCheckObserver =
        Observer<Boolean?> { b ->
            onCableSignoutMfaCheck(b)
        }

    private val noMsisdnCheckObserver =
        Observer<Boolean> { b ->
            onNoMsisdnCheckChanged(b)
        }

    /**
     * True selects the MFA cable sign-out and false the OAuth one. Null is ignored, so sign-out
     * runs only once the check has produced a value.
     */
    private fun onCableSignoutMfaCheck(b: Boolean?) {
        Logger.debug("Cable sign out isMfa: $b")

        if (b != null) {
            if (b) {
                cableSignOutMFA()
            } else {
                cableSignOutOAuth()
            }
        }
    }

    /**
     * True shows mobile as unavailable and counts the user as Ecare-authenticated. False hides the
     * mobile row.
     */
    private fun onNoMsisdnCheckChanged(noMsisdns: Boolean) {
        if (noMsisdns) {
            isEcareAuthenticationActive = true
            renderNoMobile()
        } else {
            hideMobile()
        }
    }

    /**
     * Decides which of the three add or sign-in buttons are shown. Branch order matters, and every
     * flag combination reaches some branch. Example: a cable token with SIM auth and no Ecare
     * skips the first two branches and hits the third, showing only signinEcareAccount. With no
     * cable and no mobile, the last branch runs and shows only addCableAccount.
     */
    private fun displayAddAccountButton() {
        when {
            isCableAccountActive && isEcareAuthenticationActive -> {
                addMobileAccount.gone()
                signinEcareAccount.gone()
                addCableAccount.gone()
            }
            isCableAccountActive && !isMobileAccountActive -> {
                addMobileAccount.visible()
                signinEcareAccount.gone()
                addCableAccount.gone()
            }
            isCableAccountActive && isSimAuthenticationActive -> {
                addMobileAccount.gone()
                signinEcareAccount.visible()
                addCableAccount.gone()
            }
            isSimAuthenticationActive -> {
                signinEcareAccount.visible()
                addMobileAccount.gone()
                addCableAccount.visible()
            }
            isEcareAuthenticationActive -> {
                signinEcareAccount.gone()
                addMobileAccount.gone()
                addCableAccount.visible()
            }
            !isCableAccountActive -> {
                signinEcareAccount.gone()
                addMobileAccount.gone()
                addCableAccount.visible()
            }
        }
    }

    /**
     * Online, it cancels the balance fetch, clears cached data, ends the session, and then either
     * opens the sign-out page or goes to landing. Offline, it shows an offline dialog instead and
     * signs nothing out.
     */
    internal fun navigateSignOut() {
        if (NetworkUtil.isNetworkConnected(requireContext())) {
            mainViewModel.cancelFamilyPlanBalanceFetch()
            mainViewModel.clearAllData()
            JalvaDorApp.instance.sessionActive = false

            AnalyticsTracker.firebaseAnalytics.logEvent("logout", Bundle())

            Logger.debug("LoadingHang navigateSignOut - online - showLoadingDialog(false)")
            (activity as? MainActivity)?.showLoadingDialog(false)

            // With no cable token the user has mobile only and always goes to landing. With a
            // cable token, the signout_page resource chooses between the activity's sign-out page
            // and landing with the signed-in flag cleared. The two msisdn branches differ only in
            // the analytics they log.
            if (oauthToken == null) {
                Logger.debug("signOutDialogListener.onDialogPrimaryButtonClick() oauthToken == null navigate to landing fragment")
                AnalyticsTracker.logDynatraceAction("mobile.ecare.signout.success", null)
                AnalyticsTracker.logDynatraceAction("converged.mobile.signout.success", null)

                navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
            } else {
                if (msisdn == null) {
                    if (resources.getBoolean(R.bool.signout_page)) {
                        Logger.debug("signOutDialogListener.onDialogPrimaryButtonClick() msisdn == null call openSignoutPage()")
                        AnalyticsTracker.logDynatraceAction("tap.signout", null)

                        listener?.openSignoutPage()
                    } else {
                        Logger.debug("signOutDialogListener.onDialogPrimaryButtonClick() msisdn == null navigate to landing fragment")
                        mainViewModel.setSignedInFlag(false)
                        AnalyticsTracker.logDynatraceAction("cable.signout.success", null)

                        navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
                    }
                } else {
                    AnalyticsTracker.logDynatraceAction("converged.mobile.signout.success", null)

                    if (resources.getBoolean(R.bool.signout_page)) {
                        Logger.debug("signOutDialogListener.onDialogPrimaryButtonClick() else call openSignoutPage()")
                        AnalyticsTracker.logDynatraceAction("tap.signout", null)

                        listener?.openSignoutPage()
                    } else {
                        Logger.debug("signOutDialogListener.onDialogPrimaryButtonClick() else navigate to landing fragment")
                        mainViewModel.setSignedInFlag(false)
                        AnalyticsTracker.logDynatraceAction("cable.signout.success", null)

                        navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
                    }
                }
            }
        } else {
            Logger.debug("LoadingHang navigateSignOut - offline - showLoadingDialog(false)")
            (activity as? MainActivity)?.showLoadingDialog(false)

            val dialog = OfflineDialogFragment.newInstance()
            // The offline dialog's listener is given the dialog itself, and the target fragment
            // links the dialog back to this fragment.
            dialog.setListener(OfflineDialogDismissListener(dialog))

            activity?.let { theActivity ->
                dialog.setTargetFragment(this, 1)
                dialog.show(
                    theActivity.supportFragmentManager,
                    "OfflineDialog"
                )
            }
        }
    }

    /**
     * Both add-mobile paths lead to the mobile login chooser screen.
     */
    private fun onAddMobileAccountClick() {
        AnalyticsTracker.logDynatraceAction("accountpicker.addaccount.dialog", null)
        AnalyticsTracker.logEvent("Acc_Switcher_Add_Mobile_Account")

        navigateToLoginChooserScreen()
    }

    /**
     * Opens the cable login using the view model's MFA setting.
     */
    private fun onAddCableAccountClick() {
        AnalyticsTracker.logDynatraceAction("accountpicker.addaccount.dialog", null)
        AnalyticsTracker.logEvent("Acc_Switcher_Add_Cable_Account")

        (activity as MainActivity).openLoginScreen(null, mainViewModel.isMfa())
    }

    private fun navigateToLoginChooserScreen() {
        navController.navigate(AccountPickerDialogFragmentDirections.actionAccountPickerDialogFragmentToMobileLoginFragment())
    }

    /**
     * The outcome arrives on mfaStatusData and is handled by onCableSignoutMfaCheck.
     */
    private fun cableSignOut() {
        mainViewModel.cableSignoutDestinationCheck()
    }

    /**
     * Ultimate is checked first, so an account flagged both ways logs Ultimate_Oomph. A null
     * accountDetails logs Non_Oomph.
     */
    private fun logOomphTypeAdditionalParams(accountDetails: AccountDetails?) {
        val value = when {
            accountDetails?.isOomphUltimate == true -> AdditionalParamsValue.Ultimate_Oomph
            accountDetails?.isOomph == true -> AdditionalParamsValue.Oomph
            else -> AdditionalParamsValue.Non_Oomph
        }
        AnalyticsTracker.logAdditionalParams(
            "Acc_Switcher",
            AdditionalParamsKey.Acc_Switcher to value
        )
    }

    /**
     * Both active logs BothAvailable and mobile only logs MobileAvailable. Every other case,
     * including neither being active, logs CableAvailable.
     */
    private fun logSignInProductAdditionalParams() {
        val value = when {
            isCableAccountActive && isMobileAccountActive ->
                AdditionalParamsValue.SignIn_BothAvailable
            isMobileAccountActive -> AdditionalParamsValue.SignIn_MobileAvailable
            else -> AdditionalParamsValue.SignIn_CableAvailable
        }
        AnalyticsTracker.logAdditionalParams(
            "Acc_Switcher",
            AdditionalParamsKey.SignInProduct to value
        )
    }

    /**
     * MFA cable sign-out: drops the token and cable data, marks cable as not loaded, then opens
     * the activity's sign-out page.
     */
    private fun cableSignOutMFA() {
        oauthToken = null

        mainViewModel.clearAllCableData()
        mainViewModel.setLoaded("CABLE_LOADED", false)

        listener?.openSignoutPage()
    }

    /**
     * OAuth cable sign-out: clears the same state as the MFA path, then goes to the landing
     * screen.
     */
    private fun cableSignOutOAuth() {
        oauthToken = null

        mainViewModel.clearAllCableData()

        mainViewModel.setLoaded("CABLE_LOADED", false)

        navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
    }

    /**
     * Used when an expired mobile row is tapped: ends the session, clears mobile data, marks
     * mobile as not loaded and goes to landing.
     */
    private fun mobileSignOut() {
        JalvaDorApp.instance.sessionActive = false

        mainViewModel.clearAllMobileData()
        mainViewModel.setLoaded("MOBILE_LOADED", false)

        navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
    }

    private fun onBackClick() {
        AnalyticsTracker.logDynatraceAction("accountpicker.back", null)

        dismissAllowingStateLoss()
    }

    private fun onSignOutClick() {
        AnalyticsTracker.logDynatraceAction("accountpicker.signout.dialog", null)
        AnalyticsTracker.logDynatraceAction("tap.signout", null)
        AnalyticsTracker.logEvent("Acc_Switcher_SignOut")
        showLogoutDialog()
    }

    /**
     * Does nothing when the picker was opened with noMsisdns. An expired session signs out of
     * mobile. A live session sets the account type to mobile if it is not already, then opens
     * mobile home.
     */
    private fun onMobileHomeClick() {
        if (!args.noMsisdns) {
            AnalyticsTracker.logDynatraceAction("accountpicker.cable.home", null)
            AnalyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_account))

            if (isMobileExpired) {
                AnalyticsTracker.logDynatraceAction("accountpicker.mobile.expired.signin", null)
                mobileSignOut()
            } else {
                if (mainViewModel.accountTypeLiveData.value != "mobile") {
                    mainViewModel.setAccountType("mobile")
                }
                navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
            }
        }
    }

    /**
     * An expired cable session goes through cableSignOut. Otherwise the account type becomes cable
     * and cable home opens.
     */
    private fun onCableHomeClick() {
        AnalyticsTracker.logDynatraceAction("accountpicker.mobile.home", null)
        AnalyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_account))

        if (isCableExpired) {
            Logger.debug("Cable token expired")

            AnalyticsTracker.logDynatraceAction("accountpicker.cable.expired.signin", null)
            cableSignOut()
        } else {
            mainViewModel.setAccountType("cable")
            navController.navigate(R.id.action_accountPickerDialogFragment_to_cableHomeFragment)
        }
    }

    /**
     * Sets the SIM-to-Ecare flag before the activity opens the mobile login.
     */
    private fun onSignInMobileClick() {
        mainViewModel.setSimToEcareFlag()
        (activity as MainActivity).openMobileLoginScreen()
    }

    /**
     * Fills the cable row from the dashboard: the first statement's latest bill amount (empty when
     * there are no statements), the capitalised customer name, and the package name from the
     * non-null product details. The active icon shows only when the stored account_type is
     * "cable". The divider shows only if the mobile row is already visible, so it depends on which
     * fetch finished first.
     */
    private fun renderCable(dashboardAndBill: DashboardAndBill) {
        val billResponse = dashboardAndBill.billResponse
        val latestBillAmount =
            if (billResponse?.customerStatementList != null &&
                billResponse.customerStatementList!!.size > 0
            ) {
                billResponse.customerStatementList?.get(0)?.latestBillAmount
            } else {
                ""
            }
        cableBillAmount.text = getString(R.string.currency_string, latestBillAmount)

        cableName.text = dashboardAndBill.dashboard?.dashboardResponse?.success?.customerDetails?.run {
            fullName?.capitalizeWords()
        }

        val productDetails =
            dashboardAndBill.dashboard?.dashboardResponse?.success?.productDetails?.filterNotNull()
        productDetails?.let {
            cablePackage.text = it.printPackageName()
        }

        cableBillType.text = getString(R.string.this_month)

        if (preferenceUtils.getString("account_type") == "cable") {
            imageCableIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cable_account_active))
        } else {
            imageCableIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cable_account))
        }

        if (mobileLayout.isVisible()) {
            divider.visible()
        } else {
            divider.gone()
        }
    }

    /**
     * Replaces the row text with unavailable messages and hides the bill, chevron and expired
     * labels.
     */
    private fun renderCableError() {
        cableName.text = getString(R.string.unavailable)
        cablePackage.text = getString(R.string.working_resolve)
        cableBillAmount.gone()
        cableBillType.gone()
        cableSignInChevron.gone()
        cableSessionExpired.gone()
    }

    /**
     * Shows a fixed mobile-unavailable row that cannot be tapped. The divider appears only when
     * the cable row is visible.
     */
    private fun renderNoMobile() {
        if (cableLayout.visibility == View.VISIBLE) {
            divider.visibility = View.VISIBLE
        }

        mobileLayout.setOnClickListener(null)
        mobileLayout.visible()

        mobileName.visibility = View.VISIBLE
        mobilePackage.visibility = View.VISIBLE
        mobileEmoji.visibility = View.VISIBLE

        progressBar.gone()
        mobileName.text = getString(R.string.mobile)
        mobilePackage.text = getString(R.string.numbers_unavailable)
    }

    /**
     * Builds the family plan card for a primary user: a header with the savings for the plan size,
     * then one row per subscriber. Members with roleType "Generic" are left out of the count.
     * Example: subscribers A (primary), B and C, none Generic, give a count of 3; savings[2] feeds
     * the header, A is drawn with focus, and C at index 2 has no bottom line. Subscribers missing
     * from otherPlanMembers get no row.
     */
    private fun renderFamilyPlan(holder: BalanceHolder) {
        familyplanCard.visibility = View.VISIBLE

        // Old rows are removed first so that rendering a new state does not duplicate them.
        familyplanItems.removeAllViews()

        val header = FamilyPlanHeaderView(requireContext())
        val numberOfFamilyPlanMembers = holder.primaryUser.subscribers.count {
            it.roleType != "Generic"
        }
        holder.primaryUser.familyPlanSavings?.let { savings ->
            savings[numberOfFamilyPlanMembers - 1]?.let {
                header.updatePlanSummary(it, numberOfFamilyPlanMembers)
            }
        }
        familyplanItems.addView(header)

        holder.primaryUser.subscribers.forEachIndexed { index, subscriber ->
            if (subscriber.msisdn == holder.primaryUser.msisdn) {
                addView(holder.selectedMsisdn!!, holder.primaryUser, subscriber.msisdn, subscriber.username, true, true)
            } else {
                val showLine = index != numberOfFamilyPlanMembers - 1

                holder.otherPlanMembers[subscriber.msisdn]?.let { balance ->
                    addView(
                        holder.selectedMsisdn!!,
                        balance,
                        subscriber.msisdn,
                        subscriber.username,
                        false,
                        showLine
                    )
                }
            }
        }
    }

    /**
     * Builds the same card for a user who is not the primary. The view model picks the balance
     * that supplies the header and the member list, and each row's balance comes from
     * otherMembers.
     */
    private fun renderOtherFamilyPlanMembers(holder: BalanceHolder) {
        if (holder.otherMembers.isNotEmpty()) {
            familyplanCard.visibility = View.VISIBLE

            familyplanItems.removeAllViews()

            viewModel.getBalanceToDisplayTheFamilyPlanHeader(holder.otherMembers)?.let {
                val header = FamilyPlanHeaderView(requireContext())
                val numberOfFamilyPlanMembers = it.subscribers.filter {
                    it.roleType != "Generic"
                }.size
                it.familyPlanSavings?.let {
                    it[numberOfFamilyPlanMembers - 1]?.let {
                        header.updatePlanSummary(it, numberOfFamilyPlanMembers)
                    }
                }

                familyplanItems.addView(header)
            }

            val primaryUser = viewModel.findTheRestOfTheFamilyPlanMembers(holder.otherMembers)
            val max = primaryUser.size
            primaryUser.forEachIndexed { index, subscriber ->
                when (subscriber.msisdn) {
                    holder.primaryUser.msisdn -> {
                        addView(holder.selectedMsisdn!!, holder.primaryUser, subscriber.msisdn, subscriber.username, true, true)
                    }
                    else -> {
                        // Only the last index has no bottom line. Example: four members show lines
                        // at indexes 0 to 2.
                        val showLine = if (index == max - 1) {
                            false
                        } else {
                            (
                                true
                                )
                        }

                        holder.otherMembers[subscriber.msisdn]?.run {
                            addView(
                                holder.selectedMsisdn!!,
                                this,
                                subscriber.msisdn,
                                subscriber.username,
                                false,
                                showLine
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The name is the capitalised username, or the formatted number when there is none. The
     * balance is shown from pence when present; otherwise the balance label is hidden.
     */
    private fun renderMobile(balance: Balance) {
        mobileName.text = balance.username?.capitalizeWords()?.run {
            this
        } ?: run { balance.msisdn?.phoneNumberFormat() }

        mobilePackage.text = displayDescription(balance)

        if (balance.balanceInPence != null) {
            balance.balanceInPence?.run {
                val amount: Int = this.toInt()
                mobileBillAmount.text = getString(R.string.currency_string, amount.convertToPounds())
            }
            mobileBillType.text = getString(R.string.balance)
        } else {
            mobileBillType.visibility = View.GONE
        }
    }

    /**
     * Finds the home allowance named "Data" and looks up its total by id. If found, it animates
     * the progress bar to the remaining percentage and describes the allowance as unlimited or as
     * amount of total. Without it, the bar is hidden and the tariff name is returned unchanged.
     */
    private fun displayDescription(balance: Balance): String? {
        var mobileDescription = balance.tariffName

        val type = balance.allowanceInfo?.home?.find {
            it.name == "Data"
        }?.totalId
        val allowances = balance.allowanceInfo?.allowancesMap()
        val allowance = allowances?.get(type)

        allowance?.run {

            animateProgressBar(progressBar.context, progressBar, allowance.percentageRemaining.toInt(), true)

            mobileDescription = if (allowance.isUnlimited) {
                getString(R.string.mobile_data_unlimited)
            } else {
                getString(
                    R.string.mobile_data,
                    allowance.displayAmountAndUnit(allowance.amount),
                    allowance.displayAmountAndUnit(allowance.total)
                )
            }
        }

        allowance ?: run {
            progressBar.visibility = View.GONE
        }

        return mobileDescription
    }

    /**
     * Shows the mobile row as unavailable with the formatted number, or with an empty name when no
     * number is known. The progress bar is hidden.
     */
    private fun renderMobileMaintenance(msisdn: String?) {
        if (cableLayout.visibility == View.VISIBLE) {
            divider.visibility = View.VISIBLE
        }
        mobileName.visibility = View.VISIBLE
        mobilePackage.visibility = View.VISIBLE
        mobileEmoji.visibility = View.VISIBLE

        progressBar.gone()
        mobileName.text = msisdn?.phoneNumberFormat() ?: ""
        mobilePackage.text = getString(R.string.unavailable)
    }

    /**
     * Shows a no-internet dialog only when an error response exists; a null response shows
     * nothing.
     */
    private fun noInternetError(cableErrorResponse: ErrorResponse?) {
        cableErrorResponse?.run {
            showErrorDialog(
                ErrorDialogFragment.newInstance(
                    this,
                    dialogListener,
                    Action.CABLE_TOKEN
                )
            )
        }
    }

    /**
     * Rebuilds the standalone-number list with one custom view per entry. Tapping a view opens
     * that number, with its balance, through onClickMobileAccount.
     */
    private fun renderOtherMobileNumbers(
        selectedMsisdn: String,
        otherMembers: Map<String, Balance>
    ) {
        linearOtherMobileNumbers.visibility = View.VISIBLE
        linearOtherMobileNumbers.removeAllViews()
        otherMembers.forEach { map ->
            val otherMobileNumberCustomView =
                UserMobileNumberCustomView(
                    requireContext()
                )
            otherMobileNumberCustomView.render(
                preferenceUtils,
                selectedMsisdn,
                map.key,
                map.value.username,
                map.value.allowanceInfo,
                map.value.tariffName,
                {
                    onClickMobileAccount(it, map.value)
                }
            )

            linearOtherMobileNumbers.addView(otherMobileNumberCustomView)
        }
    }

    /**
     * Shows the user's own mobile row. Expired auth, reported by the view model or the
     * IS_MOBILE_AUTH_EXPIRED preference, replaces the row with a sign-in-again message and sets
     * isMobileExpired. The active icon needs the selected number to be the primary user's and the
     * stored account_type to be "mobile".
     */
    private fun renderSingleMobileAccount(r: BalanceHolder) {
        showMobile()
        showMobileFields(true)
        if (oauthToken != null) {
            divider.visible()
        }

        if (mainViewModel.isMobileAuthExpired() ||
            preferenceUtils.getBoolean("IS_MOBILE_AUTH_EXPIRED")
        ) {
            isMobileExpired = true
            mobileBillAmount.gone()
            mobileBillType.gone()
            progressBar.gone()
            mobileName.text = getString(R.string.your_session_has_expired)
            mobilePackage.text = getString(R.string.please_sign_in_again)
        } else {
            mobileSessionExpired.gone()
            mobileSignInChevron.gone()
            renderMobile(r.primaryUser)
        }

        if (r.selectedMsisdn == r.primaryUser.msisdn &&
            preferenceUtils.getString("account_type") == "mobile"
        ) {
            imageMobileIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_mobile_account_active))
        } else {
            imageMobileIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_mobile_account))
        }
    }

    /**
     * Adds one family plan row, but only when the balance has a Data home allowance and msisdn is
     * not null; otherwise nothing is added. The avatar depends on the FullAccess role and on
     * whether this is the selected number while account_type is "mobile".
     */
    private fun addView(
        selectedMSISDN: String,
        balance: Balance,
        msisdn: String?,
        fullName: String?,
        focus: Boolean,
        showLine: Boolean
    ) {

        val familyPlanItem = FamilyPlanItemView(requireContext())

        val price = balance.tariffDetails?.totalInPence
        val accountType = preferenceUtils.getString("account_type")

        val drawableAvatarId = if (balance.roleType == "FullAccess") {
            when {
                selectedMSISDN == balance.msisdn && accountType == "mobile" -> R.drawable.ic_family_manager_active
                else -> R.drawable.ic_admin_member_red
            }
        } else {
            when {
                selectedMSISDN == balance.msisdn && accountType == "mobile" -> R.drawable.ic_family_restricted_active
                else -> R.drawable.ic_family_member_red
            }
        }

        val contentDescAvatarID = if (balance.roleType == "FullAccess") {
            R.string.content_desc_admin_avatar
        } else {
            R.string.content_desc_family_avatar
        }
        var type =
            balance.allowanceInfo?.home?.firstOrNull { it -> it.name == MAAllowanceType.Data.name }?.totalId
        val allowances = balance.allowanceInfo?.allowancesMap()
        val allowance = allowances?.get(type)
        if (allowances != null && allowance != null && msisdn != null) {
            familyPlanItem.findViewById<TextView>(R.id.fpPrice).text =
                "\u00a3${(price ?: 0).convertToPounds()}"
            familyPlanItem.findViewById<TextView>(R.id.fpYou).visibility =
                if (focus && isSimAuthenticationActive) View.VISIBLE else View.GONE
            familyPlanItem.findViewById<ImageView>(R.id.fpAvatar).setImageResource(drawableAvatarId)
            familyPlanItem.findViewById<ImageView>(R.id.fpAvatar).contentDescription =
                familyPlanItem.context.getString(contentDescAvatarID)
            // The name is limited by ellipsizeCapitalizeWords(16). When there is no name, the
            // formatted number is used.
            familyPlanItem.findViewById<TextView>(R.id.fpTitle).text =
                fullName?.ellipsizeCapitalizeWords(16) ?: msisdn.phoneNumberFormat()
            familyPlanItem.findViewById<TextView>(R.id.fpUsage).text = familyPlanItem.context.getString(
                R.string.left_of_fmt,
                allowance.displayAmountAndUnit(allowance.amount),
                allowance.displayAmountAndUnit(allowance.total)
            )
            val itemProgressBar = familyPlanItem.findViewById<ProgressBar>(R.id.progressBar)
            animateProgressBar(
                itemProgressBar.context,
                itemProgressBar,
                allowance.percentageRemaining.toInt(),
                true
            )
            if (!showLine) {
                familyPlanItem.findViewById<View>(R.id.bottomLine).gone()
            }

            familyPlanItem.setListener {
                AnalyticsTracker.modifyUserAction(getString(R.string.dynatrace_user_action_fp_account))
                this.onClickMobileAccount(msisdn, balance)
            }
            familyplanItems.addView(familyPlanItem)
        }
    }

    /**
     * Switches to the tapped number. It stores that number's balance app-wide, updates the Ecare
     * msisdn when Ecare is in use, sets the account type to mobile, records the msisdn on the
     * cached balance and on the view model, and clears cached mobile bills before navigating.
     */
    private fun onClickMobileAccount(msisdn: String, balance: Balance) {
        JalvaDorApp.instance.accountState.balance = BalanceHolder(balance)

        if (preferenceUtils.getString("ECARE_OAUTH_MSISDN") != null) {
            mainViewModel.setMobileOAuthMsisdn(msisdn)
        }

        if (mainViewModel.accountTypeLiveData.value != "mobile") {
            mainViewModel.setAccountType("mobile")
        }

        mainViewModel.fetchBalanceData()?.selectedMsisdn = msisdn

        mainViewModel.selectedMsisdn = msisdn
        mainViewModel.clearMobileBillsCache()
        // With account_type "cable", it goes to mobile home. Otherwise it returns to sourcePage,
        // or goes to mobile home when sourcePage is -1. A null sourcePage means no navigation.
        sourcePage?.let {
            if (preferenceUtils.getString("account_type") == "cable") {
                navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
            } else {
                if (it != -1) {
                    navController.navigate(it)
                } else {
                    navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
                }
            }
        }
    }

    private fun showMobile() {
        mobileLayout.visible()
    }

    private fun showCable() {
        cableLayout.visible()
    }

    private fun hideMobile() {
        mobileLayout.gone()
    }

    private fun hideCable() {
        cableLayout.gone()
    }

    /**
     * The bill amount and type show only when MFA is disabled. Example: show true with MFA enabled
     * shows the name, package, emoji, chevron and expired label, but hides both bill fields.
     */
    private fun showCableFields(show: Boolean) {
        val deRegistered = !JalvaDorApp.instance.isMfaEnabled
        cableName.visibility = if (show) View.VISIBLE else View.GONE
        cablePackage.visibility = if (show) View.VISIBLE else View.GONE
        cableBillAmount.visibility = if (show && deRegistered) View.VISIBLE else View.GONE
        cableBillType.visibility = if (show && deRegistered) View.VISIBLE else View.GONE
        cableEmoji.visibility = if (show) View.VISIBLE else View.GONE
        cableSignInChevron.visibility = if (show) View.VISIBLE else View.GONE
        cableSessionExpired.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showLogoutDialog() {
        val signOutDialogFragment = SignOutDialogFragment.newInstance()
        signOutDialogFragment.setListener(signOutDialogListener)

        // parentFragmentManager throws when the fragment is not attached, so the dialog is shown
        // only while isAdded is true.
        if (isAdded) {
            val fm = parentFragmentManager
            signOutDialogFragment.setTargetFragment(this, 1)
            signOutDialogFragment.show(fm, "ExitDialog")
        }
    }

    private fun showNoMobileDialog() {
        val noMobileDialogFragment = NoMobileDialogFragment.newInstance()
        if (isAdded) {
            val fm = parentFragmentManager
            noMobileDialogFragment.setTargetFragment(this, 1)
            noMobileDialogFragment.show(fm, "NoMobileDialog")
        }
    }

    /**
     * Offers cable when only mobile is signed in, and mobile in every other case.
     */
    private fun showAddAccountDialog() {
        val dialogType =
            when {
                msisdn != null && oauthToken == null -> AddAccountDialogFragment.DialogType.CABLE
                else -> AddAccountDialogFragment.DialogType.MOBILE
            }

        val addAccountDialogFragment =
            AddAccountDialogFragment.newInstance(dialogType, addAccountDialogListener)

        // Shows the dialog only when a fragment manager is available.
        fragmentManager?.run {
            addAccountDialogFragment.show(this, "AddAccountDialog")
        }
    }

    /**
     * Shows at most one error dialog at a time; the guard is cleared by dialogListener's action
     * callback.
     */
    private fun showErrorDialog(errorDialogFragment: DialogFragment) {
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            activity?.supportFragmentManager?.let { fragmentManager ->
                errorDialogFragment.show(
                    fragmentManager,
                    "ErrorDialog"
                )
            }
        }
    }

    /**
     * Unlike showCableFields, every mobile field follows show alone.
     */
    private fun showMobileFields(show: Boolean) {
        mobileName.visibility = if (show) View.VISIBLE else View.GONE
        mobilePackage.visibility = if (show) View.VISIBLE else View.GONE
        mobileBillAmount.visibility = if (show) View.VISIBLE else View.GONE
        mobileBillType.visibility = if (show) View.VISIBLE else View.GONE
        mobileEmoji.visibility = if (show) View.VISIBLE else View.GONE
        mobileSignInChevron.visibility = if (show) View.VISIBLE else View.GONE
        mobileSessionExpired.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    interface AccountPickerDialogFragmentInteractionListener {

        fun openLoginScreen(msisdn: String?, isMfa: Boolean)

        fun openTestConsole()

        fun openSignoutPage()
    }

    /**
     * Callbacks given to AddAccountDialogFragment.
     */
    interface AddAccountDialogListener {

        fun onBackPressed()

        fun addAccountButtonTapped()
    }

    /**
     * Keeps only the other numbers that are not family plan members and lists them as standalone
     * rows. Example: otherMembers keyed X, Y and Z, where the view model finds Y in the plan,
     * leaves X and Z.
     */
    private fun checkOtherMobileAccounts(balanceHolder: BalanceHolder) {
        var selectedusername = viewModel.findTheRestOfTheFamilyPlanMembers(balanceHolder.otherMembers)
        val map = balanceHolder.otherMembers
            .filter { f -> selectedusername.firstOrNull { s -> s.msisdn == f.key } == null }
        map.also { renderOtherMobileNumbers(balanceHolder.selectedMsisdn!!, it) }
    }

    /**
     * Shows the FMC entry when either account is Oomph. Nothing here hides it again, so a later
     * non-Oomph result leaves it visible.
     */
    private fun checkUserIsFmc() {
        if (mobileUserIsOomph || cableUserIsOomph) {
            viewFmcCustomer.visibility = View.VISIBLE
            viewFmcCustomer.setOnClickListener {
                onCheckUserIsFmcClick()
            }
        }
    }

    /**
     * Creates the dialog outside navigation, optionally with a dismiss listener.
     */
    companion object Factory {

        fun newInstance(): AccountPickerDialogFragment {
            return AccountPickerDialogFragment()
        }

        fun newInstance(dismissListener: DismissListener): AccountPickerDialogFragment {
            val fragment = AccountPickerDialogFragment()
            fragment.setDismissListener(dismissListener)
            return fragment
        }
    }

    /**
     * Replaces any earlier listener; only the last one set is notified.
     */
    fun setDismissListener(listener: DismissListener) {
        this.dismissListener = listener
    }
}
