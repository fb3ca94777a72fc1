/*
 * Drives a mobile home screen from shared view-model data. onViewCreated wires the views and
 * observers, then requests the balance. A successful balance is rendered and stored, then triggers
 * one follow-up request: card info for pay as you go or spend cap for contract. Each result is
 * kept in a field and re-runs showNotifications, which asks the main view model for cards; those
 * come back through its notifications LiveData into the carousel adapter. onResume registers the
 * message receiver and starts the one-minute sync loop; onPause undoes both, so the loop and
 * receiver only run while resumed.
 */
package com.jalvador.converged.ui.mobilehome

import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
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
import com.jalvador.converged.model.Notification
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.capping.MACappingLimitStatus
import com.jalvador.converged.model.mobile.capping.SpendControl
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.spendcap.GetSpendCapOrigin
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.allowance.AllowanceFragment
import com.jalvador.converged.ui.fmc.FmcBannerCustomView
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mobilehome.dialogs.PaygTopUpDialogFragment
import com.jalvador.converged.ui.mobilehome.model.MobileHomeViewType
import com.jalvador.converged.ui.notifications.BalanceType
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationCardListAdapter
import com.jalvador.converged.ui.notifications.SpendCapType
import com.jalvador.converged.util.AnimType
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.addFlingListener
import com.jalvador.converged.util.addScrollListener
import com.jalvador.converged.util.delete
import com.jalvador.converged.util.fadeIn
import com.jalvador.converged.util.translate
import com.jalvador.converged.views.HomeAllowanceRowView
import com.jalvador.converged.views.PageIndicatorView
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Home screen of a mobile account: the balance (pay as you go) or the allowances (contract), the
 * last sync time, the notification cards carousel and the marketing banner. Its data comes
 * through MainActivityViewModel (balance, card info, spend cap, cards) and MobileHomeViewModel.
 */
class MobileHomeFragment : Fragment() {

    lateinit var navController: NavController
    lateinit var mainViewModel: MainActivityViewModel
    private val mobileHomeViewModel: MobileHomeViewModel by lazy(
        MobileHomeViewModelProvider(this, null, MobileHomeViewModelStoreProvider(this), null)
    )
    private val preferenceUtils: IPreferenceUtils by lazy(MobileHomePreferenceLookup(this, null, null))
    private val args: MobileHomeFragmentArgs by NavArgsLazy(MobileHomeFragmentArgs::class, MobileHomeNavArgsProvider(this))

    private var balance: Balance? = null
    private var cardInfo: CardInfo? = null
    private var spendControl: SpendControl? = null
    /**
     * Zero means no successful balance has arrived yet; lastSyncedCheck does nothing while it
     * stays zero.
     */
    private var lastSyncTime = 0L
    /**
     * Guards the one-time part of showScreenViews (rating prompt checks, interaction timer reset,
     * entry animations), so it runs at most once per fragment instance even though showScreenViews
     * is called on every balance error and every ShowScreen state.
     */
    private var screenShown = false
    private var notificationAdapter: NotificationCardListAdapter? = null
    private var evdeDexSnackBar: Snackbar? = null
    /**
     * Runs on the main looper, so the sync label and reload it drives touch views on the UI
     * thread.
     */
    private val syncHandler = Handler(Looper.getMainLooper())
    /**
     * The one unit the handler posts: onResume posts it, lastSyncedCheck re-posts it after a
     * minute, and onPause and lastSyncedCheck remove pending copies, so at most one is queued.
     */
    private val lastSyncedRunnable = MobileHomeLastSyncedRunnable(this)
    /**
     * Registered for EVDEDEX_MESSAGE_ARRIVED in onResume and unregistered in onPause, so
     * broadcasts only reach it while the screen is resumed.
     */
    private val messageReceiver = MobileHomeMessageReceiver(this)

