/*
 * Shows a cable account's service status screen with one card per product: disrupted services get
 * an outage list with repair estimates and an SMS-updates switch, and the others get a no-issue
 * card with app promotion banners. Loading starts in onActivityCreated, which fetches the
 * dashboard first if mainViewModel holds none and otherwise asks straight for the service status.
 * The observers then turn each Resource into loading dialogs, error dialogs or retries. A
 * successful status result is kept in dashboardBillStatus, and the list is drawn only when the
 * promotion flags arrive as a StatusUiState. The fields outageId, mobileNumber, statusChecked and
 * statusUpdated carry SMS subscription changes from the switch callbacks and the delete result
 * into updateUI.
 */
package com.jalvador.converged.ui.status

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.service.NotificationDetails
import com.jalvador.converged.model.cable.service.OutageDetails
import com.jalvador.converged.model.cable.service.SMSDeleteResponse
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.ApiErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.getLoginOAuthParams
import com.jalvador.converged.ui.mainactivity.getLoginUrl
import com.jalvador.converged.ui.mainactivity.getLoginHttpHeaders
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.status.viewmodel.SmsUpdatesViewModelFactory
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.buildCableApiErrorDialog
import com.jalvador.converged.util.navigateToGooglePlay
import com.jalvador.converged.util.obfuscatePhoneNumber
import com.jalvador.converged.util.visible
import com.jalvador.converged.views.PromotionBannerItemView
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import app.diagnostics.IssueItemView
import app.diagnostics.SmsUpdatesToggleListener
import app.diagnostics.StatusIssueView
import app.diagnostics.StatusNoIssueView
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 * Several handlers cast activity to MainActivity without a check, so this fragment must be hosted
 * by MainActivity. Other handlers use a safe cast and skip the call when it is not.
 */
class StatusFragment : Fragment() {

    /**
     * Assigned in onViewCreated before the cable account check, so it is already set when
     * onActivityCreated runs. Reading it any earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var mainViewModel: MainActivityViewModel
    /**
     * Assigned in onActivityCreated. Every listener and click handler below navigates through it,
     * so none of them may fire before that point.
     */
    lateinit var navController: NavController
    /**
     * The outage whose SMS switch was last toggled or submitted. revertSwitch and updateUI find
     * their target views by searching content descriptions for this value.
     */
    private var outageId: String? = null
    /**
     * The number that updateUI writes into matching phone text views. A successful delete sets it
     * to an empty string, and a failed delete restores it from smsUpdatesViewModel.
     */
    private var mobileNumber: String? = null
    /**
     * The checked state that updateUI applies to switches tagged with outageId: true after a
     * submit or a failed delete, false after a successful delete.
     */
    private var statusChecked: Boolean = false
    /**
     * Becomes true after any submit or delete result, and from then on every successful status
     * load calls updateUI. No code here sets it back to false.
     */
    private var statusUpdated = false
    /**
     * Set once any product has disrupted services and never reset here, so for the rest of this
     * instance showExtraPerksLayout keeps the perks card hidden.
     */
    private var hasIssues = false
    /**
     * Kept so that both the snackbar's own dismiss action and onDestroy can close the
     * indefinite-length snackbar.
     */
    private var snackBar: Snackbar? = null
    /**
     * Lets showErrorDialog show only one ErrorDialogFragment at a time. Both callbacks of
     * dialogListener clear it.
     */
    private var isErrorDialogShowing = false
    /**
     * Lets showApiErrorDialog show only one API error dialog at a time. onButtonTapped of
     * statusErrorListener and of tokenErrorListener clear it.
     */
    internal var isStatusErrorDialogDisplaying = false
    /**
     * Filled from the promotion map in setAppPromotionVisibility. Until a map arrives they stay
     * false, so every banner is hidden.
     */
    private var connectAppPromotionShowing = false
    private var tvControlAppPromotionShowing = false
    private var tvGoAppPromotionShowing = false
    /**
     * The last successful status data. setAppPromotionVisibility redraws the cards from it and
     * draws nothing while it is still null.
     */
    private var dashboardBillStatus: DashboardAndBill? = null
    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments in the same
     * activity see the same instance.
     */
    private val statusViewModel: StatusViewModel by sharedViewModel()
    /**
     * Built by SmsUpdatesViewModelFactory in onCreate. Its delete result is observed with the
     * fragment itself as owner, so that observer stays for the whole fragment lifetime.
     */
    private lateinit var smsUpdatesViewModel: SMSUpdatesViewModel
    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Turns the title of a tapped card back into a service category and opens the diagnostic
     * problem flow for it. The titles come from getTitle, which uses the same three string
     * resources.
     */
    private val issueListener = object : StatusListener {
        override fun onProblemTapped(type: String) {
            // For example, a title equal to the R.string.tv text logs the TV action and passes
            // ServiceCategoryType.TV.code to the navigation action.
            val typeEnum = if (type == getString(R.string.broadband)) {
                AnalyticsTracker.logDynatraceAction("my.faults.service-status.broadband-problems", null)
                ServiceCategoryType.Broadband
            } else if (type == getString(R.string.tv)) {
                AnalyticsTracker.logDynatraceAction("my.faults.service-status.tv-problems", null)
                ServiceCategoryType.TV
            } else if (type == getString(R.string.phone)) {
                AnalyticsTracker.logDynatraceAction("my.faults.service-status.phone-problems", null)
                ServiceCategoryType.Phone
            } else {
                // Any other title falls back to Phone and logs no action.
                ServiceCategoryType.Phone
            }
            navController.navigate(StatusFragmentDirections.actionStatusFragmentToDiagnosticProblemFragment(typeEnum.code))
        }

        override fun onInprovingWifiLinkTapped(type: String) {
        }
    }

    /**
     * Handles the buttons of ErrorDialogFragment, which this class shows only for NO_INTERNET
     * errors.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(action: Action) {
            // Cleared before acting so a later error can show a new dialog.
            isErrorDialogShowing = false
            when (action) {
                // The token error dialogs carry this action, so their button retries the login
                // with the stored user name.
                Action.CABLE_TOKEN -> makeCableLoginRequest()
                // The status error dialog carries this action. Its button leaves for the cable
                // home screen instead of retrying.
                Action.STATUS -> {
                    JalvaDorApp.instance
                    navController.navigate(R.id.cableHomeFragment, null, null)
                }
                else -> {}
            }
        }

        // Back from the dialog also clears the guard and returns to cable home.
        override fun onBackPressed() {
            isErrorDialogShowing = false
            JalvaDorApp.instance
            navController.navigate(R.id.cableHomeFragment, null, null)
        }

        override fun onSecondaryLinkTapped() { }

        override fun onDialogButtonClick(
            canShowHelpShift: Boolean,
            errorInfo: ErrorCode?
        ) {
        }

        override fun onHelpShiftButtonClick(pos: Int) {
        }

    }

    /**
     * Handles the API error dialog for status loading errors other than NO_INTERNET.
     */
    private val statusErrorListener = object : ApiErrorDialogFragment.ServiceStatusListener {
        override fun onButtonTapped() {
            isStatusErrorDialogDisplaying = false
            // Retries through statusViewModel instead of calling getServiceStatus directly. In
            // this class, getServiceStatus is called again from retryApiCall when a
            // StatusUiState.Retry is observed.
            statusViewModel.retryApiCall()
        }

        override fun onCableLinkTapped(pos: Int) {
            // launchWhenStarted holds the link handling until the fragment is at least STARTED.
            lifecycleScope.launchWhenStarted {
                handleStatusErrorCableLink(pos)
            }
        }
    }

