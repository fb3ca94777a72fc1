/*
 * Drives the home screen of a cable account. onViewCreated wires the clicks and observes the main
 * view model's LiveData (dashboard and bill, cable login and refresh tokens, notification cards
 * and actions) and the home view model's UI state. It then fires the first requests. A token
 * result requests the dashboard again with that token. A dashboard result renders the greeting,
 * package, services, last bill and FMC banner, and marks that data as available in the home view
 * model, whose ShowScreen state reveals the views. Two flags keep each kind of error dialog from
 * being shown twice at the same time.
 */
package com.jalvador.converged.ui.cablehome

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavArgsLazy
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import com.google.android.material.snackbar.Snackbar
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.cablehome.model.CableHomeViewType
import com.jalvador.converged.ui.fmc.FmcBannerCustomView
import com.jalvador.converged.ui.mainactivity.ApiErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.getLoginHttpHeaders
import com.jalvador.converged.ui.mainactivity.getLoginOAuthParams
import com.jalvador.converged.ui.mainactivity.getLoginUrl
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationCardListAdapter
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.addFlingListener
import com.jalvador.converged.util.addScrollListener
import com.jalvador.converged.util.delete
import com.jalvador.converged.util.AnimType
import com.jalvador.converged.util.fadeIn
import com.jalvador.converged.util.translate
import com.jalvador.converged.util.buildCableApiErrorDialog
import com.jalvador.converged.util.printPackageName
import com.jalvador.converged.views.PageIndicatorView
import kotlin.jvm.internal.Ref

/**
 * Home screen of a cable account: the package and its services, the latest bill, the notification
 * cards carousel and the marketing banner. Its data comes through MainActivityViewModel
 * (dashboard and bill, tokens, cards) and CableHomeViewModel (remote flags, analytics).
 */
class CableHomeFragment : Fragment() {

    /**
     * Assigned in onViewCreated. Clicks, observers and handleLine rows only use it after that
     * point.
     */
    lateinit var navController: NavController
    /**
     * Assigned in onViewCreated, before any observer or click can fire. onResume and onPause use
     * it as well.
     */
    lateinit var mainViewModel: MainActivityViewModel
    val cableHomeViewModel: CableHomeViewModel by lazy(
        SharedViewModelProvider(this, null, SharedViewModelStoreProvider(this), null)
    )
    private val preferenceUtils: IPreferenceUtils by lazy(InjectPreferenceUtilsProvider(this, null, null))
    private val args: CableHomeFragmentArgs by NavArgsLazy(CableHomeFragmentArgs::class, NavArgsBundleProvider(this))

    /**
     * While this is true, showApiErrorDialog shows nothing. The status dialog's retry button sets
     * it back to false.
     */
    var isStatusErrorDialogDisplaying = false
    /**
     * While this is true, showErrorDialog shows nothing. Within this class it is only ever set to
     * true.
     */
    var isErrorDialogShowing = false
    /**
     * Cleared on each dashboard render before the service labels are built. It is read when the TV
     * 360 state arrives and when FMC offers are set up.
     */
    var userHasTvProduct = false
    /**
     * Comes from the last rendered dashboard; it is false until one loads or when the flag is
     * missing.
     */
    private var isOomphUltimate = false
    /**
     * Makes showScreenViews run its one-time work only once per fragment instance, even when
     * ShowScreen comes again.
     */
    private var screenShown = false
    /**
     * Created by the first onNotifications call and reused after that, so the RecyclerView keeps
     * one adapter.
     */
    private var notificationAdapter: NotificationCardListAdapter? = null
    /**
     * Kept so onPause can dismiss a snackbar that is still on screen.
     */
    private var evdeDexSnackBar: Snackbar? = null
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private val messageReceiver = CableHomeFragmentMessageReceiver(this)

    private val dialogListener = MobileLoginDialogListener(this)

    /**
     * The flag is cleared before the retry, so a new failure can open the dialog again.
     */
    private val statusErrorListener = object : ApiErrorDialogFragment.ServiceStatusListener {
        override fun onButtonTapped() {
            isStatusErrorDialogDisplaying = false
            cableHomeViewModel.retryApiCall()
        }

        // Forwards to the top-level onCableLinkTapped with this fragment, the same call that some
        // notification actions make.
        override fun onCableLinkTapped(textResId: Int) = onCableLinkTapped(this@CableHomeFragment, textResId)
    }