    /**
     * The balance arrives wrapped in a DataEvent; only its data is passed on, and onBalance
     * ignores a null result.
     */
    private val balanceObserver = Observer<DataEvent<Resource<BalanceHolder>>?> { onBalance(it?.data) }
    private val cardInfoObserver = Observer<Resource<CardInfo>?> { onCardInfo(it) }
    private val spendCapObserver = Observer<Resource<SpendControl>?> { onSpendCap(it) }
    private val uiStateObserver = Observer<MobileHomeUiState> { onUiState(it) }
    private val notificationsObserver = Observer<ArrayList<Notification>?> { onNotifications(it) }
    /**
     * onNotificationAction writes null back into the same LiveData to consume the action, and this
     * observer then receives that null, so it must skip it.
     */
    private val notificationActionObserver = Observer<NotificationAction?> { it?.let { action -> onNotificationAction(action) } }

    private val cardClickListener = object : NotificationCardListAdapter.NotificationButtonClickListener {
        override fun onButtonClick(action: NotificationAction) = onNotificationAction(action)

        // This variant carries a URL: the tap is reported with the card's carousel index before
        // the URL opens in the web view titled with the offers string.
        override fun onCardClick(action: NotificationAction, url: String, item: Notification) {
            mobileHomeViewModel.reportCarouselCardEvent(item, item.carouselIndex, "card_tapped", "Nav_Mobile_Home")
            navController.navigate(
                MobileHomeFragmentDirections.actionMobileHomeFragmentToWebviewFragment(url, getString(R.string.your_offers))
            )
        }

        override fun onCardClick(action: NotificationAction) = onNotificationAction(action)

        // Dismissal is recorded before the card is removed, so notifications[position] still reads
        // the card the user dismissed.
        override fun onDismiss(action: NotificationAction, position: Int) {
            val notifications = mainViewModel.notifications.value ?: return
            // A position from a stale adapter can be past the end of the current list; the
            // dismissal is then dropped instead of indexing out of range.
            if (position >= notifications.size) return
            // FMC offer cards are remembered by the offers manager through their xsusOffer; every
            // other action is recorded in the preference store.
            if (action == NotificationAction.FMC_OFFERS) {
                (activity as? MainActivity)?.getFmcXsusOffersManager()?.markFmcXsusOfferAsDismissed(notifications[position].xsusOffer)
            } else {
                preferenceUtils.actionNotification(action)
            }
            mainViewModel.notifications.delete(position)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_mobile_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        // Both lateinit fields are assigned here; onResume and all observers read them, and they
        // only run after onViewCreated.
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        mainViewModel.setAccountType("mobile")
        (activity as? MainActivity)?.showNavigationBar()

        // The enter transition is held back; the runnable given to OneShotPreDrawListener runs
        // once, just before the view's first draw.
        postponeEnterTransition()
        OneShotPreDrawListener.add(view, MobileHomePreDrawRunnable(view, this))

        view.findViewById<RecyclerView>(R.id.notificationRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addFlingListener()
            // Cards reported visible while scrolling are copied into a new list and logged as
            // card_viewed.
            addScrollListener { visible ->
                mobileHomeViewModel.reportCarouselCardEvents(ArrayList(visible), "card_viewed", "Nav_Mobile_Home")
            }
        }
        view.findViewById<HomeAllowanceRowView>(R.id.mobileDataRow).apply {
            setTitle(R.string.data)
            setIcon(R.drawable.ic_allowance_data)
        }
        view.findViewById<HomeAllowanceRowView>(R.id.mobileMinutesRow).apply {
            setTitle(R.string.minutes)
            setIcon(R.drawable.ic_allowance_minutes)
        }
        view.findViewById<HomeAllowanceRowView>(R.id.mobileTextsRow).apply {
            setTitle(R.string.texts)
            setIcon(R.drawable.ic_allowance_texts)
        }
        view.findViewById<ImageButton>(R.id.notificationIcon).setOnClickListener {
            mobileHomeViewModel.trackActionGA("Mobile_Home_Notifications")
            navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToNotificationsFragment())
        }
        view.findViewById<View>(R.id.accountsButton).setOnClickListener {
            navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToAccountPickerDialogFragment())
        }
        view.findViewById<View>(R.id.moreButton).setOnClickListener {
            navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToMoreFragment())
        }
        view.findViewById<View>(R.id.balanceClicker).setOnClickListener {
            mobileHomeViewModel.trackActionGA("Mobile_Home_Balance")
            // The top-up dialog gets a callback that opens the top-up screen; this clicker is only
            // visible for pay as you go, see renderBalance.
            PaygTopUpDialogFragment {
                navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToTopUpFragment())
            }.show(childFragmentManager, "PaygTopUpDialogFragment")
        }
        view.findViewById<View>(R.id.lastSyncedTooltip).setOnClickListener {
            TooltipDialogFragment.newInstance(TooltipDialogFragment.TooltipType.LAST_SYNCED)
                .show(childFragmentManager, "TooltipDialogFragment")
        }
        view.findViewById<View>(R.id.suspendedBanner).setOnClickListener {
            ServiceSuspendedDialogFragment.newInstance(MobileHomeDialogListener(this))
                .show(childFragmentManager, "ErrorDialog")
        }
        // Pull to refresh passes true, so the balance cache is cleared before fetching again.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).setOnRefreshListener { loadMobileData(true) }

        // All observers are bound to the view lifecycle, so they stop at onDestroyView and a
        // recreated view does not get duplicate observers.
        mobileHomeViewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)
        mainViewModel.balanceData.observe(viewLifecycleOwner, balanceObserver)
        mainViewModel.cardInfoData.observe(viewLifecycleOwner, cardInfoObserver)
        mainViewModel.spendCapData.observe(viewLifecycleOwner, spendCapObserver)
        mainViewModel.notifications.observe(viewLifecycleOwner, notificationsObserver)
        mainViewModel.notificationAction.observe(viewLifecycleOwner, notificationActionObserver)

        mobileHomeViewModel.getAppPromotionVisibility()
        mobileHomeViewModel.getMarketingBannerUrl("mobile")
        // false keeps any cached balance for the first load; only refreshes clear it.
        loadMobileData(false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Nav_Mobile_Home", this)
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(messageReceiver, IntentFilter("EVDEDEX_MESSAGE_ARRIVED"))
        }
        // Messages are requested on every resume, after the receiver is registered.
        mainViewModel.getEvdeDexMessages()
        // Posting instead of calling directly runs the first sync check on the next main loop
        // turn.
        syncHandler.post(lastSyncedRunnable)
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.stopInteractionTimer()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(messageReceiver) }
        syncHandler.removeCallbacks(lastSyncedRunnable)
        evdeDexSnackBar?.dismiss()
    }

    private fun loadMobileData(refresh: Boolean) {
        // With no context (fragment detached) nothing is requested and the cache is left alone.
        context?.let {
            if (refresh) mainViewModel.clearBalanceCache()
            mainViewModel.getBalance(ApiRequestHeaders.getMobileEndpoints(it))
        }
    }

    private fun onBalance(resource: Resource<BalanceHolder>?) {
        resource ?: return
        val view = view ?: return
        when (resource.status) {
            Resource.Status.LOADING -> (activity as? MainActivity)?.showLoadingDialog(true)
            Resource.Status.SUCCESS -> {
                view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
                // A success without data hides the loading UI but leaves lastSyncTime and the
                // rendered views as they were.
                val holder = resource.data ?: return
                // Stamped before rendering so lastSyncedCheck below sees a fresh time and does not
                // start another reload.
                lastSyncTime = System.currentTimeMillis()
                // renderBalance stores the balance field that isPayg reads next, so it must run
                // first.
                renderBalance(holder.selectedBalance)
                context?.let {
                    val endpoints = ApiRequestHeaders.getMobileEndpoints(it)
                    // The data kind this tariff does not request is marked available at once: pay
                    // as you go fetches card info and flags spend cap, contract does the reverse.
                    if (isPayg()) {
                        mainViewModel.getCardInfo(endpoints)
                        mobileHomeViewModel.setAvailableData(MobileHomeViewModel.MobileDataType.SPEND_CAP, true)
                    } else {
                        mainViewModel.getSpendCap(endpoints, GetSpendCapOrigin.MOBILE_HOME)
                        mobileHomeViewModel.setAvailableData(MobileHomeViewModel.MobileDataType.CARD_INFO, true)
                    }
                }
                mobileHomeViewModel.setAvailableData(MobileHomeViewModel.MobileDataType.BALANCE, true)
                // lastSyncTime is now set, so this updates the label and starts the one-minute
                // loop.
                lastSyncedCheck()
            }
            Resource.Status.ERROR -> {
                view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                (activity as? MainActivity)?.showLoadingDialog(false)
                // A token failure or HTTP 401 ends the mobile session instead of showing stale
                // data.
                if (resource.errorCode() == ErrorCode.TOKEN_FAIL || resource.errorCode() == ErrorCode.HTTP401) {
                    mobileSignOut()
                } else {
                    view.findViewById<TextView>(R.id.lastSynced).text = getString(R.string.mobile_home_balance_unavailable)
                    // Called even on error so the loading layout is swapped for the content.
                    showScreenViews()
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the stored balance field, so it reflects the last renderBalance call, not the balance
     * being handled.
     */
    private fun isPayg() = MATariffType.from(balance?.tariffType) == MATariffType.Payg

    private fun renderBalance(balance: Balance) {
        val view = view ?: return
        this.balance = balance
        // A null name becomes an empty string in the greeting.
        view.findViewById<TextView>(R.id.mobileEmoji).text = getString(R.string.mobile_home_greeting, balance.getName().orEmpty())
        view.findViewById<TextView>(R.id.homePackage).text = balance.tariffName
        view.findViewById<View>(R.id.suspendedBanner).visibility = if (balance.isSuspended) View.VISIBLE else View.GONE

        val payg = isPayg()
        // These four views are pay-as-you-go only and are hidden for contract tariffs.
        listOf(R.id.yourBalance, R.id.paygBalance, R.id.balanceArrow, R.id.balanceClicker).forEach {
            view.findViewById<View>(it).visibility = if (payg) View.VISIBLE else View.GONE
        }
        // Pence are turned into pounds with two decimals: 1234 gives £12.34, and a null amount
        // gives £0.00.
        view.findViewById<TextView>(R.id.paygBalance).text =
            String.format(Locale.UK, "£%.2f", (balance.balanceInPence ?: 0) / 100.0)

        renderAllowance(view.findViewById(R.id.mobileDataRow), balance, MAAllowanceType.Data)
        renderAllowance(view.findViewById(R.id.mobileMinutesRow), balance, MAAllowanceType.Calls)
        renderAllowance(view.findViewById(R.id.mobileTextsRow), balance, MAAllowanceType.Texts)

        view.findViewById<FmcBannerCustomView>(R.id.viewFmcUltimate).apply {
            visibility = if (FmcBannerCustomView.containsOomphUnlimitedOffer(balance.offerings)) View.VISIBLE else View.GONE
            // The banner is only rendered when an unlimited offer is present; otherwise it stays
            // hidden and unrendered.
            if (visibility == View.VISIBLE) render(activity, balance.offerings)
        }
        mobileHomeViewModel.logFMCStatusAdditionalParams(payg)

        balance.getRolloverAmount(true)?.let {
            // An unset LAST_SEEN_ROLLOVER reads as 0, so the first rollover always passes the
            // 30-day test.
            val lastSeen = preferenceUtils.getLong("LAST_SEEN_ROLLOVER") ?: 0L
            // The rollover dialog opens only if more than 30 days have passed since that time and
            // this fragment is the current destination, so the action is only used from its own
            // screen.
            if (System.currentTimeMillis() - lastSeen > TimeUnit.DAYS.toMillis(30) && navController.currentDestination?.id == R.id.mobileHomeFragment) {
                navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToRolloverDialogFragment())
            }
        }
        // Card info or spend cap may not have arrived yet; onCardInfo and onSpendCap call
        // showNotifications again when they do.
        showNotifications()
    }

    /**
     * One row per allowance kind: what is left of the total, with a chevron to its breakdown.
     */
    private fun renderAllowance(row: HomeAllowanceRowView, balance: Balance, type: MAAllowanceType) {
        // The home entry is matched by the enum name, and its totalId is looked up in the
        // allowance map; if either is missing the row is hidden.
        val allowanceType = balance.allowanceInfo?.home?.firstOrNull { it.name == type.name }
        val total = allowanceType?.let { balance.allowanceInfo?.allowancesMap()?.get(it.totalId) }
        if (total == null) {
            row.visibility = View.GONE
            return
        }
        row.visibility = View.VISIBLE
        // Unlimited wins over the kind-specific text; Data shows amount with unit, Calls shows
        // minutes, and any other kind is shown as texts.
        val breakdown = when {
            total.isUnlimited -> getString(R.string.mobile_home_unlimited)
            type == MAAllowanceType.Data -> getString(R.string.mobile_home_left_of,
                total.displayAmountAndUnit(total.amount), total.displayAmountAndUnit(total.total))
            type == MAAllowanceType.Calls -> getString(R.string.mobile_home_left_of,
                total.displayMinutes(total.amount), total.displayMinutes(total.total))
            else -> getString(R.string.mobile_home_left_of, total.displayTexts(total.amount), total.displayTexts(total.total))
        }
        row.setBreakdownText(breakdown)
        row.setChevron(true) {
            // Texts and any other kind map to NAME_TEXTS, which is also used in the tracked event
            // name, for example Mobile_Home_NAME_TEXTS value_Allowance.
            val name = when (type) {
                MAAllowanceType.Data -> AllowanceFragment.NAME_DATA
                MAAllowanceType.Calls -> AllowanceFragment.NAME_CALLS
                else -> AllowanceFragment.NAME_TEXTS
            }
            mobileHomeViewModel.trackActionGA("Mobile_Home_${name}_Allowance")
            navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToAllowanceFragment(name))
        }
        row.updateContentDescription(breakdown, type, true)
        // The percentage is truncated by toInt, so 67.9 fills the bar to 67.
        row.animateProgress(total.percentageRemaining.toInt(), 0L)
    }

    private fun onCardInfo(resource: Resource<CardInfo>?) {
        resource ?: return
        // Loading states are ignored, so stored card info is kept until a result arrives.
        if (resource.status == Resource.Status.LOADING) return
        cardInfo = resource.data
        // Card info is marked available on error too, so a failed lookup does not block the
        // screen.
        mobileHomeViewModel.setAvailableData(MobileHomeViewModel.MobileDataType.CARD_INFO, true)
        // An expired card clears the stored info, so the card-digits check in showNotifications
        // does not use it.
        if (resource.status == Resource.Status.ERROR && resource.errorCode() == ErrorCode.CARD_EXPIRED) cardInfo = null
        // The expired flag is checked on the error code alone, whatever the status.
        showNotifications(resource.errorCode() == ErrorCode.CARD_EXPIRED)
    }

    private fun onSpendCap(resource: Resource<SpendControl>?) {
        resource ?: return
        if (resource.status == Resource.Status.LOADING) return
        // On an error this stores null data, which showNotifications passes on as a missing spend
        // cap.
        spendControl = resource.data
        mobileHomeViewModel.setAvailableData(MobileHomeViewModel.MobileDataType.SPEND_CAP, true)
        showNotifications()
    }

    private fun showNotifications(cardExpired: Boolean = false) {
        // Nothing is shown until a balance has been rendered.
        val balance = balance ?: return
        if (isPayg()) {
            // Checked in order: limit reached, then not low (no warning), then expired card, then
            // no card digits, where null card info also counts. For example, a low balance with no
            // card info gives WARNING_NO_CARD.
            val balanceType = when {
                balance.limitReached() -> BalanceType.REACHED
                !balance.isLow -> BalanceType.NONE
                cardExpired -> BalanceType.WARNING_CARD_EXPIRED
                cardInfo?.cardDigits.isNullOrBlank() -> BalanceType.WARNING_NO_CARD
                else -> BalanceType.WARNING
            }
            mainViewModel.showPaygNotifications(balanceType)
        } else {
            // Only the first cap with an Active limit status counts; with none the type is NONE.
            val cap = spendControl?.spendCap?.spendCap?.firstOrNull { it.limitStatusEnum == MACappingLimitStatus.Active }
            val spendCapType = when {
                cap == null -> SpendCapType.NONE
                cap.limitReached() -> SpendCapType.REACHED
                cap.isLow -> SpendCapType.WARNING
                else -> SpendCapType.NONE
            }
            val dataType = balance.allowanceInfo?.home?.firstOrNull { it.name == MAAllowanceType.Data.name }
            val data = dataType?.let { balance.allowanceInfo?.allowancesMap()?.get(it.totalId) }
            // Unlimited or missing data gives NONE; zero or less left gives REACHED; the low flag
            // is read from the home entry, not from the total.
            val balanceType = when {
                data == null || data.isUnlimited -> BalanceType.NONE
                data.amount <= 0 -> BalanceType.REACHED
                dataType?.isLow == true -> BalanceType.WARNING
                else -> BalanceType.NONE
            }
            // A null spend control is passed separately, so the view model can tell a missing
            // spend cap from an inactive one.
            mainViewModel.showContractNotifications(spendCapType, spendControl == null, balance.isFMC, balanceType)
        }
        // Static offers are added for both tariff kinds after the tariff-specific cards.
        mainViewModel.addStaticMobileOffers(isPayg())
    }

    private fun onNotifications(notifications: ArrayList<Notification>?) {
        val view = view ?: return
        // A null list is shown as an empty carousel.
        val cards = notifications ?: arrayListOf()
        val recycler = view.findViewById<RecyclerView>(R.id.notificationRecyclerView)
        // The adapter is built once and kept in a field that outlives the view; its visibility
        // callback reads the field again for the item count.
        val adapter = notificationAdapter ?: NotificationCardListAdapter(cards, cardClickListener,
            object : NotificationCardListAdapter.PositionVisibleListener {
                override fun onItemVisible(visiblePos: Int) {
                    this@MobileHomeFragment.view?.findViewById<PageIndicatorView>(R.id.pageIndicator)
                        ?.updateIndicators(notificationAdapter?.itemCount ?: 0, visiblePos)
                }
            }).also { notificationAdapter = it; recycler.adapter = it }
        // After the view is recreated, the kept adapter is attached to the new RecyclerView here.
        if (recycler.adapter !== adapter) recycler.adapter = adapter
        adapter.updateDataset(cards)
        // Indicators restart at the first card whenever the data set changes.
        view.findViewById<PageIndicatorView>(R.id.pageIndicator).updateIndicators(cards.size, 0)
        mobileHomeViewModel.reportCarouselCardEventsWithIndex(cards, "card_viewed", "Nav_Mobile_Home")
        mobileHomeViewModel.setAvailableData(MobileHomeViewModel.MobileDataType.NOTIFICATIONS, true)
    }

    private fun onNotificationAction(action: NotificationAction) {
        // Clearing first makes the action one-shot: LiveData gives its current value to new
        // observers, so a kept action would navigate again when the view is recreated.
        mainViewModel.notificationAction.value = null
        when (action) {
            NotificationAction.SPENDCAPREACHED, NotificationAction.SPENDCAPWARNING, NotificationAction.SPENDCAPSETUP -> {
                val cap = spendControl?.spendCap?.spendCap?.firstOrNull { it.limitStatusEnum == MACappingLimitStatus.Active }
                // With no active cap the spend cap screen gets -1, -1.0f and a null start date.
                navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToSpendCapFragment(
                    cap?.limitValue ?: -1, cap?.usedValue ?: -1.0f, cap?.startDate))
            }
            NotificationAction.BALANCEWARNING, NotificationAction.BALANCEREACHED, NotificationAction.BALANCENOCARDWARNING,
            NotificationAction.BALANCECARDEXPIREDWARNING ->
                navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToTopUpFragment())
            NotificationAction.DATALOWWARNING, NotificationAction.DATAZERO ->
                navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToAllowanceFragment(AllowanceFragment.NAME_DATA))
            NotificationAction.SECURITYLOCK, NotificationAction.BIOMETRICS ->
                navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToSecurityLockFragment())
            NotificationAction.PUSH_NOTIFICATIONS ->
                navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToNotificationPreferencesFragment())
            NotificationAction.ADD_MOBILE_ACCOUNT, NotificationAction.CABLEAUTHEXPIRED ->
                (activity as? MainActivity)?.openLoginScreen(null, mainViewModel.isMfa())
            else -> {}
        }
    }

    private fun onUiState(state: MobileHomeUiState) {
        val view = view ?: return
        when (state) {
            is MobileHomeUiState.ShowScreen -> showScreenViews()
            is MobileHomeUiState.MarketingBanner -> if (state.url.isNotBlank()) {
                view.findViewById<WebView>(R.id.mobileBanner).loadUrl(state.url)
                view.findViewById<View>(R.id.bannerLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the home views once the balance, card info and spend cap are in; on the first show
     * after sign-in each view comes in with its own animation and delay.
     */
    fun showScreenViews() {
        val view = view ?: return
        // These two visibility changes run on every call, unlike the once-only part after the
        // screenShown guard.
        view.findViewById<View>(R.id.loadingLayout).visibility = View.GONE
        view.findViewById<View>(R.id.swipeToRefreshLayout).visibility = View.VISIBLE
        if (screenShown) return
        screenShown = true
        MobileRatingManager.instance?.run {
            homeLoaded()
            validateMobilePromptRules()
        }
        (activity as? MainActivity)?.resetInteractionTimer()
        // The once-only setup still runs when animation is off; only the per-view animations are
        // skipped.
        if (!args.animateHomeScreen) return
        MobileHomeViewType.values().forEach { type ->
            val typeView = view.findViewById<View>(type.viewId) ?: return@forEach
            when (type.animType) {
                AnimType.FADE -> fadeIn(type.duration, type.delay, typeView)
                // Vertical slides start one view height above and end in place; horizontal slides
                // start one width to the right.
                AnimType.SLIDE_VERTICAL -> translate(type.duration, type.delay, type.animType, -typeView.height.toFloat(), 0f, typeView)
                AnimType.SLIDE_HORIZONTAL -> translate(type.duration, type.delay, type.animType, typeView.width.toFloat(), 0f, typeView)
                AnimType.PROGRESS_BAR -> {}
            }
        }
    }

    /**
     * Updates the last synced label and, once the data is older than the refresh timeout,
     * fetches it again. Runs every minute while the screen is resumed.
     */
    fun lastSyncedCheck() {
        val view = view ?: return
        // Removing any queued copy first stops calls from onBalance and from the runnable stacking
        // two loops.
        syncHandler.removeCallbacks(lastSyncedRunnable)
        // Returns without rescheduling, so the loop only starts after the first successful
        // balance.
        if (lastSyncTime == 0L) return
        val now = System.currentTimeMillis()
        // Relative time has minute resolution, giving text like 5 minutes ago.
        view.findViewById<TextView>(R.id.lastSynced).text = getString(R.string.mobile_home_last_synced,
            DateUtils.getRelativeTimeSpanString(lastSyncTime, now, DateUtils.MINUTE_IN_MILLIS))
        // With a refreshTimeout of 15 and a sync 16 minutes old, a refresh is requested;
        // lastSyncTime only moves on a successful balance, so while fetches fail a reload is
        // requested on each tick.
        if (now - lastSyncTime > TimeUnit.MINUTES.toMillis(mainViewModel.refreshTimeout)) {
            loadMobileData(true)
        }
        syncHandler.postDelayed(lastSyncedRunnable, TimeUnit.MINUTES.toMillis(1))
    }

    /**
     * Marks the app session inactive, clears the mobile data and its loaded flag, then returns to
     * the landing screen.
     */
    fun mobileSignOut() {
        JalvaDorApp.instance.sessionActive = false
        mainViewModel.clearAllMobileData()
        mainViewModel.setLoaded("MOBILE_LOADED", false)
        navController.navigate(MobileHomeFragmentDirections.actionMobileHomeFragmentToLandingFragment())
    }

    fun showEvdeDexSnackBar() {
        val view = view ?: return
        // Kept in a field so onPause can dismiss it.
        evdeDexSnackBar = Snackbar.make(view, getString(R.string.new_chat_message), Snackbar.LENGTH_LONG).apply {
            setAction(getString(R.string.view)) {
                mobileHomeViewModel.trackClickEvdeDexSnackBar()
                navController.navigate(R.id.evdeDexFragment)
            }
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Only swipe dismissals are tracked; timeouts and action taps are not.
                    if (event == DISMISS_EVENT_SWIPE) mobileHomeViewModel.trackDismissEvdeDexSnackBar()
                }
            })
            show()
        }
    }
}
