/*
 * Shows a breakdown screen for one mobile allowance: data, texts or calls, chosen by the KEY_NAME
 * argument. Balance results arrive through balanceObserver into handleBalanceChanged, which stores
 * the holder and calls renderAllowanceTitle and then renderAllowanceType. For data, offerings are
 * also fetched, and their results flow through offeringsObserver into handleOfferingsChanged and
 * renderEverything. Every render first rebuilds R.id.allowanceLayout from the selected balance,
 * then appends offerings, the app banner and guidance where they apply. A family plan drawer of
 * tabs, opened and closed with crossfades, changes the selected MSISDN and re-renders the screen
 * for that subscriber.
 */
package com.jalvador.converged.ui.allowance

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.google.android.material.tabs.TabLayout
import com.helpshift.support.Support
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.Allowance
import com.jalvador.converged.model.mobile.balance.AllowanceType
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.ui.ecare.EcareDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.FamilyPlanUtils
import com.jalvador.converged.util.ViewUtil
import com.jalvador.converged.util.displayableShortName
import com.jalvador.converged.util.fetchTooltips
import com.jalvador.converged.util.navigateToGooglePlay
import com.jalvador.android.youraccount.R

import java.util.ArrayList

import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import org.koin.androidx.viewmodel.ext.android.viewModel

class AllowanceFragment : Fragment() {

    companion object {

        /**
         * Argument key whose value must be NAME_DATA, NAME_TEXTS or NAME_CALLS; any other non-null
         * value makes getAllowanceType, renderAllowanceTitle and renderAllowanceType throw.
         */
        const val KEY_NAME = "title"
        const val KEY_RETURN = "keyReturn"
        const val NAME_DATA = "Data"
        const val NAME_TEXTS = "Texts"
        const val NAME_CALLS = "Calls"
        /**
         * Case-insensitive substrings looked for in an offering's name when it is tapped, to pick
         * which purchase event is logged.
         */
        const val DATA_1GB = "1GB"
        const val DATA_3GB = "3GB"
    }

    /**
     * Created in onViewCreated from MainViewModelFactory; it must be set before any observer or
     * render method runs, because they all read balance data through it.
     */
    private lateinit var mainViewModel: MainActivityViewModel

    /**
     * Supplies offerings data, the UI state stream and the isECare flag; it is obtained lazily
     * through the Koin viewModel delegate.
     */
    private val viewModel: OfferingsViewModel by viewModel()

    /**
     * LOADING shows the add-ons spinner. SUCCESS hides it, resolves allowanceType if it is still
     * unset and re-renders. ERROR also re-renders, so the allowances still appear;
     * renderEverything then finds no offerings data and adds no offering buttons.
     */
    private fun handleOfferingsChanged(liveData: Resource<OfferingsResponse?>?) {
        when (liveData?.status) {
            Resource.Status.LOADING -> {
                view!!.findViewById<ProgressBar>(R.id.addOnsProgress).visibility = View.VISIBLE
            }

            Resource.Status.SUCCESS -> {
                view!!.findViewById<ProgressBar>(R.id.addOnsProgress).visibility = View.GONE
                /*
        * We don't know if we have balance data from the parent or not yet; if we do, resolve the allowance type
        * */
                if (this.allowanceType == null) {
                    // Offerings can arrive before or after the balance, so the type is resolved
                    // here only when the balance is already available.
                    mainViewModel.fetchBalanceData()?.let { balanceData ->
                        this.allowanceType = getAllowanceType(balanceData.selectedBalance)
                    }
                }
                // renderEverything clears the allowance layout and draws everything again, so
                // repeated SUCCESS deliveries do not stack duplicate views.
                renderEverything(false)
            }

            Resource.Status.ERROR -> {
                renderEverything(false)
                view!!.findViewById<ProgressBar>(R.id.addOnsProgress).visibility = View.GONE
            }

            else -> {
            }
        }
    }

    /**
     * Read from the arguments in renderAllowanceTitle. It stays null until the first successful
     * balance, and while it is null renderAllowanceType and renderEverything do nothing.
     */
    private var allowanceName: String? = null
    /**
     * The entry of the selected balance's home allowances that matches allowanceName.
     * renderAllowances returns early, leaving an empty layout, while it is null.
     */
    private var allowanceType: AllowanceType? = null

    /**
     * Holder from the most recent successful balance event; handleTabPress reads its subscribers
     * and updates its selected MSISDN.
     */
    private var balanceHolder: BalanceHolder? = null
    // Duration for the account drawer crossfade
    private var shortAnimationDuration: Int = 0

    private lateinit var navController: NavController
    /**
     * Analytics screen name set in onResume from the KEY_NAME argument; handleBalanceChanged logs
     * the family plan parameter only when it is the data value.
     */
    private var screenTag: String = "Undefined"