    /**
     * Handles the API error dialog for token refresh errors other than NO_INTERNET.
     */
    private val tokenErrorListener = object : ApiErrorDialogFragment.ServiceStatusListener {
        override fun onButtonTapped() {
            isStatusErrorDialogDisplaying = false
            // Skipped when the fragment is not attached. In that case the dialog is closed and no
            // new refresh starts.
            if (context != null) {
                JalvaDorApp.instance.crashReportingEnabled = true
                mainViewModel.refreshToken()
            }
        }

        override fun onCableLinkTapped(pos: Int) {
            lifecycleScope.launchWhenStarted {
                handleTokenErrorCableLink(pos)
            }
        }
    }

    /**
     * MainActivity consumes each login event first (and shows its errors), so this reads the data
     * of each new event, not the one held before the view was made, and leaves errors to it.
     */
    private var staleCableLogin: DataEvent<Resource<OAuthToken>>? = null
    private val cableLoginObserver = Observer<DataEvent<Resource<OAuthToken>>?> {
        it?.takeIf { event -> event !== staleCableLogin && event.data.status != Resource.Status.ERROR }
            ?.let { event -> onCableLoginResult(event.data) }
    }
    /**
     * These observers are fields so each LiveData gets the same instance every time the view is
     * rebuilt.
     */
    private val refreshTokenObserver = Observer<Resource<OAuthToken>> { onRefreshTokenResult(it) }
    private val cableObserver = Observer<Resource<DashboardAndBill>> { onCableDashboardResult(it) }
    /**
     * Handles every state of statusFragmentDashboardData, the successful one included; that result
     * is what feeds the card list.
     */
    private val statusErrorObserver = Observer<Resource<DashboardAndBill>> { onStatusErrorResult(it) }
    /**
     * Observed from onCreate with the fragment as owner, not viewLifecycleOwner.
     */
    private val deleteSMSObserver = Observer<Resource<SMSDeleteResponse>> { onDeleteSmsResult(it) }

    /**
     * Only Retry and AppPromotionVisibility do anything; every other StatusUiState is ignored.
     */
    private val stateObserver = Observer<StatusUiState> { onUiState(uiState = it) }
    /**
     * Built in onActivityCreated. It is handed to each SmsUpdatesToggleListener and to the SMS
     * updates screen, which reports back through onSubmit.
     */
    private var smsUpdatesListener: SMSUpdatesListener? = null

    /**
     * Only inflates the layout. The wiring happens in onViewCreated and onActivityCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_status, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The controller is looked up from the issueTitle view, so the layout must contain that
        // id.
        navController =
            Navigation.findNavController(requireView().findViewById(R.id.issueTitle))

        // Resets the app-wide launchCount each time this fragment's activity setup runs.
        JalvaDorApp.instance.launchCount = 0
        context?.let {
            activity?.window?.apply {
                statusBarColor = it.getColor(R.color.purple_top_right)
            }
        }
        // Observers bound to viewLifecycleOwner come off when the view is destroyed, so rebuilding
        // the view does not stack duplicates.
        mainViewModel.statusFragmentDashboardData.observe(viewLifecycleOwner, statusErrorObserver)
        mainViewModel.refreshTokenLiveData.observe(viewLifecycleOwner, refreshTokenObserver)
        // LiveData hands its latest value to a new observer at once. Keeping that value first lets
        // the identity check in cableLoginObserver drop the redelivery.
        staleCableLogin = mainViewModel.cableTokenLiveData.value
        mainViewModel.cableTokenLiveData.observe(viewLifecycleOwner, cableLoginObserver)
        context?.let {
            // Without a cached dashboard, the dashboard is observed and fetched, and cableObserver
            // then requests the status on success. With one already cached, the status is
            // requested directly. cableObserver is registered only in the first case.
            if (mainViewModel.dashboardAndBillData.value == null) {
                mainViewModel.dashboardAndBillData.observe(viewLifecycleOwner, cableObserver)
                val headers = ApiRequestHeaders.getServiceEndpoints(it)
                mainViewModel.getDashboardAndBill(headers, null, JalvaDorApp.instance.getDashboardOptions())
            } else {
                val headers = ApiRequestHeaders.getServiceEndpoints(it)
                mainViewModel.getServiceStatus(headers)
            }
        }
        // Gets SMS subscription results back from the SMS updates screen and reacts to switch
        // changes on each outage item.
        smsUpdatesListener = object : SMSUpdatesListener {

            override fun onSubmit(
                isSuccess: Boolean,
                outageId: String,
                mobileNumber: String,
                subscriptionId: String?
            ) {
                // On a failed submit nothing changes; the switch and the fields keep their values.
                if (isSuccess) {
                    this@StatusFragment.outageId = outageId
                    this@StatusFragment.mobileNumber = mobileNumber
                    // With both flags set, the next successful status load runs updateUI, which
                    // checks the switches tagged with this outage and shows the number.
                    this@StatusFragment.statusUpdated = true
                    this@StatusFragment.statusChecked = true
                    // The status cache is updated only when a subscription id came back. The entry
                    // holds the outage id, subscription id and number, and its other fields are
                    // null.
                    subscriptionId?.let {
                        Logger.log("Update status cache with subscriptionId $subscriptionId, mobileNumber $mobileNumber, outageId $outageId")
                        mainViewModel.updateStatusCache(
                            buildNotification(
                                it,
                                mobileNumber,
                                outageId
                            )
                        )
                    }
                    // Reloads the status so the cards are drawn again with the new subscription.
                    context?.let {
                        val headers = ApiRequestHeaders.getServiceEndpoints(it)
                        mainViewModel.getServiceStatus(headers)
                    }
                }
            }

            override fun onClick(
                buttonView: CompoundButton,
                isChecked: Boolean,
                subscriptionId: String?,
                outageRef: String?
            ) {
                // Turning the switch on records the outage and opens the SMS updates screen with
                // the outage ref and this listener. A null outageRef does nothing except the
                // analytics event.
                if (isChecked) {
                    AnalyticsTracker.logEvent("Cable_Status_SMS_Toggle_On")
                    outageRef?.let {
                        this@StatusFragment.outageId = it
                        navController.navigate(
                            StatusFragmentDirections.actionStatusFragmentToSmsUpdatesFragment(
                                it, this
                            )
                        )
                    }
                } else {
                    // Turning it off records the outage, forces the switch off, and starts a
                    // delete only when a subscription id is known. The delete result reaches
                    // onDeleteSmsResult.
                    AnalyticsTracker.logEvent("Cable_Status_SMS_Toggle_Off")
                    this@StatusFragment.outageId = outageRef
                    buttonView.setChecked(false)
                    subscriptionId?.let { context?.let { smsUpdatesViewModel.deleteSmsNotification(ApiRequestHeaders.getServiceEndpoints(it), subscriptionId) } }
                }
            }

            // These Parcelable methods let the listener be passed as an argument to the navigation
            // action above. No fields are written.
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel?, flags: Int) {

            }
        }
    }

    /**
     * Positional constructor: the outage id is the second argument, the subscription id the fifth
     * and the mobile number the seventh. Every other field is null.
     */
    private fun buildNotification(
        subscriptionId: String,
        mobileNumber: String,
        outageId: String
    ): NotificationDetails =
        NotificationDetails(null, outageId, null, null, subscriptionId, null, mobileNumber)