    private val dashboardObserver = Observer<Resource<DashboardAndBill>?> { onDashboardResult(it) }
    /**
     * MainActivity consumes each login event first (and shows its errors), so this reads the data
     * of each new event, not the one held before the view was made, and leaves errors to it.
     */
    private var staleCableLogin: DataEvent<Resource<OAuthToken>>? = null
    private val cableLoginObserver = Observer<DataEvent<Resource<OAuthToken>>?> {
        it?.takeIf { event -> event !== staleCableLogin && event.data.status != Resource.Status.ERROR }
            ?.let { event -> onTokenResult(event.data) }
    }
    /**
     * The refresh token held when the view is made, skipped by identity, so a token from an
     * earlier view does not trigger a dashboard request again. Unlike the login observer, errors
     * here reach onTokenResult and show a dialog.
     */
    private var staleRefreshToken: Resource<OAuthToken>? = null
    private val refreshTokenObserver = Observer<Resource<OAuthToken>?> {
        it?.takeIf { token -> token !== staleRefreshToken }?.let { token -> onTokenResult(token) }
    }
    private val uiStateObserver = Observer<CableHomeUiState> { onUiState(it) }
    private val notificationsObserver = Observer<ArrayList<Notification>?> { onNotifications(it) }
    /**
     * Null values are skipped, because onNotificationAction sets the LiveData back to null after
     * it handles an action.
     */
    private val notificationActionObserver = Observer<NotificationAction?> { it?.let { action -> onNotificationAction(action) } }