    /**
     * Maps allowanceName to an MAAllowanceType and looks for the entry in
     * balance.allowanceInfo.home with the same name. For example, "Texts" picks
     * MAAllowanceType.Texts and returns the first home entry whose name equals that type's name,
     * or null when there is none.
     */
    private fun getAllowanceType(balance: Balance): AllowanceType? {
        val type = when (allowanceName) {
            NAME_DATA -> MAAllowanceType.Data
            NAME_TEXTS -> MAAllowanceType.Texts
            NAME_CALLS -> MAAllowanceType.Calls
            // A missing name yields null rather than an exception; only unrecognised non-null
            // names throw.
            null -> return null
            else -> throw RuntimeException("Invalid allowance name entered")
        }

        // A balance with no allowance info or no home list also yields null, which makes
        // renderAllowances skip drawing.
        val allowanceType = balance.allowanceInfo?.home ?: return null

        return allowanceType.firstOrNull { it.name == type.name }
    }

    /*
     * Sets the allowance title and, for data, starts loading the offerings.
     * */
    private fun renderAllowanceTitle() {
        // Also works as the point where allowanceName is first set, so it must run before
        // renderAllowanceType and renderEverything can do anything.
        arguments?.let { args ->
            allowanceName = args.getString(KEY_NAME)

            allowanceName?.let {
                val allowanceTitle = view?.findViewById<TextView>(R.id.allowanceTitle)

                when (it) {
                    NAME_DATA -> {
                        // Re-observing with the same observer and the same lifecycle owner is
                        // ignored by LiveData, so calling this again on a tab switch does not add
                        // a second delivery.
                        viewModel.offeringsData.observe(viewLifecycleOwner, offeringsObserver)
                        val balanceHolder = mainViewModel.fetchBalanceData()?.selectedBalance
                        balanceHolder?.let { balance ->
                            if (balance.isVMB) {
                                if (allowanceType == null) {
                                    mainViewModel.fetchBalanceData()?.let { balanceData ->
                                        allowanceType = getAllowanceType(balanceData.selectedBalance)
                                    }
                                }

                                this.renderEverything(false)
                            } else {
                                // The request result comes back through offeringsObserver, which
                                // hides the spinner and renders once the data is present.
                                context?.let { ctx ->
                                    viewModel.getOfferings(
                                        ApiRequestHeaders.getMobileEndpoints(ctx),
                                        MATariffType.from(mainViewModel.fetchBalanceData()?.selectedBalance?.tariffType),
                                        MAAllowanceType.Data,
                                        JalvaDorApp.instance.mobileAuthData
                                    )
                                }
                            }
                        } ?: run {
                            // With no selected balance yet, offerings are still requested;
                            // MATariffType.from then receives a null tariff type.
                            context?.let { ctx ->
                                viewModel.getOfferings(
                                    ApiRequestHeaders.getMobileEndpoints(ctx),
                                    MATariffType.from(mainViewModel.fetchBalanceData()?.selectedBalance?.tariffType),
                                    MAAllowanceType.Data,
                                    JalvaDorApp.instance.mobileAuthData
                                )
                            }
                        }
                        // The title view is read through the fragment's view, so this line throws
                        // if the view has already been destroyed.
                        allowanceTitle!!.text = getString(R.string.data)
                    }

                    NAME_TEXTS -> {
                        allowanceTitle!!.text = getString(R.string.texts)
                    }

                    NAME_CALLS -> {
                        allowanceTitle!!.text = getString(R.string.minutes)
                    }

                    else -> {
                        throw RuntimeException("Invalid allowance name entered")
                    }
                }
            }
        }
    }

    /**
     * Re-resolves allowanceType from the current selected balance. Texts and calls are drawn here
     * at once; data is drawn only when renderEverything runs, either from the offerings result or
     * from the isVMB branch above.
     */
    private fun renderAllowanceType() {
        allowanceName?.let {
            val balanceHolder = mainViewModel.fetchBalanceData()

            balanceHolder?.selectedBalance?.let { balance ->
                allowanceType = getAllowanceType(balance)

                when (it) {
                    NAME_DATA -> {
                        // data allowances are rendered by renderEverything
                    }

                    // allowanceName is passed on as the resource name that each allowance view
                    // receives in its init call.
                    NAME_TEXTS, NAME_CALLS -> renderAllowances(balance, it)

                    else -> {
                        throw RuntimeException("Invalid allowance name entered")
                    }
                }
            }
        }
    }