    /**
     * The delete observer is registered here and not in onViewCreated, so each fragment instance
     * registers it once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory result is cast, so it must be an SMSUpdatesViewModel or this throws
        // ClassCastException.
        smsUpdatesViewModel = SmsUpdatesViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as SMSUpdatesViewModel
        smsUpdatesViewModel.deleteServerResponse.observe(this, deleteSMSObserver)
    }

    /**
     * Logs the screen and asks for the messages again on every resume, not only the first time.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Nav_Cable_Status", this)
        mainViewModel.getEvdeDexMessages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here before the cable account check, so onActivityCreated, which still runs on
        // the early return path, finds it assigned.
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
        AnalyticsTracker.logDynatraceAction("my.faults.service-status", null)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout)
            .setOnRefreshListener { onSwipeRefresh() }

        // With no cable account, this goes to mobile home if mobile auth succeeded and to the
        // landing screen otherwise. findNavController() is used because navController is not
        // assigned until onActivityCreated.
        if (!mainViewModel.isCableAccountAdded()) {
            val action = if (mainViewModel.isMobileAuthSuccess()) {
                StatusFragmentDirections.actionStatusFragmentToMobileHomeFragment()
            } else {
                StatusFragmentDirections.actionStatusFragmentToLandingFragment()
            }

            findNavController().navigate(action)

            // Returning here skips the button wiring and the uiState observer, so on this path
            // none of them are registered.
            return
        }
        // Set only once a cable account is known to exist.
        mainViewModel.setAccountType("cable")

        requireView().findViewById<Button>(R.id.lossButton)
        .setOnClickListener {
            onLossRegisterClick(it)
        }

        requireView().findViewById<Button>(R.id.statusUnavailableButton).setOnClickListener {
            onHelpTabClick(it)
        }

        // The card list is drawn only through this observer, via setAppPromotionVisibility.
        statusViewModel.uiState.observe(viewLifecycleOwner, stateObserver)

        requireView().findViewById<Button>(R.id.oomphCallButton).setOnClickListener {
            onOomphCallClick(it)
        }
    }

    /**
     * The snackbar uses LENGTH_INDEFINITE, so it is dismissed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        snackBar?.dismiss()
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. It does not place the call, so no
     * call permission is needed.
     */
    private fun onOomphCallClick(view: View) {
        AnalyticsTracker.logDynatraceAction("servicestatus.oomph.customer-call", null)
        val uri = Uri.parse(requireContext().getString(R.string.tel_789))
        val intent = Intent(Intent.ACTION_DIAL, uri)
        requireContext().startActivity(intent)
    }

    /**
     * Moves the bottom navigation to the help tab, then enables the cable home item again. Both
     * calls cast activity to MainActivity.
     */
    private fun onHelpTabClick(view: View?) {
        (activity as MainActivity).tapCableBottomNavigationBar(R.id.helpFragment)
        (activity as MainActivity).enableCurrentNavigationBarMenuItem(R.id.cableHomeFragment)
    }

    /**
     * The navigation bar is hidden before the loss register web view opens. The status URL and the
     * colour resources go in as the web view's arguments.
     */
    private fun onLossRegisterClick(view: View) {
        (activity as MainActivity).hideNavigationBar()
        AnalyticsTracker.logLinkClick(
            "internal_link",
            getString(R.string.status_url),
            getString(R.string.loss_register),
            null
        )

        // Launch Loss Register
        navController.navigate(
            StatusFragmentDirections.actionStatusFragmentToWebviewFragment(
                getString(R.string.status_url),
                getString(R.string.status),
                R.color.white, R.color.medium_purple, R.color.white
            )
        )
    }

    /**
     * Logs in again with the cable user name stored under CABLE_USER_NAME, read with
     * getStringEncrypted.
     */
    private fun makeCableLoginRequest() {
        val userName = preferenceUtils.getStringEncrypted("CABLE_USER_NAME")
        // With no stored user name there is nothing to log in with, so the user goes to the
        // landing screen.
        if (userName != null) {
            JalvaDorApp.instance.crashReportingEnabled = true
            // The same isMfa result chooses the login URL and is also passed as a flag.
            mainViewModel.cableLoginRequest(
                getLoginHttpHeaders(),
                getLoginOAuthParams(userName),
                getLoginUrl(mainViewModel.isMfa()),
                mainViewModel.isMfa()
            )
        } else {
            navigateToLandingScreen()
        }
    }

    /**
     * Hides the navigation bar before moving to landingFragment by id.
     */
    private fun navigateToLandingScreen() {
        (activity as MainActivity).hideNavigationBar()
        navController.navigate(R.id.landingFragment, null, null)
    }

    private fun onSwipeRefresh() {
        mainViewModel.apiCacheRepo.getDashboardAndBillUpdates().isExpired(600L)
        // Retries through statusViewModel, like the status error dialog's button.
        statusViewModel.retryApiCall()
    }

    /**
     * Runs when a StatusUiState.Retry is observed. It requests the status and stops the refresh
     * spinner at once, without waiting for the result.
     */
    private fun retryApiCall() {
        context?.let {
            val headers = ApiRequestHeaders.getServiceEndpoints(it)
            mainViewModel.getServiceStatus(headers)
        }
        // Called even when context is null, so the spinner stops whether or not a request went
        // out.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
    }