    private val cardClickListener = object : NotificationCardListAdapter.NotificationButtonClickListener {
        override fun onButtonClick(action: NotificationAction) = onNotificationAction(action)

        // Reports the tap with the card's carousel index, then opens the url in the web view under
        // the offers title.
        override fun onCardClick(action: NotificationAction, url: String, item: Notification) {
            cableHomeViewModel.reportCarouselCardEvent(item, item.carouselIndex, "card_tapped", "Nav_Cable_Home")
            navController.navigate(
                CableHomeFragmentDirections.actionCableHomeFragmentToWebviewFragment(url, getString(R.string.your_offers))
            )
        }

        override fun onCardClick(action: NotificationAction) = onNotificationAction(action)

        // The position is checked against the current LiveData list rather than the adapter's
        // list. An FMC offer card is marked as dismissed by the offers manager, and any other card
        // records its action in preferences. The card is then deleted from the LiveData list,
        // which redraws the carousel.
        override fun onDismiss(action: NotificationAction, position: Int) {
            val notifications = mainViewModel.notifications.value ?: return
            if (position >= notifications.size) return
            val card = notifications[position]
            if (action == NotificationAction.FMC_OFFERS) {
                (activity as? MainActivity)?.getFmcXsusOffersManager()?.markFmcXsusOfferAsDismissed(card.xsusOffer)
            } else {
                preferenceUtils.actionNotification(action)
            }
            mainViewModel.notifications.delete(position)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_cable_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        // Tells the shared view model that the cable account is active before any request is made.
        mainViewModel.setAccountType("cable")
        (activity as? MainActivity)?.showNavigationBar()

        // Holds the enter transition until the runnable, which OneShotPreDrawListener runs once
        // just before the view's first draw.
        postponeEnterTransition()
        OneShotPreDrawListener.add(view, StartPostponedEnterTransitionRunnable(view, this))

        view.findViewById<RecyclerView>(R.id.notificationRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addFlingListener()
            // Each scroll reports the visible cards as viewed; they are copied into a new list
            // first.
            addScrollListener { visible ->
                cableHomeViewModel.reportCarouselCardEvents(ArrayList(visible), "card_viewed", "Nav_Cable_Home")
            }
        }
        view.findViewById<ImageButton>(R.id.notificationIcon).setOnClickListener {
            cableHomeViewModel.trackActionGA("Cable_Home_Notifications")
            navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToNotificationsFragment())
        }
        view.findViewById<View>(R.id.accountsButton).setOnClickListener {
            navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToAccountPickerDialogFragment())
        }
        view.findViewById<View>(R.id.moreButton).setOnClickListener {
            navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToMoreFragment())
        }
        view.findViewById<View>(R.id.tv360Button).setOnClickListener {
            navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToTv360Fragment())
        }
        view.findViewById<View>(R.id.accountNumber).setOnClickListener {
            // Without a loaded dashboard the account number is null and the site reference falls
            // back to 0.
            val dashboard = mainViewModel.dashboardAndBillData.value?.data
            navController.navigate(
                CableHomeFragmentDirections.actionCableHomeFragmentToCableAccountDetailsFragment(
                    dashboard?.getAccountNumber(), dashboard?.getSiteReference() ?: 0L
                )
            )
        }
        view.findViewById<View>(R.id.yourLastBill).setOnClickListener {
            (activity as? MainActivity)?.tapCableBottomNavigationBar(R.id.billsFragment)
        }
        view.findViewById<View>(R.id.servicesStatus).setOnClickListener {
            navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToStatusFragment())
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).setOnRefreshListener {
            // Pull-to-refresh requests a fresh dashboard with no new token.
            requestDashboard(null, true)
        }

        cableHomeViewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)
        mainViewModel.dashboardAndBillData.observe(viewLifecycleOwner, dashboardObserver)
        // Read before observe, because LiveData delivers the held value straight away; the
        // observer skips that same object by identity.
        staleCableLogin = mainViewModel.cableTokenLiveData.value
        mainViewModel.cableTokenLiveData.observe(viewLifecycleOwner, cableLoginObserver)
        staleRefreshToken = mainViewModel.refreshTokenLiveData.value
        mainViewModel.refreshTokenLiveData.observe(viewLifecycleOwner, refreshTokenObserver)
        mainViewModel.notifications.observe(viewLifecycleOwner, notificationsObserver)
        mainViewModel.notificationAction.observe(viewLifecycleOwner, notificationActionObserver)

        // These home view model requests feed the uiState observer registered above. Each state
        // arrives through onUiState.
        cableHomeViewModel.changePushNotificationUser(preferenceUtils.getString("HOUSEHOLD_ID"))
        cableHomeViewModel.getAppPromotionVisibility()
        cableHomeViewModel.getMarketingBannerUrl("cable")
        cableHomeViewModel.getTv360Customer()
        // The first load passes refresh as false. Token results and pull-to-refresh pass true.
        requestDashboard(null, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Nav_Cable_Home", this)
        context?.let {
            // New chat messages only reach this receiver while the screen is resumed. They are
            // fetched again on every resume.
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(messageReceiver, IntentFilter("EVDEDEX_MESSAGE_ARRIVED"))
        }
        mainViewModel.getEvdeDexMessages()
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.stopInteractionTimer()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(messageReceiver) }
        evdeDexSnackBar?.dismiss()
    }

    /**
     * Does nothing when there is no context, for example after the fragment detaches.
     */
    private fun requestDashboard(token: OAuthToken?, refresh: Boolean) {
        context?.let {
            mainViewModel.getDashboardAndBill(ApiRequestHeaders.getServiceEndpoints(it), token, refresh)
        }
    }

    private fun onDashboardResult(resource: Resource<DashboardAndBill>?) {
        // Null values and results that arrive with no view are ignored.
        resource ?: return
        val view = view ?: return
        when (resource.status) {
            Resource.Status.LOADING -> (activity as? MainActivity)?.showLoadingDialog(true)
            Resource.Status.SUCCESS -> {
                view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
                resource.data?.let { renderDashboard(it) }
                // Marked available on error as well, so a failed dashboard still counts toward
                // showing the screen.
                cableHomeViewModel.setAvailableData(CableHomeViewModel.CableDataType.DASHBOARD_AND_BILL, true)
            }
            Resource.Status.ERROR -> {
                view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
                view.findViewById<View>(R.id.viewBillsApiErrorWarning).visibility = View.VISIBLE
                // No internet opens a dialog tied to the dashboard action. A 401 or token failure
                // refreshes the token, and the refresh observer then requests the dashboard with
                // the new token. Any other error opens the status dialog once.
                when (resource.errorCode()) {
                    ErrorCode.NO_INTERNET -> resource.errorResponse?.let {
                        showErrorDialog(ErrorDialogFragment.Factory.newInstance(it, dialogListener, Action.DASHBOARD))
                    }
                    ErrorCode.HTTP401, ErrorCode.TOKEN_FAIL -> mainViewModel.refreshToken()
                    else -> showApiErrorDialog(resource.errorResponse)
                }
                cableHomeViewModel.setAvailableData(CableHomeViewModel.CableDataType.DASHBOARD_AND_BILL, true)
            }
            else -> {}
        }
    }

    private fun renderDashboard(dashboardAndBill: DashboardAndBill) {
        val view = view ?: return
        val success = dashboardAndBill.dashboard?.dashboardResponse?.success
        // Products are sorted before anything uses them, so the package name and the labels follow
        // that order. A missing response gives an empty list.
        val products = success?.productDetails?.sorted().orEmpty()
        isOomphUltimate = success?.accountDetails?.isOomphUltimate ?: false
        if (success?.accountDetails?.accountSuspended == true) CableRatingManager.instance?.accountSuspended()
        // Held in a Ref that the label function receives. Its element is read only after the
        // labels are built.
        val isOomph = Ref.BooleanRef().apply { element = success?.accountDetails?.isOomph ?: false }

        view.findViewById<TextView>(R.id.cableEmoji).text =
            getString(R.string.cable_home_greeting, success?.customerDetails?.firstname.orEmpty())
        view.findViewById<TextView>(R.id.homePackage).text = products.printPackageName()
        view.findViewById<TextView>(R.id.accountNumber).text =
            getString(R.string.cable_home_account_number, dashboardAndBill.getAccountNumber().orEmpty())
        // All three service rows are hidden and the TV flag is cleared before labelling, so a
        // render never keeps rows or flags from an earlier dashboard.
        listOf(R.id.broadbandLine, R.id.tvLine, R.id.phoneLine).forEach { view.findViewById<View>(it).visibility = View.GONE }
        userHasTvProduct = false
        view.findViewById<TextView>(R.id.servicesLabel).text =
            products.joinToString(", ", transform = CableServiceLabelFunction(isOomph, this))
        // Hidden on each render. A later ShowTv360Customer state shows the button only if a TV
        // product was found.
        view.findViewById<View>(R.id.tv360Button).visibility = View.GONE

        // The first statement in the list is taken as the latest bill.
        val latestBill = dashboardAndBill.billResponse?.customerStatementList?.firstOrNull()
        // A missing bill response shows the warning even when the dashboard itself loaded.
        view.findViewById<View>(R.id.viewBillsApiErrorWarning).visibility =
            if (dashboardAndBill.billResponse == null) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.yourLastBillAmount).text =
            latestBill?.let { getString(R.string.cable_home_bill_amount, it.latestBillAmount) } ?: ""

        val fmcOffers = mainViewModel.fetchBalanceData()?.selectedBalance?.offerings
        view.findViewById<FmcBannerCustomView>(R.id.viewFmcUltimate).apply {
            // The banner is visible only when the offers include the Oomph unlimited offer, and it
            // is rendered only when it is visible and the offers are not null.
            visibility = if (FmcBannerCustomView.containsOomphUnlimitedOffer(fmcOffers)) View.VISIBLE else View.GONE
            if (fmcOffers != null && visibility == View.VISIBLE) render(activity, fmcOffers)
        }

        cableHomeViewModel.logCableUserProperties(products.printPackageName(), products)
        cableHomeViewModel.logFMCStatusAdditionalParams(isOomph.element, isOomphUltimate)
        preferenceUtils.putString("SAVED_PACKAGE_CABLE_NAME", products.printPackageName())

        // Card set-up gets both FMC flags combined into one value.
        mainViewModel.showCableNotifications(null, isOomph.element || isOomphUltimate)
        mainViewModel.addStaticCableOffers()
    }

    /**
     * Shows a service row as a link to its package page. The drawable is the row's icon.
     */
    fun handleLine(line: TextView, serviceName: String, drawable: Int, url: String) {
        // The drawable goes at the start of the row, before the text.
        line.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
        line.setOnClickListener {
            cableHomeViewModel.trackActionGA("Cable_Home_${serviceName}_Package")
            // The TV row's tag is set by the CustomerIsTv2 and CustomerIsNotTv2 states and is read
            // at tap time. A missing tag counts as not TV2.
            val isTv2 = serviceName == ServiceCategoryType.TV.name && line.tag == true
            navController.navigate(
                CableHomeFragmentDirections.actionCableHomeFragmentToCablePackageDetailsFragment(serviceName, url, drawable, isTv2)
            )
        }
    }

    /**
     * Greys out a service row that can't be opened, for users whose package pages are not shown.
     */
    fun adjustTint(line: TextView) {
        // Removing the listener makes the greyed row inert as well.
        line.setTextColor(ContextCompat.getColor(line.context, R.color.light_grey))
        line.setOnClickListener(null)
    }

    private fun onTokenResult(resource: Resource<OAuthToken>) {
        when (resource.status) {
            Resource.Status.LOADING -> (activity as? MainActivity)?.showLoadingDialog(true)
            Resource.Status.SUCCESS -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // A successful token requests the dashboard with refresh, using that token.
                resource.data?.let { requestDashboard(it, true) }
            }
            Resource.Status.ERROR -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // No internet opens a dialog tied to the cable token action; any other error opens
                // the status dialog.
                if (resource.errorCode() == ErrorCode.NO_INTERNET) {
                    resource.errorResponse?.let {
                        showErrorDialog(ErrorDialogFragment.Factory.newInstance(it, dialogListener, Action.CABLE_TOKEN))
                    }
                } else {
                    showApiErrorDialog(resource.errorResponse)
                }
            }
            else -> {}
        }
    }

    private fun onUiState(state: CableHomeUiState) {
        // States that arrive while there is no view are dropped.
        val view = view ?: return
        when (state) {
            is CableHomeUiState.GetCableData -> makeCableLoginRequest()
            is CableHomeUiState.Retry -> state.event.consume()?.let { requestDashboard(it, true) }
            is CableHomeUiState.ShowScreen -> showScreenViews()
            is CableHomeUiState.NotificationIcon ->
                view.findViewById<View>(R.id.notificationIcon).visibility = if (state.visible) View.VISIBLE else View.GONE
            is CableHomeUiState.MarketingBanner -> {
                if (state.url.isNotBlank()) {
                    view.findViewById<WebView>(R.id.cableBanner).loadUrl(state.url)
                    view.findViewById<View>(R.id.cableBannerLayout).visibility = View.VISIBLE
                }
                cableHomeViewModel.setAvailableData(CableHomeViewModel.CableDataType.MARKETING_BANNER, true)
            }
            is CableHomeUiState.ShowTv360Customer ->
                view.findViewById<View>(R.id.tv360Button).visibility = if (userHasTvProduct) View.VISIBLE else View.GONE
            is CableHomeUiState.HideTv360Customer -> view.findViewById<View>(R.id.tv360Button).visibility = View.GONE
            is CableHomeUiState.CustomerIsTv2 -> view.findViewById<View>(R.id.tvLine).tag = true
            is CableHomeUiState.CustomerIsNotTv2 -> view.findViewById<View>(R.id.tvLine).tag = false
        }
    }

    private fun onNotifications(notifications: ArrayList<Notification>?) {
        val view = view ?: return
        // A null list is treated as no cards.
        val cards = notifications ?: arrayListOf()
        (activity as? MainActivity)?.getFmcXsusOffersManager()?.let { manager ->
            if (!manager.checkFmcXsusOfferAlreadyExists(cards)) {
                // When the manager adds FMC offers, the extended list is posted back to the
                // LiveData, which delivers it to this method again. There the exists check passes
                // and the list is drawn, so the early return avoids drawing it twice.
                manager.setUp(userHasTvProduct, isOomphUltimate, cards)?.let { offers ->
                    cards.addAll(offers)
                    mainViewModel.notifications.value = cards
                    return
                }
            }
        }
        val recycler = view.findViewById<RecyclerView>(R.id.notificationRecyclerView)
        // The adapter is created on the first call only. Later calls reuse it and swap its
        // dataset.
        val adapter = notificationAdapter ?: NotificationCardListAdapter(cards, cardClickListener,
            object : NotificationCardListAdapter.PositionVisibleListener {
                override fun onItemVisible(visiblePos: Int) {
                    // The item count is read when the callback fires, so it reflects the current
                    // dataset.
                    this@CableHomeFragment.view?.findViewById<PageIndicatorView>(R.id.pageIndicator)
                        ?.updateIndicators(notificationAdapter?.itemCount ?: 0, visiblePos)
                }
            }).also { notificationAdapter = it; recycler.adapter = it }
        adapter.updateDataset(cards)
        // The page indicator is reset to the first card on every update.
        view.findViewById<PageIndicatorView>(R.id.pageIndicator).updateIndicators(cards.size, 0)
        view.findViewById<TextView>(R.id.subNotification).text =
            resources.getQuantityString(R.plurals.cable_home_notifications, cards.size, cards.size)
        cableHomeViewModel.reportCarouselCardEventsWithIndex(cards, "card_viewed", "Nav_Cable_Home")
        cableHomeViewModel.setAvailableData(CableHomeViewModel.CableDataType.NOTIFICATION, true)
    }

    private fun onNotificationAction(action: NotificationAction) {
        // Cleared first, so the LiveData does not replay the action to a recreated view.
        mainViewModel.notificationAction.value = null
        when (action) {
            NotificationAction.MOBILEAUTHEXPIRED, NotificationAction.ADD_CABLE_ACCOUNT ->
                onCableLinkTapped(this, R.string.signin_to_mobile)
            NotificationAction.SECURITYLOCK, NotificationAction.BIOMETRICS ->
                navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToSecurityLockFragment())
            NotificationAction.PUSH_NOTIFICATIONS ->
                navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToNotificationPreferencesFragment())
            NotificationAction.DIRECT_DEBIT_DETAILS -> (activity as? MainActivity)?.tapCableBottomNavigationBar(R.id.billsFragment)
            NotificationAction.OOMPH_SERVICE_DOWN ->
                navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToStatusFragment())
            NotificationAction.ORDER, NotificationAction.APPOINTMENT ->
                (activity as? MainActivity)?.tapCableBottomNavigationBar(R.id.moreFragment)
            else -> {}
        }
    }

    /**
     * Shows the home views once every section has its data; on the first show after sign-in each
     * view comes in with its own animation and delay. ShowScreen may arrive more than once.
     */
    fun showScreenViews() {
        val view = view ?: return
        view.findViewById<View>(R.id.loadingLayout).visibility = View.GONE
        view.findViewById<View>(R.id.swipeToRefreshLayout).visibility = View.VISIBLE
        // Loading and content visibility switch on every call; the rating checks, the timer reset
        // and the animations run only once.
        if (screenShown) return
        screenShown = true
        CableRatingManager.instance?.run {
            homeLoaded()
            validateCablePromptRules()
        }
        (activity as? MainActivity)?.resetInteractionTimer()
        // With animateHomeScreen false, the views appear without animation.
        if (!args.animateHomeScreen) return
        CableHomeViewType.values().forEach { type ->
            val typeView = view.findViewById<View>(type.viewId) ?: return@forEach
            when (type.animType) {
                AnimType.FADE -> fadeIn(type.duration, type.delay, typeView)
                // Slides down from its own height above: a view 120 pixels tall moves from -120 to
                // 0. The horizontal slide moves the view in from its own width to the right.
                AnimType.SLIDE_VERTICAL -> translate(type.duration, type.delay, type.animType, -typeView.height.toFloat(), 0f, typeView)
                AnimType.SLIDE_HORIZONTAL -> translate(type.duration, type.delay, type.animType, typeView.width.toFloat(), 0f, typeView)
                AnimType.PROGRESS_BAR -> {}
            }
        }
    }

    fun showEvdeDexSnackBar() {
        val view = view ?: return
        evdeDexSnackBar = Snackbar.make(view, getString(R.string.new_chat_message), Snackbar.LENGTH_LONG).apply {
            setAction(getString(R.string.view)) {
                cableHomeViewModel.trackClickEvdeDexSnackBar()
                navController.navigate(R.id.evdeDexFragment)
            }
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Only swipe dismissals are tracked; timeouts and the action button are not.
                    if (event == DISMISS_EVENT_SWIPE) cableHomeViewModel.trackDismissEvdeDexSnackBar()
                }
            })
            show()
        }
    }

    fun makeCableLoginRequest() {
        // Without a saved user name the user is sent to the landing screen. With one, the login
        // result comes back through cableLoginObserver.
        val userName = preferenceUtils.getStringEncrypted("CABLE_USER_NAME")
        if (userName != null) {
            mainViewModel.cableLoginRequest(getLoginHttpHeaders(), getLoginOAuthParams(userName),
                getLoginUrl(mainViewModel.isMfa()), mainViewModel.isMfa())
        } else {
            navigateToLandingScreen()
        }
    }

    fun navigateToLandingScreen() {
        (activity as? MainActivity)?.hideNavigationBar()
        navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToLandingFragment())
    }

    private fun showErrorDialog(dialog: DialogFragment) {
        // Only one dialog of this kind is shown; while the flag is set, later errors are dropped.
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            activity?.supportFragmentManager?.let { dialog.show(it, "ErrorDialog") }
        }
    }

    private fun showApiErrorDialog(errorResponse: ErrorResponse?) {
        if (!isStatusErrorDialogDisplaying) {
            isStatusErrorDialogDisplaying = true
            // The dialog's content depends on whether a mobile account exists and is signed in.
            val dialog = buildCableApiErrorDialog(statusErrorListener, mainViewModel.isMobileAccountExisting(),
                mainViewModel.isMobileSignedIn(), errorResponse)
            activity?.supportFragmentManager?.let { dialog.show(it, "ErrorDialog") }
        }
    }
}