    /*
     * Adds all the allowance views to the view hierarchy.
     * */
    private fun renderAllowances(balance: Balance, allowanceResName: String) {
        // Clearing first makes this method safe to call again; every other render step only
        // appends to this layout.
        view!!.findViewById<LinearLayout>(R.id.allowanceLayout).removeAllViews()
        // Clearing the layout above still happens when the type or the allowances are missing, so
        // the screen is left empty rather than stale.
        val allowanceType = this.allowanceType ?: return
        val allowances = balance.allowanceInfo?.allowancesMap() ?: return
        val ctx = context ?: return

        // This is being passed into allowance breakdown component
        val allowanceTooltips = fetchTooltips(ctx)

        // Each id is looked up in the allowances map; an id with no entry becomes a null element,
        // which is kept here and skipped when views are built.
        val breakdownAllowances = allowanceType.breakdownIds?.map { allowances[it] }
        val otherAllowances = allowanceType.otherIds?.map { allowances[it] }
        val totalAllowance = allowances[allowanceType.totalId]

        /*
        * Sorts the breakdown allowances by id, descending
        * */
        val sortedBreakdownAllowances: List<Allowance?>? = breakdownAllowances?.sortedWith(kotlin.Comparator { allowance, allowance2 ->
            compareValues(allowance2?.id, allowance?.id)
        })

        // The comparator swaps its arguments, so ids come out in descending order, for example
        // "c", "b", "a". Null ids, including those of missing entries, sort last. This map passes
        // the non-null breakdowns to the total view, keyed by id, with a null id stored under an
        // empty key.
        val breakdownAllowancesMap = sortedBreakdownAllowances?.filterNotNull()?.associateBy { it.id.orEmpty() }

        // Collects the names of the listed allowances
        val allowanceNames = ArrayList<String>()
        // Breakdown names are added before the names of the other allowances, keeping the same
        // order as the sorted list.
        sortedBreakdownAllowances?.mapNotNull { it?.name }?.let { allowanceNames.addAll(it) }
        otherAllowances?.mapNotNull { it?.name }?.let { allowanceNames.addAll(it) }

        /*
        * Adds the total allowance to the view
        * */
        totalAllowance?.let { totalAllowance ->
            val allowanceTotalView = AllowanceTotalView(ctx)
            // The total is drawn only when allowances contain an entry for totalId; the breakdowns
            // and others below are drawn either way.
            allowanceTotalView.init(totalAllowance, allowanceResName, breakdownAllowancesMap)
            view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(allowanceTotalView)
        }

        /*
         * Adds the breakdown allowance list to the view
         * */
        for (i in sortedBreakdownAllowances.orEmpty()) {
            i?.let { allowance ->
                val allowanceBreakdown = AllowanceBreakdownView(ctx)
                // Tooltips are looked up by allowance id; a missing tooltip gives an empty title
                // and a null description.
                allowanceBreakdown.init(allowance, this, allowanceResName, allowanceTooltips.tooltips[allowance.id]?.title
                    ?: "", allowanceTooltips.tooltips[allowance.id]?.description)
                view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(allowanceBreakdown)
            }
        }

        /*
         * Adds a spacer to the view
         * */
        val spacerWidth = ViewUtil.dpsToPixels(resources, 0)
        // A 24dp gap converted to pixels for the current display; the width is zero dp.
        val spacerHeight = ViewUtil.dpsToPixels(resources, 24)
        val layoutParams = ViewGroup.LayoutParams(spacerWidth, spacerHeight)
        val spacer = Space(ctx)
        spacer.layoutParams = layoutParams
        view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(spacer)

        /*
        * Adds the other allowance list to the view
        * */
        for (i in otherAllowances.orEmpty()) {
            i?.let { allowance ->
                val allowanceView = AllowanceView(ctx)
                // The third argument is true when less than 20 percent remains. For example, 15.0
                // gives true and 20.0 gives false.
                allowanceView.init(
                    this,
                    allowance,
                    allowance.percentageRemaining < 20f,
                    allowanceResName,
                    allowanceTooltips.tooltips[allowance.id]?.title
                        ?: "",
                    allowanceTooltips.tooltips[allowance.id]?.description
                )
                view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(allowanceView)
            }
        }

        /*
        * Adds pending to the view
        * */
        if (JalvaDorApp.instance.statusFlag == true) {
            // Added last, so it appears under the other allowances whenever the application's
            // statusFlag is true.
            view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(PendingView(ctx))
        }
    }

    /**
     * Draws the allowances and then, for data only, appends offerings, the app banner and guidance
     * in that order, which is also their order on screen. The fromAppBanner argument is not read
     * here.
     */
    private fun renderEverything(fromAppBanner: Boolean) {
        allowanceName?.let {
            // the total, any breakdowns, and any others
            val balanceHolder = mainViewModel.fetchBalanceData()
            balanceHolder?.let { balanceHolder ->

                renderAllowances(balanceHolder.selectedBalance, it)

                // Offerings are read from the LiveData's current value, so if the request has not
                // finished, no buttons are added until handleOfferingsChanged calls this again.
                if (it == NAME_DATA) {
                    viewModel.offeringsData.value?.data?.let { data ->
                        renderOfferings(data)
                    }

                    // Starts as true, so the banner is shown until a promotion state from the view
                    // model sets it to false.
                    if (appPromotionShowing) {
                        renderAppBanner()
                    }

                    // An isVMB balance gets no guidance section and, as set up in
                    // renderAllowanceTitle, no offerings request either.
                    if (!balanceHolder.selectedBalance.isVMB) {
                        renderGuidance(balanceHolder.selectedBalance)
                    }
                }
            }
        }
    }