    /**
     * Registered only when no dashboard was cached. A success chains straight into the status
     * request, so the order is dashboard first, then status.
     */
    private fun onCableDashboardResult(dashBoardAndBillStatus: Resource<DashboardAndBill>?) {
        dashBoardAndBillStatus ?: return
        when (dashBoardAndBillStatus.status) {
            Resource.Status.SUCCESS -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
                val headers = context?.let { ApiRequestHeaders.getServiceEndpoints(it) }
                headers?.let { mainViewModel.getServiceStatus(it) }
            }
            Resource.Status.ERROR -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
            }
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            else -> {}
        }
    }

    /**
     * Handles the result of a token refresh started by tokenErrorListener's button.
     */
    private fun onRefreshTokenResult(refreshTokenResource: Resource<OAuthToken>?) {
        refreshTokenResource ?: return
        when (refreshTokenResource.status) {
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                val token = refreshTokenResource.data
                token?.let {
                    context?.let {
                        val headers = ApiRequestHeaders.getServiceEndpoints(it)
                        // Passes the fresh token along with the headers, so the status request
                        // uses it.
                        mainViewModel.getServiceStatus(headers, token)
                    }
                }
            }
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // NO_INTERNET shows the plain dialog with Action.CABLE_TOKEN, whose button runs
                // makeCableLoginRequest. Any other error shows the API dialog with
                // tokenErrorListener, whose button refreshes the token again. A NO_INTERNET error
                // without an errorResponse shows nothing.
                if (refreshTokenResource.errorCode() == ErrorCode.NO_INTERNET) {
                    refreshTokenResource.errorResponse?.let { errorResponse ->
                        showErrorDialog(
                            ErrorDialogFragment.Factory.newInstance(
                                errorResponse, dialogListener, Action.CABLE_TOKEN
                            )
                        )
                    }
                } else {
                    showApiErrorDialog(refreshTokenResource.errorResponse, tokenErrorListener)
                }
            }
            else -> {}
        }
    }

    /**
     * Handles the status load that draws the cards. On success it stores the data and asks for
     * promotion flags, and the cards are drawn later, in setAppPromotionVisibility.
     */
    private fun onStatusErrorResult(
        statusResource: Resource<DashboardAndBill>?
    ) {
        statusResource ?: return
        when (statusResource.status) {
            Resource.Status.SUCCESS -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                /* Launch Issue Journey Flow */
                JalvaDorApp.instance.deviceToken?.let { deviceToken ->
                    JalvaDorApp.instance.deviceToken = null
                    // deviceToken is cleared before branching, so a pending value opens a
                    // diagnostic flow at most once. "BB" and "TV" navigate and return before the
                    // list is touched; any other value falls through to normal handling.
                    when (deviceToken) {
                        "BB" -> {
                            navController.navigate(
                                StatusFragmentDirections.actionStatusFragmentToBroadbandDiagnosticStep1Fragment()
                            )
                            return
                        }
                        "TV" -> {
                            navController.navigate(
                                StatusFragmentDirections.actionStatusFragmentToTvDiagnosticStep1Fragment()
                            )
                            return
                        }
                        else -> {}
                    }
                }

                Logger.log("Status: ${statusResource.data?.serviceStatusResponse}")
                // The list is shown and emptied here, but filled only when the promotion flags
                // arrive.
                requireView().findViewById<View>(R.id.statusList).visible()
                requireView().findViewById<LinearLayout>(R.id.statusList).removeAllViews()

                // Nothing is stored and no flags are requested when the success carries no data.
                statusResource.data?.let {
                    statusViewModel.getAppPromotionVisibility()
                    this.dashboardBillStatus = it
                }
                // Pushes the SMS state recorded by onSubmit or onDeleteSmsResult into the views
                // tagged with outageId.
                if (statusUpdated) {
                    updateUI(false)
                }
            }
            // The loss layout is hidden while loading. getDataAndUpdateUi shows it again only when
            // some product has disrupted services.
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
                requireView().findViewById<ConstraintLayout>(R.id.lossLayout).setVisibility(View.GONE)
            }
            Resource.Status.ERROR -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
                // Same split as the token errors: NO_INTERNET gets the plain dialog, whose STATUS
                // action returns home, and other errors get the API dialog with retry.
                if (statusResource.errorCode() == ErrorCode.NO_INTERNET) {
                    statusResource.errorResponse?.let { errorResponse ->
                        showErrorDialog(
                            ErrorDialogFragment.Factory.newInstance(
                                errorResponse, dialogListener, Action.STATUS
                            )
                        )
                    }
                } else {
                    showApiErrorDialog(statusResource.errorResponse, statusErrorListener)
                }
            }
            else -> {}
        }
    }

    /**
     * Receives only non-error login events that arrived after the view was made, as filtered by
     * cableLoginObserver.
     */
    private fun onCableLoginResult(tokenResource: Resource<OAuthToken>?) {
        tokenResource ?: return
        when (tokenResource.status) {
            // A successful login goes on to the status request with the new token, but only when a
            // token is present and the fragment is attached.
            Resource.Status.SUCCESS -> {
                val token = tokenResource.data
                token?.let {
                    context?.let {
                        val headers = ApiRequestHeaders.getServiceEndpoints(it)
                        mainViewModel.getServiceStatus(headers, token)
                    }
                }
            }
            Resource.Status.LOADING -> {
                (activity as? MainActivity)?.showLoadingDialog(true)
            }
            // Only NO_INTERNET produces a dialog here. Any other error shows nothing from this
            // method.
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                if (tokenResource.errorCode() == ErrorCode.NO_INTERNET) {
                    tokenResource.errorResponse?.let { errorResponse ->
                        showErrorDialog(
                            ErrorDialogFragment.Factory.newInstance(
                                errorResponse, dialogListener, Action.CABLE_TOKEN
                            )
                        )
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Adds one card per product to statusList. The caller must have emptied the list first, as
     * setAppPromotionVisibility does.
     */
    private fun getDataAndUpdateUi(
        dashboardBill: DashboardAndBill,
        isConnectAppPromotionShowing: Boolean,
        isTvControlAppPromotionShowing: Boolean,
        isTvGoAppPromotionShowing: Boolean
    ) {

        // Without a serviceStatusResponse nothing is drawn, and the unavailable layout check at
        // the end is skipped too.
        val statusResponse = dashboardBill.serviceStatusResponse ?: return
        val notifications = statusResponse.notifications

        val productDetailsList =
            dashboardBill.dashboard?.dashboardResponse?.success?.productDetails

        // Products are handled in list order. That order matters for showExtraPerksLayout, which
        // runs at the end of each pass.
        productDetailsList?.forEach { productDetails ->
            val serviceType = getServiceType(productDetails)
            // Must run before hasDisruptedServices and getDisruptedServices for the same service
            // type, because those read what it stores.
            statusViewModel.setDisruptedServices(
                statusResponse,
                serviceType,
                productDetails
            )
            // Any product with disruptions logs the card event and shows the loss layout. A later
            // product without disruptions does not hide it again.
            if (statusViewModel.hasDisruptedServices(serviceType)) {
                AnalyticsTracker.logDynatraceAction("card.ofcom", null)
                statusViewModel.logIssuesAdditionalParams(dashboardBill)
                requireView().findViewById<ConstraintLayout>(R.id.lossLayout).setVisibility(View.VISIBLE)
            }

            // Issue card branch. hasIssues is set even if getTitle then returns null and no card
            // is drawn.
            if (statusViewModel.hasDisruptedServices(serviceType)) {
                hasIssues = true
                val statusIssueView = StatusIssueView(requireContext())

                // An unknown service category gives no title, so no card is added for that
                // product.
                getTitle(productDetails)?.let { title ->
                    val disruptedServices: List<OutageDetails> =
                        statusViewModel.getDisruptedServices(serviceType)
                    val listener = smsUpdatesListener
                    // Top padding of spacing_double separates the cards. Clipping is turned off so
                    // children can draw into the padding and past the bounds.
                    statusIssueView.setPadding(
                        0,
                        statusIssueView.resources.getDimensionPixelOffset(R.dimen.spacing_double),
                        0,
                        0
                    )
                    statusIssueView.clipToPadding = false
                    statusIssueView.clipChildren = false
                    statusIssueView.findViewById<TextView>(R.id.statusTitle).setText(title)
                    // One IssueItemView per disrupted service, each added to this card's
                    // statusHolder.
                    disruptedServices.forEach { serviceItem ->
                        val issueItemView =
                            IssueItemView(statusIssueView.context)
                        // The first notification whose eventId equals the outage identifier counts
                        // as this outage's SMS subscription.
                        val notification: NotificationDetails? =
                            notifications?.firstOrNull { it.eventId == serviceItem.outageIdentifier }
                        // Falls back to the generic issue title string when the outage has no
                        // identifier.
                        issueItemView.findViewById<TextView>(R.id.statusIssue).text =
                            serviceItem.outageIdentifier ?: issueItemView.context?.getString(R.string.issue_title)
                        val toggleListener =
                            SmsUpdatesToggleListener(
                                listener,
                                notification,
                                serviceItem
                            )

                        // estimatedRepairTime must be epoch milliseconds written as digits; toLong
                        // throws NumberFormatException otherwise.
                        serviceItem.estimatedRepairTime?.let {
                            val epochMilli = it.toLong()
                            // Current time in Europe/London, used only to decide whether the
                            // repair falls on today.
                            val calendar = LocalDateTime.now(Clock.system(ZoneId.of("Europe/London")))
                            // The instant is turned into London wall-clock time using the offset
                            // at that instant. For example, 14:30 UTC on a summer date, at offset
                            // +01:00, becomes 15:30 local.
                            val repairMilli =
                                Instant.ofEpochMilli(epochMilli)
                                    .run {
                                        val offsetForInstant: ZoneOffset = ZoneId.of("Europe/London")
                                            .rules
                                            .getOffset(this)
                                        LocalDateTime.ofEpochSecond(epochSecond, nano, offsetForInstant)
                                    }
                            // A repair due today shows as "Today, 3:30PM". Any other day shows a
                            // two-digit day and short month before the same time.
                            val formatter = when (DateUtils.isToday(calendar, repairMilli)) {
                                true -> DateTimeFormatter.ofPattern("'Today,' h:mma")
                                else -> DateTimeFormatter.ofPattern("dd MMM, h:mma")
                            }
                            val text = formatter.format(repairMilli)
                            val estimated: TextView = issueItemView.findViewById(R.id.statusEstimatedFixTime)
                            estimated.text = text
                        }

                        val bodyTextView: TextView = issueItemView.findViewById(R.id.subissueBody)
                        bodyTextView.text = serviceItem.description

                        // An existing subscription shows the masked number and a checked switch.
                        // The listener is removed while setChecked(true) runs, so drawing the card
                        // does not fire toggleListener.
                        if (notification?.mobileNumber != null) {
                            issueItemView.findViewById<TextView>(R.id.updatePhone)
                                .setVisibility(View.VISIBLE)
                            issueItemView.findViewById<TextView>(R.id.updatePhone).text =
                                notification.mobileNumber?.obfuscatePhoneNumber()
                            issueItemView.findViewById<Switch>(R.id.smsSwitch)
                                .setOnCheckedChangeListener(null)
                            issueItemView.findViewById<Switch>(R.id.smsSwitch)
                                .setChecked(true)
                            issueItemView.findViewById<Switch>(R.id.smsSwitch)
                                .setOnCheckedChangeListener(toggleListener)
                        } else {
                            // Without a stored number the phone line is hidden and the switch
                            // keeps its layout state.
                            issueItemView.findViewById<TextView>(R.id.updatePhone)
                                .setVisibility(View.GONE)
                        }

                        // The outage identifier becomes the switch's content description. That is
                        // the key revertSwitch and updateUI search for.
                        serviceItem.outageIdentifier?.let {
                            issueItemView.findViewById<Switch>(R.id.smsSwitch).contentDescription = it
                        }
                        // Every item gets toggleListener, whether or not it was subscribed, and
                        // the switch is enabled.
                        issueItemView.findViewById<Switch>(R.id.smsSwitch)
                            .setOnCheckedChangeListener(toggleListener)
                        issueItemView.findViewById<Switch>(R.id.smsSwitch).setEnabled(true)
                        statusIssueView.findViewById<LinearLayout>(R.id.statusHolder)
                            .addView(issueItemView)

                    }

                    // The banner title and subtitle text in all three promotion banners is set to
                    // 18sp in status_grey.
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextColor(statusIssueView.context.getColor(R.color.status_grey))
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextColor(statusIssueView.context.getColor(R.color.status_grey))
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextColor(statusIssueView.context.getColor(R.color.status_grey))
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextColor(statusIssueView.context.getColor(R.color.status_grey))
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextColor(statusIssueView.context.getColor(R.color.status_grey))
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextColor(statusIssueView.context.getColor(R.color.status_grey))
                    // Tapping the problem link passes this card's title to the view's
                    // statusListener.
                    statusIssueView.findViewById<TextView>(R.id.statusProblemLink)
                        .setOnClickListener { statusIssueView.statusListener?.onProblemTapped(title) }
                    // Broadband cards can show only the connect banner. TV cards can show the two
                    // TV banners. All other cards show none.
                    if (title == statusIssueView.context.getString(R.string.broadband)) {
                        statusIssueView.findViewById<View>(R.id.divider1)
                            .setVisibility(if (isConnectAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                            .setVisibility(if (isConnectAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                            .setVisibility(View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                            .setVisibility(View.GONE)
                        statusIssueView.findViewById<View>(R.id.divider2)
                            .setVisibility(View.GONE)
                    } else if (title == statusIssueView.context.getString(R.string.tv)) {
                        // For example, with tvControl on and tvGo off, divider1 and the TV control
                        // banner show while tvGo and divider2 stay gone. divider2 shows only when
                        // both TV banners do.
                        statusIssueView.findViewById<View>(R.id.divider1)
                            .setVisibility(if (isTvControlAppPromotionShowing || isTvGoAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                            .setVisibility(View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                            .setVisibility(if (isTvControlAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                            .setVisibility(if (isTvGoAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusIssueView.findViewById<View>(R.id.divider2)
                            .setVisibility(if (isTvControlAppPromotionShowing && isTvGoAppPromotionShowing) View.VISIBLE else View.GONE)
                    } else {
                        statusIssueView.findViewById<View>(R.id.divider1)
                            .setVisibility(View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                            .setVisibility(View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                            .setVisibility(View.GONE)
                        statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                            .setVisibility(View.GONE)
                        statusIssueView.findViewById<View>(R.id.divider2)
                            .setVisibility(View.GONE)
                    }
                    // A "content_viewed" event is logged for each banner left visible. This
                    // repeats every time the list is rebuilt.
                    if (statusIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner).visibility == View.VISIBLE) {
                        val connectUrl = statusIssueView.context.getString(R.string.browser_connect_app_url)
                        AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "connect_app",
                            connectUrl,
                            "Nav_Cable_Status"
                        )
                    }
                    if (statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner).visibility == View.VISIBLE) {
                        val tvControlUrl = statusIssueView.context.getString(R.string.browser_tv_control_app_url)
                        AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "tv_control",
                            tvControlUrl,
                            "Nav_Cable_Status"
                        )
                    }
                    if (statusIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner).visibility == View.VISIBLE) {
                        val tvGoUrl = statusIssueView.context.getString(R.string.browser_tv_go_app_url)
                        AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "tv_go",
                            tvGoUrl,
                            "Nav_Cable_Status"
                        )
                    }
                    // issueListener handles problem taps for this card.
                    statusIssueView.setListener(issueListener)
                    // Each banner tap logs a link click and a content tap, then calls
                    // navigateToGooglePlay with the banner's browser and market URLs.
                    statusIssueView.setConnectBannerListener {
                        AnalyticsTracker.logLinkClick(
                            "external_link",
                            getString(R.string.browser_connect_app_url),
                            "Nav_Cable_Status",
                            null
                        )
                        AnalyticsTracker.logContentClick(
                            "content_tapped",
                            "connect_app",
                            getString(R.string.browser_connect_app_url),
                            "Nav_Cable_Status"
                        )
                        context?.let {
                            it.navigateToGooglePlay(
                                getString(R.string.browser_connect_app_url),
                                getString(R.string.market_connect_app_url)
                            )
                        }
                    }
                    statusIssueView.setTvControlBannerListener {
                        AnalyticsTracker.logLinkClick(
                            "external_link",
                            getString(R.string.browser_tv_control_app_url),
                            "Nav_Cable_Status",
                            null
                        )
                        AnalyticsTracker.logContentClick(
                            "content_tapped",
                            "tv_control",
                            getString(R.string.browser_tv_control_app_url),
                            "Nav_Cable_Status"
                        )
                        context?.let {
                            it.navigateToGooglePlay(
                                getString(R.string.browser_tv_control_app_url),
                                getString(R.string.market_tv_control_app_url)
                            )
                        }
                    }
                    statusIssueView.setTvGoBannerListener {
                        AnalyticsTracker.logLinkClick(
                            "external_link",
                            getString(R.string.browser_tv_go_app_url),
                            "Nav_Cable_Status",
                            null
                        )
                        AnalyticsTracker.logContentClick(
                            "content_tapped",
                            "tv_go",
                            getString(R.string.browser_tv_go_app_url),
                            "Nav_Cable_Status"
                        )
                        context?.let {
                            it.navigateToGooglePlay(
                                getString(R.string.browser_tv_go_app_url),
                                getString(R.string.market_tv_go_app_url)
                            )
                        }
                    }
                    // The card is added after all its items and banners are set up.
                    requireView().findViewById<LinearLayout>(R.id.statusList)
                        .addView(statusIssueView)

                    val isIssueOomphUser = isOomphUser(dashboardBill)
                    val issueTitle = title
                    // Oomph status is read from accountDetails, and a null value counts as false.
                    val isOomphUltimate = isOomphUltimateUser(dashboardBill)
                    //Show Oomph layout according to service type
                    if (isIssueOomphUser && issueTitle.equals(
                            statusIssueView.context.getString(R.string.broadband),
                            ignoreCase = true
                        )
                    ) {
                        // Only broadband issue cards for Oomph or Oomph Ultimate users show the
                        // Oomph layout. Its text is the ultimate message when isOomphUltimate is
                        // true.
                        statusIssueView.findViewById<ConstraintLayout>(R.id.oomphLayout)
                            .setVisibility(View.VISIBLE)
                        statusIssueView.findViewById<TextView>(R.id.oomphText)
                            .setText(
                                if (isOomphUltimate) {
                                    statusIssueView.context.getString(R.string.oomph_ultimate_issues_message)
                                } else {
                                    statusIssueView.context.getString(R.string.oomph_issues_message)
                                }
                            )
                        // This button uses the card's own context to open the dialer. It logs a
                        // plain event instead of the Dynatrace action used by onOomphCallClick.
                        statusIssueView.findViewById<Button>(R.id.oomphCallButton)
                            .setOnClickListener {
                                AnalyticsTracker.logEvent("Oomph_Call_Care")
                                it.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(it.context.getString(R.string.tel_789))))
                            }
                    } else {
                        statusIssueView.findViewById<ConstraintLayout>(R.id.oomphLayout)
                            .setVisibility(View.GONE)
                    }
                }
            } else {
                // No-issue branch: the product has no disrupted services.
                val statusNoIssueView = StatusNoIssueView(requireContext())

                // trackCard logs the card only in this branch, where there are no issues.
                getTitle(productDetails)?.let { title ->
                    trackCard(title)
                    statusNoIssueView.setPadding(
                        0,
                        statusNoIssueView.resources.getDimensionPixelOffset(R.dimen.spacing_double),
                        0,
                        0
                    )
                    statusNoIssueView.clipToPadding = false
                    statusNoIssueView.clipChildren = false
                    statusNoIssueView.findViewById<TextView>(R.id.statusTitle).setText(title)
                    // Same 18sp grey styling for the banner text as on issue cards.
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextColor(statusNoIssueView.context.getColor(R.color.status_grey))
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextColor(statusNoIssueView.context.getColor(R.color.status_grey))
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextColor(statusNoIssueView.context.getColor(R.color.status_grey))
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextColor(statusNoIssueView.context.getColor(R.color.status_grey))
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemTitle)
                        .setTextColor(statusNoIssueView.context.getColor(R.color.status_grey))
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                        .findViewById<TextView>(R.id.promotionItemSubtitle)
                        .setTextColor(statusNoIssueView.context.getColor(R.color.status_grey))
                    statusNoIssueView.findViewById<TextView>(R.id.statusProblemLink)
                        .setOnClickListener { statusNoIssueView.statusListener?.onProblemTapped(title) }
                    // Same banner and divider rules as on issue cards, applied to this card.
                    if (title == statusNoIssueView.context.getString(R.string.broadband)) {
                        statusNoIssueView.findViewById<View>(R.id.divider1)
                            .setVisibility(if (isConnectAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                            .setVisibility(if (isConnectAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                            .setVisibility(View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                            .setVisibility(View.GONE)
                        statusNoIssueView.findViewById<View>(R.id.divider2)
                            .setVisibility(View.GONE)
                    } else if (title == statusNoIssueView.context.getString(R.string.tv)) {
                        statusNoIssueView.findViewById<View>(R.id.divider1)
                            .setVisibility(if (isTvControlAppPromotionShowing || isTvGoAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                            .setVisibility(View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                            .setVisibility(if (isTvControlAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                            .setVisibility(if (isTvGoAppPromotionShowing) View.VISIBLE else View.GONE)
                        statusNoIssueView.findViewById<View>(R.id.divider2)
                            .setVisibility(if (isTvControlAppPromotionShowing && isTvGoAppPromotionShowing) View.VISIBLE else View.GONE)
                    } else {
                        statusNoIssueView.findViewById<View>(R.id.divider1)
                            .setVisibility(View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner)
                            .setVisibility(View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                            .setVisibility(View.GONE)
                        statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                            .setVisibility(View.GONE)
                        statusNoIssueView.findViewById<View>(R.id.divider2)
                            .setVisibility(View.GONE)
                    }
                    // Visible banners log "content_viewed" here too.
                    if (statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.connectBanner).visibility == View.VISIBLE) {
                        val connectUrl = statusNoIssueView.context.getString(R.string.browser_connect_app_url)
                        AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "connect_app",
                            connectUrl,
                            "Nav_Cable_Status"
                        )
                    }
                    if (statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvControlBanner).visibility == View.VISIBLE) {
                        val tvControlUrl = statusNoIssueView.context.getString(R.string.browser_tv_control_app_url)
                        AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "tv_control",
                            tvControlUrl,
                            "Nav_Cable_Status"
                        )
                    }
                    if (statusNoIssueView.findViewById<PromotionBannerItemView>(R.id.tvGoBanner).visibility == View.VISIBLE) {
                        val tvGoUrl = statusNoIssueView.context.getString(R.string.browser_tv_go_app_url)
                        AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "tv_go",
                            tvGoUrl,
                            "Nav_Cable_Status"
                        )
                    }
                    statusNoIssueView.setListener(issueListener)

                    // Banner taps work the same as on issue cards.
                    statusNoIssueView.setConnectBannerListener {
                        AnalyticsTracker.logLinkClick(
                            "external_link",
                            getString(R.string.browser_connect_app_url),
                            "Nav_Cable_Status",
                            null
                        )
                        AnalyticsTracker.logContentClick(
                            "content_tapped",
                            "connect_app",
                            getString(R.string.browser_connect_app_url),
                            "Nav_Cable_Status"
                        )
                        context?.let {
                            it.navigateToGooglePlay(
                                getString(R.string.browser_connect_app_url),
                                getString(R.string.market_connect_app_url)
                            )
                        }
                    }
                    statusNoIssueView.setTvControlBannerListener {
                        AnalyticsTracker.logLinkClick(
                            "external_link",
                            getString(R.string.browser_tv_control_app_url),
                            "Nav_Cable_Status",
                            null
                        )
                        AnalyticsTracker.logContentClick(
                            "content_tapped",
                            "tv_control",
                            getString(R.string.browser_tv_control_app_url),
                            "Nav_Cable_Status"
                        )
                        context?.let {
                            it.navigateToGooglePlay(
                                getString(R.string.browser_tv_control_app_url),
                                getString(R.string.market_tv_control_app_url)
                            )
                        }

                    }
                    statusNoIssueView.setTvGoBannerListener {
                        AnalyticsTracker.logLinkClick(
                            "external_link",
                            getString(R.string.browser_tv_go_app_url),
                            "Nav_Cable_Status",
                            null
                        )
                        AnalyticsTracker.logContentClick(
                            "content_tapped",
                            "tv_go",
                            getString(R.string.browser_tv_go_app_url),
                            "Nav_Cable_Status"
                        )
                        context?.let {
                            it.navigateToGooglePlay(
                                getString(R.string.browser_tv_go_app_url),
                                getString(R.string.market_tv_go_app_url)
                            )
                        }
                    }
                    // The no-issue card is added without an Oomph layout.
                    requireView().findViewById<LinearLayout>(R.id.statusList)
                        .addView(statusNoIssueView)
                }
            }

            // Runs once per product. For example, with broadband clear followed by TV disrupted,
            // the perks card shows after the first pass and hides after the second, because
            // hasIssues became true in between.
            showExtraPerksLayout(dashboardBill)
        }

        // A suspended account, or no products at all, shows the unavailable layout and logs the
        // unavailable parameter. No code here hides that layout again.
        val hideStatusView = productDetailsList.isNullOrEmpty()
        val dashboardAndBill = dashboardBill.dashboard?.dashboardResponse?.success
        if (dashboardAndBill?.accountDetails?.accountSuspended == true || hideStatusView) {
            AnalyticsTracker.logAdditionalParams(
                "Nav_Cable_Status",
                AdditionalParamsKey.Cable_ServiceStatus_Status to AdditionalParamsValue.Cable_ServiceStatus_Unavailable
            )
            requireView().findViewById<ConstraintLayout>(R.id.statusUnavailableLayout).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Titles come from getTitle, so each one matches one of the three strings. "undefined" covers
     * any other title.
     */
    private fun trackCard(title: String) {
        val actionEvent = when (title) {
            getString(R.string.broadband) -> "my.faults.service-status.broadband"
            getString(R.string.phone) -> "my.faults.service-status.phone"
            getString(R.string.tv) -> "my.faults.service-status.tv"
            else -> "undefined"
        }
        AnalyticsTracker.logDynatraceAction(actionEvent, null)
    }

    /**
     * Returns "PH", "TV", "BB", or an empty string for other categories. Each call also logs a
     * screen event, once per product per redraw.
     */
    private fun getServiceType(productDetails: ProductDetails): String =
        when (productDetails.serviceCategoryCode) {
            ServiceCategoryType.Phone.code -> {
                AnalyticsTracker.logFragmentScreen("Cable_Status_Phone_Problems", this)
                "PH"
            }
            ServiceCategoryType.TV.code -> {
                AnalyticsTracker.logFragmentScreen("Cable_Status_TV_Problems", this)
                "TV"
            }
            ServiceCategoryType.Broadband.code -> {
                AnalyticsTracker.logFragmentScreen("Cable_Status_BB_Problems", this)
                "BB"
            }
            else -> ""
        }

    /**
     * Returns null for any category other than phone, TV and broadband, and callers skip the card
     * in that case.
     */
    private fun getTitle(productDetails: ProductDetails): String? =
        when (productDetails.serviceCategoryCode) {
            ServiceCategoryType.Phone.code -> getString(R.string.phone)
            ServiceCategoryType.TV.code -> getString(R.string.tv)
            ServiceCategoryType.Broadband.code -> getString(R.string.broadband)
            else -> null
        }

    /**
     * The guard is set before the fragment manager is checked, and dialogListener clears it when a
     * button is pressed or back is used.
     */
    private fun showErrorDialog(dialog: DialogFragment) {
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            activity?.supportFragmentManager?.let {
                dialog.show(
                    it,
                    "ErrorDialog"
                )
            }
        }
    }

    private fun showApiErrorDialog(
        errorResponse: ErrorResponse?,
        listener: ApiErrorDialogFragment.ServiceStatusListener
    ) {
        // The dialog is built from whether a mobile account exists and whether it is signed in,
        // together with the error response.
        val dialog = buildCableApiErrorDialog(
            listener,
            mainViewModel.isMobileAccountExisting(),
            mainViewModel.isMobileSignedIn(),
            errorResponse
        )
        // The "ErrorDialog" tag is shared with showErrorDialog, but each has its own guard flag.
        if (!isStatusErrorDialogDisplaying) {
            isStatusErrorDialogDisplaying = true
            activity?.supportFragmentManager?.let {
                dialog.show(
                    it,
                    "ErrorDialog"
                )
            }
        }
    }

    /**
     * Shows a failed-action snackbar that stays until dismissed. It is used when an SMS delete
     * fails.
     */
    private fun showErrorSnackBar() {
        // Without a view there is no anchor, so nothing is shown.
        val rootView = view ?: return
        val snackBar = Snackbar.make(
            rootView,
            getString(R.string.sorry_action_failed),
            Snackbar.LENGTH_INDEFINITE
        )
        snackBar.view.setBackgroundColor(
            requireContext().getColor(R.color.status_yellow)
        )
        val textView =
            snackBar.view.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(
            requireContext().getColor(R.color.charcoal_grey)
        )
        //Set action text color
        val actionColor = requireContext().getColor(R.color.charcoal_grey)
        // Relies on the snackbar's first child being a SnackbarContentLayout to reach the action
        // button. The cast throws if it is anything else.
        val snackBarAction = (snackBar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
        snackBarAction.actionView.setTextColor(actionColor)

        // Stored before show so the dismiss action and onDestroy can close it.
        this.snackBar = snackBar
        snackBar.setAction(getString(R.string.dismiss_caps)) { dismissSnackBar(it) }
        snackBar.show()
    }

    private fun dismissSnackBar(view: View?) {
        snackBar?.dismiss()
    }

    /**
     * Handles the result of the delete started when a switch is turned off.
     */
    private fun onDeleteSmsResult(
        deleteSMSResource: Resource<SMSDeleteResponse>?
    ) {
        deleteSMSResource ?: return
        when (deleteSMSResource.status) {
            Resource.Status.LOADING -> {
            }
            // A successful delete clears the number and unchecks, so the next status success runs
            // updateUI with the unsubscribed state.
            Resource.Status.SUCCESS -> {
                AnalyticsTracker.logDynatraceAction("servicestatus.smsupdates.deactivate", null)
                statusChecked = false
                mobileNumber = ""
                statusUpdated = true
                val smsDeleteResponse = deleteSMSResource.data
                val evetId = smsDeleteResponse?.DeleteOutageNotificationSubscriptionResponse?.success?.eventSubscriptionID
                // The returned eventSubscriptionID updates the status cache. Without one, only the
                // reload happens.
                evetId?.let { mainViewModel.updateStatusCache(it) }
                context?.let {
                    val headers = ApiRequestHeaders.getServiceEndpoints(it)
                    mainViewModel.getServiceStatus(headers)
                }
            }
            // A failed delete restores the number and checked state, flips the switch back, and
            // shows the snackbar.
            Resource.Status.ERROR -> {
                mobileNumber = smsUpdatesViewModel.mobileNumber.value
                statusChecked = true
                statusUpdated = true
                // The switch was forced off in onClick, so the flip turns it back on.
                revertSwitch()
                showErrorSnackBar()
            }
            else -> {}
        }
    }

    /**
     * Toggles the first switch whose content description equals outageId exactly.
     */
    private fun revertSwitch() {
        // Flip back the SMS switch tagged with the current outage id
        val status = ArrayList<View>()
        view?.findViewsWithText(status, outageId, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // findViewsWithText matches content descriptions by a case-insensitive substring, so this
        // keeps only exact matches.
        val outageIdSwitch = status.firstOrNull { it.contentDescription == outageId }
        if (outageIdSwitch != null && outageIdSwitch is Switch) {
            outageIdSwitch.isChecked = !outageIdSwitch.isChecked
        }
    }

    /**
     * Unlike revertSwitch, this changes every view whose content description contains outageId.
     */
    private fun updateUI(updateNumber: Boolean = false) {
        // Refresh the switch and phone number views tagged with the current outage id
        val status = ArrayList<View>()
        view?.findViewsWithText(status, outageId, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        status.forEach { outageIdView ->
            val isSwitch = outageIdView is Switch
            if (isSwitch) {
                val toggle = outageIdView as Switch
                toggle.isEnabled = true
                // Matching switches are enabled and take the stored statusChecked value.
                toggle.isChecked = statusChecked
            }
            // Switch extends TextView, so switches are excluded before the number is written into
            // other matching text views.
            if (!updateNumber && outageIdView is TextView && !isSwitch) {
                val phoneTextView = outageIdView
                phoneTextView.text = mobileNumber
            }
        }
    }


    /**
     * True when the account is Oomph or Oomph Ultimate. A missing account detail counts as false.
     */
    private fun isOomphUser(dashboardBill: DashboardAndBill): Boolean {
        val dashboardAndBill = dashboardBill.dashboard?.dashboardResponse?.success
        val oomph = dashboardAndBill?.accountDetails?.isOomph ?: false
        val oomphUltimate = dashboardAndBill?.accountDetails?.isOomphUltimate ?: false
        return oomph || oomphUltimate
    }

    /**
     * The perks card needs an Oomph user and no issues so far. The ultimate label and message
     * follow isOomphUltimate whether the card is visible or not.
     */
    private fun showExtraPerksLayout(dashboardBill: DashboardAndBill) {
        val isOomphUltimate = isOomphUltimateUser(dashboardBill)
        val perksLayout: CardView =
            requireView().findViewById<CardView>(R.id.extraPerksLayout)
        perksLayout.setVisibility(if (!hasIssues && isOomphUser(dashboardBill)) View.VISIBLE else View.GONE)
        requireView().findViewById<TextView>(R.id.textUltimatePerks).setVisibility(if (isOomphUltimate) View.VISIBLE else View.GONE)
        requireView().findViewById<TextView>(R.id.extraPerksMessage).setText(
                if (isOomphUltimate) getString(R.string.extra_perks_ultimate_message)
                else getString(R.string.extra_perks_message)
        )
        // Logs the extra perks parameters on every call, so once per product per redraw.
        statusViewModel.logExtraPerksAdditionalParams(dashboardBill)
    }

    /**
     * Only the ultimate flag, with null treated as false.
     */
    private fun isOomphUltimateUser(dashboardBill: DashboardAndBill): Boolean {
        val dashboardAndBill = dashboardBill.dashboard?.dashboardResponse?.success
        return dashboardAndBill?.accountDetails?.isOomphUltimate ?: false
    }

    /**
     * The only place the cards are drawn. Flags from the event are stored first, then the list is
     * emptied and rebuilt from dashboardBillStatus.
     */
    private fun setAppPromotionVisibility(
        event: DataEvent<out Map<String, Boolean>>
    ) {
        // For example, the map with only the connect key set to true turns on the connect banner.
        // The TV flags become false, because missing keys default to false. When consume gives
        // null, the flags keep their earlier values.
        event.consume()?.let {
            connectAppPromotionShowing = it["interapp_servicestatus_connect"] ?: false
            tvControlAppPromotionShowing = it["interapp_servicestatus_tvcontrol"] ?: false
            tvGoAppPromotionShowing = it["interapp_servicestatus_tvgo"] ?: false
        }
        // With no stored status data yet, the flags are kept and nothing is drawn.
        dashboardBillStatus?.let {
            (activity as? MainActivity)?.showLoadingDialog(false)
            requireView().findViewById<LinearLayout>(R.id.statusList).removeAllViews()
            getDataAndUpdateUi(
                it,
                connectAppPromotionShowing,
                tvControlAppPromotionShowing,
                tvGoAppPromotionShowing
            )
            // The service status parameters are logged after each redraw.
            statusViewModel.logServiceStatusAdditionalParams(it.serviceStatusResponse)
        }
    }

    /**
     * The view's link between statusViewModel and this fragment: Retry reloads the status, and
     * AppPromotionVisibility redraws the cards.
     */
    private fun onUiState(uiState: StatusUiState) {
        when (uiState) {
            is StatusUiState.Retry -> retryApiCall()
            is StatusUiState.AppPromotionVisibility -> setAppPromotionVisibility(uiState.appPromotionStatus)
            else -> {}
        }
    }

    /**
     * issueListener implements this. StatusIssueView and StatusNoIssueView receive it through
     * setListener.
     */
    interface StatusListener {
        fun onProblemTapped(type: String)
        fun onInprovingWifiLinkTapped(type: String)
    }
}
