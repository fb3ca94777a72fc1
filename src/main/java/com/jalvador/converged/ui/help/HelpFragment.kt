/*
 * Builds the help screen and keeps its cards in step with two view models. helpViewModel, shared
 * with the host activity, supplies chat-card state, urgent alerts, opening hours and promotion
 * flags through LiveData that the fragment observes. mainViewModel supplies account type, balance,
 * bill data and chat messages. Setup runs in order: onAttach checks the host, onViewCreated
 * creates mainViewModel and lays out account-specific cards, onActivityCreated wires observers and
 * clicks and requests data, and onResume logs screens and refetches messages. Click handlers live
 * in the companion object and take the fragment explicitly, sending the user to help categories,
 * chat, FAQs, web pages or store links.
 */
package com.jalvador.converged.ui.help

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.help.UrgentHelpAlert
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.help.categories.CableCategories
import com.jalvador.converged.ui.help.categories.CableCategoriesResponse
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.IntentUtils
import com.jalvador.converged.util.NetworkUtil
import com.jalvador.converged.util.navigateToGooglePlay
import com.jalvador.converged.util.visible
import com.jalvador.converged.util.firebase.remoteconfig.HelpCategoryType
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.views.HelpItemView
import com.jalvador.converged.views.PromotionBannerItemView
import analytics.events.AnalyticsTracker
import navigation.NavigationActions
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The host activity must implement IWebRedirectListener, which onAttach checks. Several paths
 * write to the ask-question prompt and the continue-chatting card: both observers,
 * onActivityCreated and onResume. Whichever runs last decides what is shown.
 */
class HelpFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so other fragments of the
     * same activity see the same state and LiveData.
     */
    private val helpViewModel: HelpViewModel by sharedViewModel()
    /**
     * Assigned in onViewCreated. onActivityCreated and onResume read it later, so moving the
     * assignment after them would throw for an uninitialised lateinit.
     */
    lateinit var mainViewModel: MainActivityViewModel
    /**
     * Looked up in onActivityCreated. Every navigation call, including those in the companion
     * handlers, needs it set first.
     */
    private lateinit var navController: NavController
    /**
     * Stays false until a ChatCardVisibility state arrives. evdeDexMessages reads it to decide
     * whether the ask-question prompt may reappear.
     */
    private var shouldEvdeDexShow: Boolean = false
    /**
     * True only when accountTypeLiveData holds exactly "mobile" at onActivityCreated; a null or
     * "cable" value leaves it false. It picks the Mobile or Cable analytics event names, and in
     * evdeDexMessages it decides whether an empty list hides the continue card.
     */
    private var isMobileUser: Boolean = false
    /**
     * These four flags record whether each promotion banner was on screen at the last scroll
     * callback, so content_viewed fires on the move into view rather than on every scroll step.
     * Example: the banner enters view, so it logs and the flag becomes true; further scrolling
     * while it stays visible logs nothing; the banner leaves, so the flag becomes false; it enters
     * again and logs again.
     */
    private var connectBannerIsVisible = false
    private var tvControlBannerIsVisible = false
    private var tvGoBannerIsVisible = false
    private var storeBannerIsVisible = false
    /**
     * Set in onAttach from the host activity. onUrgentAlertClick uses it to open an alert's
     * webUrl.
     */
    private lateinit var listener: IWebRedirectListener

    /**
     * An empty opening-hours string hides the times label; otherwise the label shows the formatted
     * ask_question_times_available text. These observers are bound to viewLifecycleOwner, so they
     * stop once the view is destroyed.
     */
    private val evdeDexOpeningHours = Observer<String> { openingHours ->
        if (openingHours.isNotEmpty()) {
            val boldString = SpannableString(
                    getString(
                            R.string.ask_question_times_available,
                            openingHours
                    )
            )
            // Bold runs from character index 9 to the end of the formatted text, whatever
            // openingHours holds. Example: a 30-character result has characters 9 to 29 in bold.
            boldString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    9, boldString.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            requireView().findViewById<TextView>(R.id.askQuestionTimes).text =
                    boldString
            requireView().findViewById<TextView>(R.id.askQuestionTimes).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.askQuestionTimes).visibility = View.GONE
        }
    }

    /**
     * Dispatches on the state subtype. Null states and any other HelpUiState subtypes are ignored.
     * Each handler receives a DataEvent and acts only when consume() returns a value.
     */
    private val stateObserver = Observer<HelpUiState> { state ->
        state?.let {
            if (it is HelpUiState.NavigateToChat) {
                navigateToChat(it.chatAccessScreen)
            } else if (it is HelpUiState.ChatCardVisibility) {
                setChatCardVisibility(it.visible)
            } else if (it is HelpUiState.AppPromotionVisibility) {
                setAppPromotionVisibility(it.appPromotionStatus)
            }
        }
    }

    /**
     * A non-empty list shows unread messages: the ask-question prompt is hidden and the
     * continue-chatting card shows the count, so 3 messages display "3". For a cable user, an
     * empty list hides only the count. For a mobile user, it also hides the continue card and
     * recomputes the prompt.
     */
    private val evdeDexMessages = Observer<List<EvdeDexMessage>> {
        if (it.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.askQuestionLayout).visibility = View.GONE

            requireView().findViewById<FrameLayout>(R.id.continueChattingCard).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.continueChattingNotificationNumber).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.continueChattingNotificationNumber).text =
                it.size.toString()
        } else {
            requireView().findViewById<TextView>(R.id.continueChattingNotificationNumber).visibility = View.GONE
            if (isMobileUser) {
                requireView().findViewById<FrameLayout>(R.id.continueChattingCard).visibility = View.GONE
                // With no balance or no selectedBalance, the prompt keeps whatever visibility it
                // had. Otherwise it shows only for a non-VMB balance when shouldEvdeDexShow is
                // true. Example: an authenticated user never requests chat-card visibility, so the
                // flag stays false and the prompt stays hidden.
                val balance = mainViewModel.fetchBalanceData()
                val selectedBalance = balance?.selectedBalance
                if (selectedBalance != null) {
                    val isVMB = selectedBalance.isVMB
                    requireView().findViewById<ConstraintLayout>(R.id.askQuestionLayout).isVisible =
                            !isVMB && shouldEvdeDexShow
                }
            }
        }
    }

    /**
     * A null alert hides the card. A non-null alert recolours the card background, title and
     * message, shows the card, wires its click and logs analytics each time a value is delivered.
     */
    private val urgentAlertObserver = Observer<UrgentHelpAlert?> { alert ->
        if (alert != null) {
            // Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds are recoloured;
            // any other drawable type keeps its colour. Color.parseColor throws
            // IllegalArgumentException for a colour string it cannot parse, both here and for
            // textColor below.
            val backgroundShape = requireView().findViewById<FrameLayout>(R.id.urgentAlertCard).background
            if (backgroundShape is ShapeDrawable) {
                backgroundShape.paint.color = Color.parseColor(alert.backgroundColor)
            } else if (backgroundShape is GradientDrawable) {
                backgroundShape.setColor(Color.parseColor(alert.backgroundColor))
            } else if (backgroundShape is ColorDrawable) {
                backgroundShape.color = Color.parseColor(alert.backgroundColor)
            }
            requireView().findViewById<TextView>(R.id.urgentAlertTitle).setTextColor(Color.parseColor(alert.textColor))
            requireView().findViewById<TextView>(R.id.urgentAlertMessage).setTextColor(Color.parseColor(alert.textColor))
            requireView().findViewById<TextView>(R.id.urgentAlertTitle).text = alert.heading
            // Styling starts at alert.text.length, so bold and underline cover everything
            // read_more adds after the first alert.text.length characters. Example: a 40-character
            // text inside a 52-character result styles characters 40 to 51.
            val message = SpannableString(
                    getString(
                            R.string.read_more,
                            alert.text
                    )
            )
            message.setSpan(
                    StyleSpan(Typeface.BOLD),
                    alert.text.length, message.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            message.setSpan(UnderlineSpan(), alert.text.length, message.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            AnalyticsTracker.logDynatraceAction("help.faq.remoteAlert", null)
            requireView().findViewById<FrameLayout>(R.id.urgentAlertCard).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.urgentAlertMessage).text = message
            // The click listener captures this alert, so a later alert value replaces the click
            // target.
            requireView().findViewById<FrameLayout>(R.id.urgentAlertCard).setOnClickListener {
                onUrgentAlertClick(alert, this, it)
            }
            helpViewModel.logUrgentAlertAdditionalParams()
        } else {
            requireView().findViewById<FrameLayout>(R.id.urgentAlertCard).visibility = View.GONE
        }
    }

    /**
     * Throws at attach time if the host does not implement IWebRedirectListener, so
     * onUrgentAlertClick can rely on listener being set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    /**
     * Runs after onViewCreated, so mainViewModel is already assigned here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // findNavController walks up from helpFragmentScreen to its navigation host and throws if
        // it finds none.
        navController = Navigation.findNavController(requireView().findViewById(R.id.helpFragmentScreen))
        requireView().findViewById<Button>(R.id.askQuestionContactUs).setOnClickListener {
                onContactUsClick(this, it) }
        requireView().findViewById<Button>(R.id.helpSearchButton).setOnClickListener {
                onSearchFaqsClick(this, it) }

        // LiveData observers bound to viewLifecycleOwner receive values only once the view
        // lifecycle is started, which is after this method returns. So isMobileUser, set below, is
        // in place before evdeDexMessages first runs.
        val evdeDexClicked = mainViewModel.evdeDexMessageData
        evdeDexClicked.observe(viewLifecycleOwner, evdeDexMessages)
        helpViewModel.urgentAlert.observe(viewLifecycleOwner, urgentAlertObserver)
        helpViewModel.evdeDexOpeningHours.observe(viewLifecycleOwner, evdeDexOpeningHours)
        helpViewModel.state.observe(viewLifecycleOwner, stateObserver)
        this.isMobileUser = mainViewModel.accountTypeLiveData.value == "mobile"
        requireView().findViewById<FrameLayout>(R.id.continueChattingCard).setOnClickListener {
                onChatClick(this, it) }
        // Both requests receive isMobileUser, so it must be computed first. The results arrive
        // through urgentAlertObserver and evdeDexOpeningHours.
        helpViewModel.getUrgentAlert(activity, isMobileUser)
        helpViewModel.getEvdeDexOpeningHours(activity, isMobileUser)
        // Authenticated users get the prompt hidden and no chat-card visibility request, so
        // shouldEvdeDexShow stays false for them. A ChatCardVisibility state can follow only in
        // the other branch.
        if (JalvaDorApp.instance.isAuthenticated()) {
            requireView().findViewById<ConstraintLayout>(R.id.askQuestionLayout).visibility = View.GONE
        } else {
            helpViewModel.getChatCardVisibility()
        }
        requireView().findViewById<ConstraintLayout>(R.id.broadbandLayout).setOnClickListener {
                onBroadbandHelpClick(this, it) }
        requireView().findViewById<ConstraintLayout>(R.id.mobileLayout).setOnClickListener {
                onMobileHelpClick(this, it) }
        requireView().findViewById<ConstraintLayout>(R.id.tvLayout).setOnClickListener {
                onTvHelpClick(this, it) }
        requireView().findViewById<ConstraintLayout>(R.id.phoneLayout).setOnClickListener {
                onPhoneHelpClick(this, it) }
        requireView().findViewById<FrameLayout>(R.id.customerCommunityCard).setOnClickListener {
                onCommunityClick(this, it) }
        requireView().findViewById<HelpItemView>(R.id.deviceHelpView).setOnClickListener {
                onDeviceHelpClick(this, it) }

        // The flag is cleared before navigating, so the device-help jump happens once per pending
        // approval rather than on every recreation of the view.
        if (JalvaDorApp.instance.approvalPending) {
            JalvaDorApp.instance.approvalPending = false
            navigateToDeviceHelp()
        }
    }

    /**
     * Registers one scroll listener that checks all four banners on each scroll change.
     * getLocalVisibleRect writes into scrollViewBounds and returns whether any part of the banner
     * is visible.
     */
    private fun trackPromoCardsVisibility() {
        val scrollViewBounds = Rect()
        val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)
        scrollView.getHitRect(scrollViewBounds)
        // Log each promotion banner once every time it scrolls into view
        scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (requireView().findViewById<PromotionBannerItemView>(R.id.connectBanner)
                            .getLocalVisibleRect(scrollViewBounds)) {
                if (!connectBannerIsVisible) {
                    connectBannerIsVisible = true
                    AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "connect_app",
                            getString(R.string.browser_connect_app_url),
                            "Nav_Help_VMB"
                    )
                }
            } else {
                connectBannerIsVisible = false
            }
            if (requireView().findViewById<PromotionBannerItemView>(R.id.tvControlBanner)
                            .getLocalVisibleRect(scrollViewBounds)) {
                if (!tvControlBannerIsVisible) {
                    tvControlBannerIsVisible = true
                    AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "tv_control",
                            getString(R.string.browser_tv_control_app_url),
                            "Nav_Help_VMB"
                    )
                }
            } else {
                tvControlBannerIsVisible = false
            }
            if (requireView().findViewById<PromotionBannerItemView>(R.id.tvGoBanner)
                            .getLocalVisibleRect(scrollViewBounds)) {
                if (!tvGoBannerIsVisible) {
                    tvGoBannerIsVisible = true
                    AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "tv_go",
                            getString(R.string.browser_tv_go_app_url),
                            "Nav_Help_VMB"
                    )
                }
            } else {
                tvGoBannerIsVisible = false
            }
            if (requireView().findViewById<PromotionBannerItemView>(R.id.storeBanner)
                            .getLocalVisibleRect(scrollViewBounds)) {
                if (!storeBannerIsVisible) {
                    storeBannerIsVisible = true
                    AnalyticsTracker.logContentClick(
                            "content_viewed",
                            "store",
                            getString(R.string.browser_store_app_url),
                            "Nav_Help_VMB"
                    )
                }
            } else {
                storeBannerIsVisible = false
            }
        }
    }

    /**
     * Logs the help screen tag on every resume, and also Nav_Help_VMB when the selected balance is
     * VMB; a null balance logs only the first. The cast to MainActivity throws if the host is some
     * other activity.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(helpViewModel.screenTag, this)
        val balance = mainViewModel.fetchBalanceData()
        if (balance?.selectedBalance?.isVMB == true) {
            AnalyticsTracker.logFragmentScreen("Nav_Help_VMB", this)
        }
        (activity as MainActivity).showNavigationBar()
        // Messages are refetched on every resume so the unread count follows chats started
        // elsewhere. The check below sets the cards at once from the app-wide flag, and
        // evdeDexMessages may change them when the fetch returns.
        mainViewModel.getEvdeDexMessages()
        checkIfCableUserHasStartedEvdeDexChat()
    }

    /**
     * Only ever shows the continue card and hides the prompt. When the app-wide flag is false, it
     * leaves both as they were.
     */
    private fun checkIfCableUserHasStartedEvdeDexChat() {
        if (JalvaDorApp.instance.isEvdeDexChatStarted) {
            requireView().findViewById<FrameLayout>(R.id.continueChattingCard).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.askQuestionLayout).visibility = View.GONE
        }
    }

    @SuppressLint("NewApi")
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar colour is set only when both a context and a window exist.
        context?.let {
            activity?.window?.let {
                statusBarColor ->
                statusBarColor.statusBarColor = it.getColor(R.color.purple_top_right)
            }
        }
        // Must stay first among the mainViewModel uses: this method, onActivityCreated, onResume
        // and all the observers read it.
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        AnalyticsTracker.logDynatraceAction("help", null)
        val value = mainViewModel.dashboardAndBillData.value
        val billDetails = value?.data
        helpViewModel.logOomphStatusAdditionalParams(billDetails)
        val accountType = mainViewModel.accountTypeLiveData.value
        // Only "cable" takes this branch; "mobile", null and any other value take the else branch.
        // Cable shows the account card and categories and may show the Oomph layout. Other types
        // hide the account and options cards and show the FMC mobile card when the selected
        // balance isFMC.
        if (accountType == "cable") {
            requireView().findViewById<View>(R.id.layoutOomphCable).visibility = View.GONE
            // Called after layoutOomphCable is hidden, so the layout ends up visible only if
            // checkFmcCableCustomer finds an Oomph flag.
            checkFmcCableCustomer(billDetails)
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.accountDataCard).visibility = View.VISIBLE
            // Categories load through a callback; the options card and its items appear when the
            // callback runs.
            getCableCategories()
            requireView().findViewById<TextView>(R.id.accountNumberData).text = billDetails?.getAccountNumber()
            // A null siteReference leaves the view blank. A null accountNumber leaves the view blank.
            requireView().findViewById<TextView>(R.id.accountReferenceNumberData).text = billDetails?.getSiteReference()?.toString()
        } else {
            requireView().findViewById<androidx.cardview.widget.CardView>(R.id.accountDataCard).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.optionsCard).visibility = View.GONE
            // A null balance or selectedBalance skips the FMC mobile card.
            val balance = mainViewModel.fetchBalanceData()
            val balanceObj = balance?.selectedBalance
            if (balanceObj?.isFMC == true) {
                showFmcMobileCustomer()
            }
        }
        showPromotionAppBanner()
        trackPromoCardsVisibility()
    }

    /**
     * Makes optionsCard and each matching item visible. Codes that match none of the four
     * categories add nothing but still count in helpIds.size. An empty list leaves the card
     * untouched.
     */
    @SuppressLint("NewApi")
    @Suppress("SameParameterValue")
    private fun showCableCategories(list: CableCategoriesResponse) {
        if (list.helpIds.isNotEmpty()) {
            requireView().findViewById<FrameLayout>(R.id.optionsCard).visibility = View.VISIBLE

            list.helpIds.forEach {
                if (it.categoryId == CableCategories.BILLING.code) {
                    requireView().findViewById<View>(R.id.billingPaymentsView).visible()
                    requireView().findViewById<HelpItemView>(R.id.billingPaymentsView).setOnClickListener {
                            onBillingPaymentsClick(this, it) }
                }
                if (it.categoryId == CableCategories.EMAIL.code) {
                    requireView().findViewById<View>(R.id.emailAppsView).visible()
                    requireView().findViewById<HelpItemView>(R.id.emailAppsView).setOnClickListener {
                            onEmailAppsClick(this, it) }
                }
                if (it.categoryId == CableCategories.FIXING_AN_ISSUE.code) {
                    requireView().findViewById<View>(R.id.fixingAndIssueView).visible()
                    requireView().findViewById<HelpItemView>(R.id.fixingAndIssueView).setOnClickListener {
                            onFixingAnIssueClick(this, it) }
                }
                if (it.categoryId == CableCategories.MOVING.code) {
                    requireView().findViewById<View>(R.id.movingHomeView).visible()
                    requireView().findViewById<HelpItemView>(R.id.movingHomeView).setOnClickListener {
                            onMovingHomeClick(this, it) }
                }
            }

            // Dividers are only ever added, never removed. Example: codes for BILLING and MOVING
            // give the billing divider (billing is visible and size is 2), no email divider (email
            // is not shown) and no fixing divider (fixing is not shown). BILLING alone gives no
            // divider, since size is 1.
            if (requireView().findViewById<HelpItemView>(R.id.billingPaymentsView).visibility == View.VISIBLE &&
                    list.helpIds.size > 1) {
                requireView().findViewById<View>(R.id.accountBillingDivider).visible()
            }
            if (requireView().findViewById<HelpItemView>(R.id.emailAppsView).visibility == View.VISIBLE &&
                    (
                            requireView().findViewById<HelpItemView>(R.id.fixingAndIssueView).visibility == View.VISIBLE ||
                                    requireView().findViewById<HelpItemView>(R.id.movingHomeView).visibility == View.VISIBLE
                            )) {
                requireView().findViewById<View>(R.id.emailAppsDivider).visible()
            }
            if (requireView().findViewById<HelpItemView>(R.id.fixingAndIssueView).visibility ==
                    View.VISIBLE &&
                    requireView().findViewById<HelpItemView>(R.id.movingHomeView).visibility == View
                            .VISIBLE) {
                requireView().findViewById<View>(R.id.fixingAnIssueDivider).visible()
            }
        }
    }

    /**
     * Either flag shows the cable Oomph layout, and isOomphUltimate also shows textOomph. When
     * both flags are true, the second call adds the text after the first has set up the layout.
     * Null bill details or null flags show nothing.
     */
    @SuppressLint("NewApi")
    private fun checkFmcCableCustomer(billDetails: DashboardAndBill?) {
        val userType = billDetails?.dashboard?.dashboardResponse?.success?.accountDetails?.isOomphUltimate
        val otherType = billDetails?.dashboard?.dashboardResponse?.success?.accountDetails?.isOomph
        if (otherType == true) {
            showFmcCableCustomer(false)
        }
        if (userType == true) {
            showFmcCableCustomer(true)
        }
    }

    /**
     * Also forces optionsCard visible, so FMC cable customers see it even when no cable categories
     * arrive.
     */
    @SuppressLint("NewApi")
    private fun showFmcCableCustomer(isUltimate: Boolean) {
        requireView().findViewById<View>(R.id.layoutOomphCable).visibility = View.VISIBLE
        if (isUltimate) {
            requireView().findViewById<View>(R.id.layoutOomphCable).findViewById<TextView>(R.id.textOomph).visibility = View.VISIBLE
        }
        requireView().findViewById<FrameLayout>(R.id.optionsCard).visibility = View.VISIBLE
        requireView().findViewById<HelpItemView>(R.id.viewFmcCableInfo).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.fmcDivider).visibility = View.VISIBLE
        requireView().findViewById<HelpItemView>(R.id.viewFmcCableInfo).setOnClickListener {
                onFmcCableInfoClick(this, it) }
    }

    /**
     * Reads isOomphUltimate from the current dashboard value. A null or false value leaves
     * textOomph as laid out.
     */
    @SuppressLint("NewApi")
    private fun showFmcMobileCustomer() {
        val value = mainViewModel.dashboardAndBillData.value
        val isUltimate = value?.data?.dashboard?.dashboardResponse?.success?.accountDetails?.isOomphUltimate

        requireView().findViewById<androidx.cardview.widget.CardView>(R.id.cardViewFmcMobile).visibility = View.VISIBLE
        if (isUltimate == true) {
            requireView().findViewById<View>(R.id.layoutOomphMobile).findViewById<TextView>(R.id.textOomph).visibility = View.VISIBLE
        }
        requireView().findViewById<HelpItemView>(R.id.viewFmcMobileInfo).setOnClickListener {
                onFmcMobileInfoClick(this, it) }
    }

    /**
     * Without an attached activity the request is skipped and no categories appear.
     */
    private fun getCableCategories() {
        activity?.let {
            RemoteConfigHelper.getInstance().getCableCategories {
                showCableCategories(it)
            }
        }
    }

    /**
     * Requests the promotion flags, which come back as an AppPromotionVisibility state. The click
     * handlers are wired now, before visibility is known.
     */
    private fun showPromotionAppBanner() {
        helpViewModel.getAppPromotionVisibility()
        requireView().findViewById<PromotionBannerItemView>(R.id.connectBanner).setOnClickListener {
                onConnectBannerClick(this, it) }
        requireView().findViewById<PromotionBannerItemView>(R.id.tvControlBanner).setOnClickListener {
                onTvControlBannerClick(this, it) }
        requireView().findViewById<PromotionBannerItemView>(R.id.tvGoBanner).setOnClickListener {
                onTvGoBannerClick(this, it) }
        requireView().findViewById<PromotionBannerItemView>(R.id.storeBanner).setOnClickListener {
                onStoreBannerClick(this, it) }
    }

    /**
     * A key missing from the map counts as false. The enclosing promotionBannerCard shows when at
     * least one banner is visible. Example: a map with only interapp_help_tvgo set to true shows
     * the card with one banner.
     */
    private fun setAppPromotionVisibility(event: DataEvent<Map<String, Boolean>>) {
        event.consume()?.let {
            requireView().findViewById<View>(R.id.connectBanner).isVisible =
                    it["interapp_help_connect"] ?: false
            requireView().findViewById<View>(R.id.tvControlBanner).isVisible =
                    it["interapp_help_tvcontrol"] ?: false
            requireView().findViewById<View>(R.id.tvGoBanner).isVisible =
                    it["interapp_help_tvgo"] ?: false
            requireView().findViewById<View>(R.id.storeBanner).isVisible =
                    it["interapp_help_vmstore"] ?: false

            requireView().findViewById<View>(R.id.promotionBannerCard).isVisible =
                requireView().findViewById<View>(R.id.connectBanner).isVisible ||
                requireView().findViewById<View>(R.id.tvControlBanner).isVisible ||
                requireView().findViewById<View>(R.id.tvGoBanner).isVisible ||
                requireView().findViewById<View>(R.id.storeBanner).isVisible
        }
    }

    /**
     * Starts the chat activity with the screen's paramName, and does nothing when consume() yields
     * null.
     */
    private fun navigateToChat(event: DataEvent<ChatAccessScreens>) {
        event.consume()?.let {
            startActivity(EvdeDexActivity.buildIntent(requireContext(), it.paramName))
        }
    }

    /**
     * Stores the flag for evdeDexMessages, then shows the prompt only when the flag is true, the
     * continue card is GONE and the balance is not VMB. A null balance counts as not VMB. Example:
     * flag true, card GONE and no balance gives a visible prompt.
     */
    private fun setChatCardVisibility(event: DataEvent<Boolean>) {
        event.consume()?.let {
            shouldEvdeDexShow = it
            val balance = mainViewModel.fetchBalanceData()
            val balanceObj = balance?.selectedBalance
            val isVMB = balanceObj?.isVMB == true
            requireView().findViewById<ConstraintLayout>(R.id.askQuestionLayout).isVisible = it &&
                    requireView().findViewById<FrameLayout>(R.id.continueChattingCard).visibility == View.GONE &&
                            !isVMB
        }
    }

    private fun navigateToDeviceHelp() {
        context?.let {
            // When offline, the offline dialog opens with the device_help title
            // string instead of the device help destination. Without a context nothing happens.
            if (NetworkUtil.isNetworkConnected(it)) {
                navController.navigate(HelpFragmentDirections.actionHelpFragmentToDeviceHelpFragment())
            } else {
                navController.navigate(
                    NavigationActions.actionToOfflineDialog(getString(R.string.device_help))
                )
            }
        }
    }

    /**
     * Handlers are members of the companion, so through the fragment parameter they can reach the
     * fragment's private fields and methods.
     */
    companion object {
        private fun onContactUsClick(fragment: HelpFragment, v: View) {
            fragment.helpViewModel.onContactUs()
        }

        /**
         * The event name depends on isMobileUser at tap time. The FAQ screen opens only while an
         * activity is attached.
         */
        private fun onSearchFaqsClick(fragment: HelpFragment, view: View) {
            AnalyticsTracker.logDynatraceAction("help.search", null)
            AnalyticsTracker.logEvent(
                    if (fragment.isMobileUser) "Mobile_Help_Home_Search_All_FAQs" else
                        "Cable_Help_Home_Search_All_FAQs"
            )
            fragment.activity?.let { Support.showFAQs(it, AppSession.hsConfig) }
        }

        /**
         * Wraps MOBILE_HELP_SCREEN in a new DataEvent so the tap reuses navigateToChat, whatever
         * the account type.
         */
        private fun onChatClick(fragment: HelpFragment, v: View) {
            fragment.helpViewModel.trackChatActionGA()
            fragment.navigateToChat(DataEvent(ChatAccessScreens.MOBILE_HELP_SCREEN))
        }

        /**
         * The four product-category handlers share a pattern: one action log, one Mobile or Cable
         * event chosen by isMobileUser, then navigation to the category screen with the matching
         * HelpCategoryType.
         */
        private fun onBroadbandHelpClick(fragment: HelpFragment, view: View) {
            AnalyticsTracker.logDynatraceAction("help.faqs.broadband", null)
            AnalyticsTracker.logEvent(
                    if (fragment.isMobileUser) "Nav_Mobile_Help_Helpshift_Broadband" else
                        "Nav_Cable_Help_Helpshift_Broadband"
            )
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(
                            HelpCategoryType.BROADBAND)
            )
        }

        private fun onMobileHelpClick(fragment: HelpFragment, view: View) {
            AnalyticsTracker.logDynatraceAction("help.faqs.category", null)
            AnalyticsTracker.logEvent(
                    if (fragment.isMobileUser) "Nav_Mobile_Help_Helpshift_Mobile" else
                        "Nav_Cable_Help_Helpshift_Mobile"
            )
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(
                            HelpCategoryType.MOBILE)
            )
        }

        private fun onTvHelpClick(fragment: HelpFragment, view: View) {
            AnalyticsTracker.logDynatraceAction("help.faqs.tv", null)
            AnalyticsTracker.logEvent(
                    if (fragment.isMobileUser) "Nav_Mobile_Help_Helpshift_TV" else
                        "Nav_Cable_Help_Helpshift_TV"
            )
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(HelpCategoryType.TV)
            )
        }

        private fun onPhoneHelpClick(fragment: HelpFragment, view: View) {
            AnalyticsTracker.logDynatraceAction("help.faqs.phone", null)
            AnalyticsTracker.logEvent(
                    if (fragment.isMobileUser) "Nav_Mobile_Help_Helpshift_Phone" else
                        "Nav_Cable_Help_Helpshift_Phone"
            )
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(
                            HelpCategoryType.PHONE)
            )
        }

        /**
         * Non-mobile users get community_url and the ask_community label. Mobile users get
         * community_url_mobile and a label prefixed with "Mobile ". The link is logged before it
         * is launched.
         */
        private fun onCommunityClick(fragment: HelpFragment, v: View) {
            AnalyticsTracker.logDynatraceAction("support.vmcommunity", null)
            if (!fragment.isMobileUser) {
                AnalyticsTracker.logLinkClick(
                        "internal_link",
                        fragment.getString(R.string.community_url),
                        fragment.getString(R.string.ask_community),
                        null
                )
                IntentUtils.launchViewIntent(
                        fragment.activity,
                        fragment.getString(R.string.community_url)
                )
            } else {
                AnalyticsTracker.logLinkClick(
                        "internal_link",
                        fragment.getString(R.string.community_url_mobile),
                        "Mobile " + fragment.getString(R.string.customer_community),
                        null
                )
                IntentUtils.launchViewIntent(
                        fragment.activity,
                        fragment.getString(R.string.community_url_mobile)
                )
            }
        }

        /**
         * Goes through navigateToDeviceHelp, so a tap gets the same network check as a pending
         * approval.
         */
        private fun onDeviceHelpClick(fragment: HelpFragment, v: View) {
            fragment.navigateToDeviceHelp()
        }

        /**
         * The four cable-category handlers only navigate; unlike the product-category handlers,
         * they log no analytics.
         */
        private fun onBillingPaymentsClick(fragment: HelpFragment, v: View) {
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(
                            HelpCategoryType.BILLING_AND_PAYMENTS)
            )
        }

        private fun onEmailAppsClick(fragment: HelpFragment, v: View) {
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(
                            HelpCategoryType.EMAIL_AND_APPS)
            )
        }

        private fun onFixingAnIssueClick(fragment: HelpFragment, v: View) {
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(
                            HelpCategoryType.FIXING_AN_ISSUE)
            )
        }

        private fun onMovingHomeClick(fragment: HelpFragment, v: View) {
            fragment.navController.navigate(
                    HelpFragmentDirections.actionHelpFragmentToHelpCatsFragment(
                            HelpCategoryType.MOVING_HOME)
            )
        }

        /**
         * A non-empty webUrl takes priority and goes to the host's listener. Otherwise the alert's
         * helpshiftArticleId is opened with Support.showSingleFAQ, and only while an activity is
         * attached.
         */
        private fun onUrgentAlertClick(alert: UrgentHelpAlert, fragment: HelpFragment, v: View) {
            if (alert.webUrl.isNotEmpty()) {
                fragment.listener.openWebpage(alert.webUrl)
            } else {
                fragment.activity?.let {
                    Support.showSingleFAQ(
                            it,
                            alert.helpshiftArticleId,
                            AppSession.hsConfig
                    )
                }
            }
        }

        /**
         * Cable and mobile FMC info taps reach the same destination; only the mobile one logs
         * analytics.
         */
        private fun onFmcCableInfoClick(fragment: HelpFragment, v: View) {
            fragment.navController.navigate(R.id.action_helpFragment_to_fmcFaqFragment)
        }

        private fun onFmcMobileInfoClick(fragment: HelpFragment, v: View) {
            AnalyticsTracker.logDynatraceAction("help.how-oomph-works", null)
            AnalyticsTracker.logEvent("Mobile_Help_Home_How_Oomph_Works")
            fragment.navController.navigate(R.id.action_helpFragment_to_fmcFaqFragment)
        }

        /**
         * Each banner handler logs its browser URL twice, once through helpViewModel as
         * external_link and once directly as content_tapped. It then passes the browser and market
         * URLs to navigateToGooglePlay when a context exists.
         */
        private fun onConnectBannerClick(fragment: HelpFragment, v: View) {
            fragment.helpViewModel.trackAppPromotionLinkGA(
                    "external_link",
                    fragment.getString(R.string.browser_connect_app_url)
            )
            AnalyticsTracker.logContentClick(
                    "content_tapped",
                    "connect_app",
                    fragment.getString(R.string.browser_connect_app_url),
                    "Nav_Help_VMB"
            )
            fragment.context?.let { context -> context.navigateToGooglePlay(
                fragment.getString(R.string.browser_connect_app_url),
                fragment.getString(R.string.market_connect_app_url)
            ) }
        }

        private fun onTvControlBannerClick(fragment: HelpFragment, v: View) {
            fragment.helpViewModel.trackAppPromotionLinkGA(
                    "external_link",
                    fragment.getString(R.string.browser_tv_control_app_url)
            )
            AnalyticsTracker.logContentClick(
                    "content_tapped",
                    "tv_control",
                    fragment.getString(R.string.browser_tv_control_app_url),
                    "Nav_Help_VMB"
            )
            fragment.context?.let { context -> context.navigateToGooglePlay(
                    fragment.getString(R.string.browser_tv_control_app_url),
                    fragment.getString(R.string.market_tv_control_app_url)
            ) }
        }

        private fun onTvGoBannerClick(fragment: HelpFragment, v: View) {
            fragment.helpViewModel.trackAppPromotionLinkGA(
                    "external_link",
                    fragment.getString(R.string.browser_tv_go_app_url)
            )
            AnalyticsTracker.logContentClick(
                    "content_tapped",
                    "tv_go",
                    fragment.getString(R.string.browser_tv_go_app_url),
                    "Nav_Help_VMB"
            )
            fragment.context?.let { context -> context.navigateToGooglePlay(
                    fragment.getString(R.string.browser_tv_go_app_url),
                    fragment.getString(R.string.market_tv_go_app_url)
            ) }
        }

        private fun onStoreBannerClick(fragment: HelpFragment, v: View) {
            fragment.helpViewModel.trackAppPromotionLinkGA(
                    "external_link",
                    fragment.getString(R.string.browser_store_app_url)
            )
            AnalyticsTracker.logContentClick(
                    "content_tapped",
                    "store",
                    fragment.getString(R.string.browser_store_app_url),
                    "Nav_Help_VMB"
            )
            fragment.context?.let { context -> context.navigateToGooglePlay(
                    fragment.getString(R.string.browser_store_app_url),
                    fragment.getString(R.string.market_store_app_url)
            ) }
        }
    }
}