    /*
    * Variable to determine whether or not an app promotion is to be shown within the view
    * */
    private var appPromotionShowing = true

    /*
    * Updates whether the app promotion is shown from the given event
    * */
    private fun setAppPromotionVisibility(appPromotion: DataEvent<Boolean>) {
        // Applies the value only when consume() returns one; otherwise the current visibility is
        // kept.
        appPromotion.consume()?.let {
            appPromotionShowing = it
        }
    }

    /**
     * Appends a divider and the connect banner. The banner's tap handler logs the link and content
     * clicks and then opens the app's store listing, passing both the browser URL and the market
     * URL.
     */
    private fun renderAppBanner() {
        context?.let { ctx ->
            view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(DividerView(ctx))

            val connectBannerView = AllowanceConnectBannerView(ctx)
            // Inside this handler the card is found through the fragment's view, so it is only
            // valid while that view exists.
            connectBannerView.setListener {
                AnalyticsTracker.logLinkClick("external_link", getString(R.string.browser_connect_app_url), "Mobile_Data_Allowance_Breakdown", null)
                AnalyticsTracker.logContentClick("content_tapped", "connect_app", view!!.findViewById<CardView>(R.id.cardConnectBanner).context.getString(R.string.browser_connect_app_url), "Mobile_Data_Allowance_Breakdown")
                ctx.navigateToGooglePlay(
                    getString(R.string.browser_connect_app_url),
                    getString(R.string.market_connect_app_url)
                )
            }

            // The scroll view's hit rectangle is captured once and handed to every scroll callback
            // as the rectangle that the visibility check fills in.
            val bounds = Rect()
            view!!.findViewById<ScrollView>(R.id.scrollView).getHitRect(bounds)

            // setOnScrollChangeListener replaces any earlier listener, so a re-render leaves one
            // listener rather than adding another.
            view!!.findViewById<ScrollView>(R.id.scrollView).setOnScrollChangeListener { scrollView, x, y, oldX, oldY ->
                onAppBannerScrolled(scrollView, x, y, oldX, oldY, bounds)
            }
            view!!.findViewById<LinearLayout>(R.id.allowanceLayout)
                .addView(connectBannerView)
        }
    }

    /**
     * Both observers are attached with viewLifecycleOwner in onViewCreated and
     * renderAllowanceTitle, so deliveries stop when the view is destroyed.
     */
    private var offeringsObserver = Observer<Resource<OfferingsResponse?>> { handleOfferingsChanged(it) }
    private var balanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { handleBalanceChanged(it) }

    /**
     * Here is our func impl to handle balance changes
     */
    private fun handleBalanceChanged(it: DataEvent<out Resource<out BalanceHolder?>?>) {
        // The event's data is read directly, without the consume() call used in
        // setAppPromotionVisibility, so every delivery of the event is handled.
        when (it.data?.status) {
            Resource.Status.LOADING -> {
                view!!.findViewById<ProgressBar>(R.id.addOnsProgress).visibility = View.VISIBLE
            }

            Resource.Status.SUCCESS -> {
                view!!.findViewById<ProgressBar>(R.id.addOnsProgress).visibility = View.GONE

                // A SUCCESS event without data returns here, with the spinner hidden and nothing
                // drawn.
                balanceHolder = it.data?.data ?: return

                // The title step must run first, because it is where allowanceName is read from
                // the arguments; renderAllowanceType does nothing without it.
                renderAllowanceTitle()

                renderAllowanceType()

                // The account picker is shown for eCare, or when the primary user has the
                // "FullAccess" role and the plan has other members; otherwise it is hidden.
                if (viewModel.isECare || (balanceHolder!!.primaryUser.roleType == "FullAccess" && balanceHolder!!.otherPlanMembers.isNotEmpty()
                            )
                ) {
                    view!!.findViewById<ConstraintLayout>(R.id.accountPicker).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.pickerText).text = balanceHolder!!.selectedBalance.displayableShortName()
                    loadFamilyMemberDrawer(balanceHolder!!)
                    // Loading the drawer selects a tab; clearing afterwards leaves the drawer with
                    // no listener until the account picker is tapped and attaches
                    // famPlanDrawerTabListener again.
                    view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).clearOnTabSelectedListeners()

                    // The family plan parameter is logged only on the data screen; screenTag has
                    // been set in onResume by this point.
                    if (screenTag == "Mobile_Data_Allowance_Breakdown") {
                        AnalyticsTracker.logAdditionalParams(screenTag, Pair(AdditionalParamsKey.Data_Family_Plan, AdditionalParamsValue.Mobile_Data_Allowance_Breakdown_Family_Plan))
                    }
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.accountPicker).visibility = View.GONE
                }
            }

            Resource.Status.ERROR -> {
                view!!.findViewById<ProgressBar>(R.id.addOnsProgress).visibility = View.GONE
                // We have no data at all.
            }

            else -> {
            }
        }
    }

    /**
     * Rebuilds the tabs with one per subscriber, in subscriber order. Because of this order, a
     * tab's position is the subscriber's index, which handleTabPress uses to look the subscriber
     * up again.
     */
    private fun loadFamilyMemberDrawer(holder: BalanceHolder) {

        view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).removeAllTabs()

        var iconIndex = 0

        // Admin avatars go to the primary user when the role is "FullAccess" and to any member
        // whose entry in otherPlanMembers has that role; every other subscriber gets a regular
        // avatar. iconIndex picks the avatar from the chosen list.
        for (subscriber in holder.primaryUser.subscribers) {
            if (subscriber.msisdn == holder.primaryUser.msisdn && holder.primaryUser.roleType == "FullAccess") {
                view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).addTab(
                    view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).newTab().
                    setIcon(FamilyPlanUtils.assignCorrectItem(FamilyPlanUtils.avatarAdminList, iconIndex)).
                    setText(subscriber.displayableShortName()))

            } else if (holder.otherPlanMembers[subscriber.msisdn]?.roleType == "FullAccess") {
                view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).addTab(
                    view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).newTab().
                    setIcon(FamilyPlanUtils.assignCorrectItem(FamilyPlanUtils.avatarAdminList, iconIndex)).
                    setText(subscriber.displayableShortName()))
            } else {
                view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).addTab(
                    view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).newTab().
                    setIcon(FamilyPlanUtils.assignCorrectItem(FamilyPlanUtils.avatarList, iconIndex))
                    .setText(subscriber.displayableShortName()))
            }

            // iconIndex equals the tab just added, so this selects the tab that matches the
            // currently selected balance.
            if (subscriber.msisdn == holder.selectedBalance.msisdn) {
                val selectedTab = view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).getTabAt(iconIndex)
                selectedTab?.select()
            }

            iconIndex++
        }

    }

    private var connectBannerIsVisible = false

    /**
     * Only onTabSelected does anything; reselecting the current tab triggers no action.
     */
    private val famPlanDrawerTabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        /**
         * Called when a tab is selected in the family plan drawer.
         *
         * Only handled while the drawer is showing.
         *
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Selections made while the account selector is hidden, such as the programmatic
            // select in loadFamilyMemberDrawer, are ignored here.
            if (view?.findViewById<ConstraintLayout>(R.id.accountSelector)!!.visibility == View.VISIBLE) {
                handleTabPress(tab)
            }
        }
    }

    /**
     * Selects the sub account of the chosen family plan tab, re-renders the allowances
     * and closes the drawer.
     *
     * @param tab tab which has been selected
     *
     */
    private fun handleTabPress(tab: TabLayout.Tab?) {
        // Listeners are cleared first, so the re-rendering and tab changes below cannot come back
        // into this handler; the picker click attaches the listener again.
        view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).clearOnTabSelectedListeners()
        tab?.let { tabitem ->
            val selectedSubscriber = balanceHolder?.primaryUser?.subscribers?.get(tabitem.position)
            // Update the MSISDN of the selected balance
            mainViewModel.fetchBalanceData()?.selectedMsisdn = selectedSubscriber?.msisdn

            // The new MSISDN is written to the fetched balance data, the cached balance value, the
            // main view model and the local holder, so that later reads of selectedBalance from
            // any of them match.
            mainViewModel.apiCacheRepo.getBalance().value?.selectedMsisdn = selectedSubscriber?.msisdn
            mainViewModel.updateSelectedMsisdn(selectedSubscriber?.msisdn)
            balanceHolder?.selectedMsisdn = selectedSubscriber?.msisdn

            balanceHolder?.let {
                // The type must be re-resolved before rendering, because renderAllowances draws
                // from allowanceType and the new subscriber's balance can hold different entries.
                allowanceType = getAllowanceType(it.selectedBalance)
                // For data this also re-requests offerings for the new subscriber's tariff, unless
                // that balance is isVMB.
                renderAllowanceTitle()
                renderEverything(false)
                // The picker label changes only for eCare or a "FullAccess" primary user; with no
                // subscriber at the tab's position it is set to null.
                if (viewModel.isECare || it.primaryUser.roleType == "FullAccess") {
                    view!!.findViewById<TextView>(R.id.pickerText).text = if (selectedSubscriber == null) {
                        null
                    } else {
                        selectedSubscriber.displayableShortName()
                    }
                }
            }

            (activity as MainActivity).showNavigationBar()
            // Closing fades the picker back in and hides the selector, which also disables the tab
            // listener's visibility check.
            closeCrossFade()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_allowance, container, false)
    }

    /**
     * Sets screenTag before logging the screen; for example, "Calls" gives
     * "Mobile_Minutes_Allowance_Breakdown", and a missing or unknown name gives "Undefined".
     */
    override fun onResume() {
        super.onResume()

        val keyName = arguments?.getString(KEY_NAME)
        screenTag = when (keyName) {
            NAME_DATA -> {
                "Mobile_Data_Allowance_Breakdown"
            }

            NAME_TEXTS -> {
                "Mobile_Texts_Allowance_Breakdown"
            }

            NAME_CALLS -> {
                "Mobile_Minutes_Allowance_Breakdown"
            }

            else -> {
                "Undefined"
            }
        }
        AnalyticsTracker.logFragmentScreen(screenTag, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before the observers and click handlers below, all of which use
        // mainViewModel.
        mainViewModel = MainViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MainActivityViewModel

        // The state observer is attached before the promotion visibility request, so the resulting
        // state reaches handleStateChanged.
        viewModel.state.observe(viewLifecycleOwner, stateObserver)

        viewModel.getAppPromotionVisibility()

        // The controller is looked up from a view inside this fragment's layout, and every later
        // navigation uses it.
        navController = Navigation.findNavController(view.findViewById(R.id.allowanceTitle))

        // Balance results arrive through balanceObserver; the family plan request below starts the
        // load that feeds it.
        mainViewModel.balanceData.observe(viewLifecycleOwner, balanceObserver)

        context?.let {
            // Passing false as the second argument; the request is skipped if the fragment has no
            // context.
            mainViewModel.getFamilyPlanBalances(ApiRequestHeaders.getMobileEndpoints(it), false)
        }
        view.findViewById<ImageButton>(R.id.backArrow).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("mobile.home.allowance.back", null)
            // Listeners are cleared before leaving, so a tab callback cannot fire while the
            // fragment is navigating away.
            this.view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).clearOnTabSelectedListeners()
            navController.navigateUp()
        }

        // Platform short animation duration in milliseconds, shared by both crossfades.
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

        view.findViewById<ConstraintLayout>(R.id.accountPicker).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("mobile.home.allowance.familyplan.open", null)
            AnalyticsTracker.logFragmentScreen("Mobile_Data_Allowance_Quick_Switcher", this)
            (activity as MainActivity).hideNavigationBar()
            // Clearing before adding keeps exactly one famPlanDrawerTabListener attached, however
            // often the picker is tapped.
            this.view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).clearOnTabSelectedListeners()
            this.view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).addOnTabSelectedListener(famPlanDrawerTabListener)
            openCrossfade()
        }
        view.findViewById<ImageButton>(R.id.famPlanDrawerExit).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("mobile.home.allowance.familyplan.exit", null)
            (activity as MainActivity).showNavigationBar()
            closeCrossFade()
            // Cleared after the close starts, so tabs changed while the drawer is hidden are not
            // handled.
            this.view!!.findViewById<TabLayout>(R.id.famPlanDrawerTabLayout).clearOnTabSelectedListeners()
        }
    }

    /**
     * Function to handle boilerplate UI logic when the OfferingsViewModel state updates
     *
     * @param state UI state data
     *
     */
    private fun handleStateChanged(state: AllowanceUiState) {
        // Only AppPromotionVisibility is handled here; other states are ignored.
        when (state) {
            is AllowanceUiState.AppPromotionVisibility -> setAppPromotionVisibility(state.appPromotionStatus)
        }
    }

    private val stateObserver = Observer<AllowanceUiState> { handleStateChanged(it) }

    /**
     * Renders the data guidance if the first param of the data addon is `dataCost` and a refresh date is set.
     *
     * @param balance the data for the current balance
     */
    private fun renderGuidance(balance: Balance) {
        // The divider is added whenever a context exists, even when the guidance view itself is
        // not added below.
        context?.let { ctx ->
            view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(DividerView(ctx))

            // Takes only the first param of the first addon whose type is "Data"; the guidance is
            // shown when that param's key is "dataCost" and the balance has a refresh date.
            val dataCostParam = balance.addons?.firstOrNull { it.type == "Data" }?.params?.firstOrNull()
            if (dataCostParam != null && dataCostParam.key == "dataCost") {
                val cost = dataCostParam.value
                balance.refreshDate?.let {
                    val guidanceView = GuidanceView(ctx)
                    // "How much" opens the data guide screen inside this navigation graph.
                    guidanceView.howMuch.setOnClickListener {
                        AnalyticsTracker.logDynatraceAction("mobile.home.allowance.dataguide", null)
                        navController.navigate(R.id.action_allowanceFragment_to_dataGuideFragment, null, null)
                    }
                    guidanceView.learnMore.setOnClickListener {
                        AnalyticsTracker.logDynatraceAction("mobile.home.allowance.learnmore", null)
                        // "Learn more" opens a single FAQ in the help library; the FAQ identifier
                        // comes from a string resource.
                        Support.showSingleFAQ(
                            activity as MainActivity,
                            getString(R.string.helpshift_addons_terms_and_conditions),
                            AppSession.hsConfig
                        )
                    }
                    guidanceView.init(cost, it)

                    view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(guidanceView)
                }
            }
        }
    }

    private fun onAppBannerScrolled(
        scrollView: View,
        x: Int,
        y: Int,
        oldX: Int,
        oldY: Int,
        scrollBounds: Rect
        ) {
        // getLocalVisibleRect is true when any part of the card lies inside the visible area, and
        // it writes that area into scrollBounds.
        if (view?.findViewById<CardView>(R.id.cardConnectBanner)?.getLocalVisibleRect(scrollBounds) == true) {
            if (!connectBannerIsVisible) {
                connectBannerIsVisible = true
                // The flag ensures one "viewed" event per entry into view. For example, scrolling
                // the banner in logs once, further scrolling while it stays visible logs nothing,
                // and scrolling it out and back logs again.
                AnalyticsTracker.logContentClick("content_viewed", "connect_app", getString(R.string.browser_connect_app_url), "Mobile_Data_Allowance_Breakdown")
            }
        } else {
            // Reset whenever the card is out of view, or when the fragment's view or the card
            // cannot be found.
            connectBannerIsVisible = false
        }
    }

    /**
     * Adds a button for each offering followed by the change plan button
     *
     * @param offeringsResponse the offerings to show
     */
    private fun renderOfferings(offeringsResponse: OfferingsResponse?) {
        // The spinner is hidden even when no offerings are passed.
        view!!.findViewById<ProgressBar>(R.id.addOnsProgress).visibility = View.GONE

        if (offeringsResponse == null) {
            return
        }

        context?.let { ctx ->
            val res = ctx.resources
            val paddingSmall = res.getDimensionPixelSize(R.dimen.spacing_single)
            val padding = res.getDimensionPixelSize(R.dimen.spacing_double)

            view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(DividerView(ctx))

            var count = 0
            for (offering in offeringsResponse.offerings) {
                // The style is applied both through a themed context and as the default style
                // resource, so the button takes on ButtonPurple.
                val button = Button(ContextThemeWrapper(ctx, R.style.ButtonPurple), null,
                        R.style.ButtonPurple)

                button.typeface = Typeface.DEFAULT_BOLD

                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // The first offering gets the double spacing above it and later ones the single
                // spacing; each gets double spacing below. count counts the buttons already added.
                layoutParams.setMargins(0, if (count == 0) padding else paddingSmall, 0, padding)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                button.layoutParams = layoutParams
                count++
                button.text = getString(R.string.offering_fmt, offering.name, offering.cost)

                // Analytics tracking is in logDynatraceAction
                button.setOnClickListener {
                    AnalyticsTracker.logDynatraceAction("mobile.home.allowance.offering", null)
                    // The 1GB check runs first, so a name containing both substrings logs only the
                    // 1GB event; for example, "Extra 1gb" logs the 1GB event.
                    offering.name?.let { name ->
                        if (name.contains(DATA_1GB, ignoreCase = true)) {
                            AnalyticsTracker.logEvent("Mobile_Data_Allowance_Buy_Data_1GB")
                        } else if (name.contains(DATA_3GB, ignoreCase = true)) {
                            AnalyticsTracker.logEvent("Mobile_Data_Allowance_Buy_Data_3GB")
                        }
                    }
                    // The refresh date is read from the cached balance and the tariff type from
                    // the fetched balance data; both read the selected balance at tap time, not at
                    // render time.
                    val refreshDate = mainViewModel.apiCacheRepo.getBalance().value?.selectedBalance?.refreshDate
                    val tariffType = mainViewModel.fetchBalanceData()?.selectedBalance?.tariffType
                    val directions = AllowanceFragmentDirections.actionAllowanceFragmentToBuyAddOnFragment(
                        offering,
                        refreshDate,
                        tariffType,
                        "allowance"
                    )
                    navController.navigate(directions)
                }
                view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(button)
            }
            // The change plan link follows the offerings. With no offerings count is still 0, so
            // it gets the double top spacing; after two offerings it gets the single spacing.
            val button = Button(ContextThemeWrapper(ctx, R.style.RedLinkText), null,
                    R.style.RedLinkText)

            button.typeface = Typeface.DEFAULT_BOLD

            val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )

            layoutParams.setMargins(0, if (count == 0) padding else paddingSmall, 0, padding)
            layoutParams.gravity = Gravity.CENTER
            button.layoutParams = layoutParams
            button.text = getString(R.string.allowance_screen_change_plan)

            // Analytics tracking is in logDynatraceAction
            button.setOnClickListener {
                // The dialog's callback logs and opens the change plan web page in the web view
                // screen with eCare login and redirect values.
                val dialog = EcareDialogFragment(R.string.allowance_screen_change_plan) {
                    AnalyticsTracker.logDynatraceAction("mobile.ecare-change-tariff", null)
                    AnalyticsTracker.logLinkClick("internal_link", getString(R.string.change_your_plan_web), "Mobile Manage Offers", null)
                    showWebViewFragment(
                        getString(R.string.allowance_screen_change_plan),
                        getString(R.string.change_your_plan_web),
                        R.color.white,
                        R.color.white,
                        R.color.vm_red,
                        getString(R.string.ecare_login),
                        getString(R.string.ecare_redirect_url)
                    )
                }
                // The dialog is shown only when a fragment manager exists, with this fragment as
                // target and request code 1.
                fragmentManager?.let {
                    dialog.setTargetFragment(this, 1)
                    dialog.show(it, "ChangePlanDialog")
                }
            }

            button.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_external_link, 0)
            button.compoundDrawablePadding = res.getDimensionPixelSize(R.dimen.spacing_single)
            view!!.findViewById<LinearLayout>(R.id.allowanceLayout).addView(button)
        }
    }

    /**
     * Hides the navigation bar and navigates to the web view. The action takes the header text
     * colour before the header background colour, which is the reverse of this method's parameter
     * order.
     */
    fun showWebViewFragment(
            title: String,
            urlToLoad: String,
            fragmentBGColour: Int = R.color.white,
            headerBGColour: Int = R.color.white,
            headerTextColour: Int = R.color.medium_purple,
            activityHeadingText: String? = null,
            navActivityHeaderTitle: String? = null
    ) {
        (activity as MainActivity).hideNavigationBar()
        navController.navigate(
            AllowanceFragmentDirections.actionAllowanceFragmentToWebViewFragment(
                urlToLoad,
                title,
                fragmentBGColour,
                headerTextColour,
                headerBGColour,
                activityHeadingText,
                navActivityHeaderTitle
            )
        )
    }

    /**
     * Reverses openCrossfade: the picker fades in while the account selector fades out and is then
     * hidden along with the background.
     */
    private fun closeCrossFade() {
        // Fade the account picker back in
        view?.findViewById<ConstraintLayout>(R.id.accountPicker)?.apply {
            // Starting from zero alpha while visible makes the fade begin from transparent, even
            // if the picker was hidden by openCrossfade's end listener.
            alpha = 0f
            visibility = View.VISIBLE
            // setListener(null) removes the end listener that openCrossfade left on this view's
            // animator, which would otherwise hide the picker again when this fade ends.
            animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration.toLong())
                .setListener(null)
        }
        // Fade the drawer out and hide it once the animation ends
        view!!.findViewById<ConstraintLayout>(R.id.accountSelector).animate()
            .alpha(0f)
            .setDuration(shortAnimationDuration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                // The view is looked up again, so the callback does nothing if the fragment's view
                // is gone by the time the fade ends.
                override fun onAnimationEnd(animation: Animator) {
                    view?.findViewById<ConstraintLayout>(R.id.accountSelector)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.background)?.visibility = View.GONE
                }
            })
    }

    /**
     * Fades the account selector in over the background while the picker fades out, then hides the
     * picker. It must be matched by closeCrossFade to restore the picker.
     */
    private fun openCrossfade() {
        // Fade the drawer in
        view!!.findViewById<ConstraintLayout>(R.id.accountSelector).apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration.toLong())
                .setListener(null)
        }
        // The background appears at once rather than fading, and it is hidden only when
        // closeCrossFade's animation ends.
        view!!.findViewById<View>(R.id.background).visibility = View.VISIBLE
        // Fade the account picker out and hide it once the animation ends
        view!!.findViewById<ConstraintLayout>(R.id.accountPicker).animate()
            .alpha(0f)
            .setDuration(shortAnimationDuration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                // The picker is hidden only after its fade completes, so it stays on screen until
                // then.
                override fun onAnimationEnd(animation: Animator) {
                    view?.findViewById<ConstraintLayout>(R.id.accountPicker)?.visibility = View.GONE
                }
            })
    }
}
