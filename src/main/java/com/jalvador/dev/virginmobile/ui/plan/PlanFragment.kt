/*
 * Shows the plan screen as a row of tabs above a nested navigation host, and keeps the selected
 * tab and the nested destination in step in both directions. Which tabs exist depends on flags
 * taken from PlanViewModel. A contract account gets a PAYM summary tab, plus an add-on tab when
 * not restricted and a controls tab when capping is not pending, unless it is VMB. Any other
 * tariff gets PAYG summary and top-up tabs. Selecting a tab tracks the page and navigates, and
 * arriving at a destination selects the matching tab and hands MASuccessStatus.NONE to the session
 * success statuses. The observers, listeners and createTabs share the tab fields and flags, and
 * resetTabs rebuilds the tabs when a flag that shapes them changes.
 */
package com.jalvador.dev.virginmobile.ui.plan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.tabs.TabLayout
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAAccountType
import com.jalvador.dev.virginmobile.data.enumtype.MANavAction
import com.jalvador.dev.virginmobile.data.enumtype.MASuccessStatus
import com.jalvador.dev.virginmobile.data.enumtype.MATariffType
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.model.balance.MASubscriberModel
import com.jalvador.dev.virginmobile.databinding.FragmentPlanBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.AnalyticsEvents
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.views.UserAccountSelectionView
import com.jalvador.dev.virginmobile.views.VMTextView
import io.realm.kotlin.isValid
import javax.inject.Inject
import timber.log.Timber

class PlanFragment : Fragment(),
    BindingOwner {
    /**
     * Assigned in onCreateView, so it is only read once the view exists.
     */
    override var binding by BindingPropertyFactory<FragmentPlanBinding>(this)
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var injector: AppComponent
    private lateinit var planViewModel: PlanViewModel
    /**
     * Each tab field is null when that tab is not built for the current account. createTabs fills
     * them, resetTabs clears them, and the observers test them for null to decide what data to
     * load.
     */
    private var paymTab: TabLayout.Tab? = null
    private var addonTab: TabLayout.Tab? = null
    private var controlTab: TabLayout.Tab? = null
    private var paygTab: TabLayout.Tab? = null
    private var topupTab: TabLayout.Tab? = null
    /**
     * State derived from the balance and the selected subscriber; createTabs reads these flags to
     * choose the tab set.
     */
    private var controlsEnabled: Boolean = false
    private var restricted: Boolean = false
    private var vmb: Boolean = false
    /**
     * The listener is kept together with the controller it was added to, so that onDestroyView can
     * unregister it from that same controller.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    private var listenerNavController: NavController? = null
    /**
     * Bundle key under which navigateToDestination passes a MANavAction other than NONE to the
     * child destination.
     */
    val actionKey = "ACTION_KEY"
    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentPlanBinding: FragmentPlanBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_plan,
            container,
            false,
            dataBindingComponent
        )
        // The auth and balance observers later replace this plain title with a suffixed one.
        fragmentPlanBinding.setTitle(getString(R.string.title_plan))
        binding = fragmentPlanBinding
        return fragmentPlanBinding.root
    }

    override fun onDestroyView() {
        planViewModel.removeObservers(this)
        // Removes the listener from the controller it was registered on, then drops both
        // references so they do not outlive the view.
        destinationListener?.let { listenerNavController?.removeOnDestinationChangedListener(it) }
        destinationListener = null
        listenerNavController = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must be assigned here, because observeViewModel and onDestroyView both use it.
        planViewModel = ViewModelProviders.of(this, viewModelFactory).get<PlanViewModel>(PlanViewModel::class.java)
        // createTabs runs before initialAction is read from the arguments and before the selection
        // listener is registered. So the first tab that TabLayout selects on adding it triggers no
        // navigation at this point.
        createTabs()
        val listener =
            object : NavController.OnDestinationChangedListener {
                override fun onDestinationChanged(
                    controller: NavController,
                    destination: NavDestination,
                    arguments: Bundle?
                ) {
                    // Maps the destination to its tab, so navigation started elsewhere also moves
                    // the highlight. If the matching tab was not built, selectTab receives null
                    // and pops the nested back stack. Ids that have no tab leave the selection
                    // alone.
                    val destId = destination.id
                    Timber.d("Navigated to: %d", destId)
                    when (destId) {
                        R.id.navigation_plan_summary_payg -> selectTab(paygTab)
                        R.id.navigation_plan_summary_paym -> selectTab(paymTab)
                        R.id.navigation_plan_addon -> selectTab(addonTab)
                        R.id.navigation_plan_control -> selectTab(controlTab)
                        R.id.navigation_plan_topup -> selectTab(topupTab)
                    }

                    // Reaching add-on clears only the add-on status, and reaching top-up clears
                    // only the top-up status. Any other destination, such as a summary, clears
                    // both.
                    when (destId) {
                        R.id.navigation_plan_addon -> MASession.addonSuccessStatus.b(MASuccessStatus.NONE)
                        R.id.navigation_plan_topup -> MASession.topupSuccessStatus.b(MASuccessStatus.NONE)
                        else -> {
                            MASession.topupSuccessStatus.b(MASuccessStatus.NONE)
                            MASession.addonSuccessStatus.b(MASuccessStatus.NONE)
                        }
                    }
                }
            }
        destinationListener = listener
        // The controller is resolved once and stored, so that removal in onDestroyView targets the
        // same instance.
        listenerNavController = navController
        listenerNavController?.addOnDestinationChangedListener(listener)

        val tabLayout = requireView().findViewById<TabLayout>(R.id.plan_tab_layout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tags come from createTab. Add-on and top-up receive initialAction, so that the
                // child screen can act on the requested action.
                val tag = tab.tag
                if (tag != null) {
                    Timber.d("Tab tag is: %s", tag)
                    if (tag == "PAYM") {
                        trackPage("summary")
                        navigateToDestination(R.id.navigation_plan_summary_paym)
                    } else if (tag == "ADDON") {
                        trackPage("addon")
                        navigateToDestination(R.id.navigation_plan_addon, initialAction)
                    } else if (tag == "CONTROL") {
                        trackPage("controls")
                        navigateToDestination(R.id.navigation_plan_control)
                    } else if (tag == "PAYG") {
                        trackPage("summary")
                        navigateToDestination(R.id.navigation_plan_summary_payg)
                    } else if (tag == "TOPUP") {
                        navigateToDestination(R.id.navigation_plan_topup, initialAction)
                    }
                }

                // The selected tab gets the same TabOn style and visible underline that selectTab
                // applies.
                val view = tab.customView
                if (view != null) {
                    val textView = view.findViewById<VMTextView>(R.id.planTitle)
                    textView?.setStyles(listOf(VMStyle.TabOn(textView.text.toString())))
                    view.findViewById<View>(R.id.title_underline)?.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView
                if (view != null) {
                    val underline = view.findViewById<View>(R.id.title_underline)
                    underline?.visibility = View.INVISIBLE
                    view.invalidate()
                    view.refreshDrawableState()
                    // The TabOff style is applied only while a context is attached and the vm_chat
                    // font resolves.
                    context?.let {
                        val typeFace = ResourcesCompat.getFont(it, R.font.vm_chat)
                        typeFace?.let {
                            val textView = view.findViewById<VMTextView>(R.id.planTitle)
                            val dbgTxt = textView.text.toString()
                            textView.setStyles(listOf(VMStyle.TabOff(dbgTxt)))
                        }
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // A NONE action leaves initialAction unchanged. Because this runs after the first
        // createTabs, the action affects later tab navigation and rebuilds by resetTabs.
        arguments?.let {
            PlanFragmentArgs.fromBundle(it).action?.let { action ->
                val navAction = MANavAction.from(action)
                if (navAction != MANavAction.NONE) {
                    initialAction = navAction
                }
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // Any non-null auth data sets the title to the plan title plus " - Authenticated". A later
        // balance update overwrites it with the msisdn suffix.
        planViewModel.auth.observe(this, androidx.lifecycle.Observer { it?.let {
            if (it.data != null) {
                binding.setTitle(getString(R.string.title_plan) + " - Authenticated")
            }
        } })
        planViewModel.balance.observe(this,
            androidx.lifecycle.Observer {
                it?.let { resource ->
                    resource.data?.let { balanceModel ->
                        if (balanceModel.isValid()) {
                            Timber.d("Balance changed in plan")
                            binding.setTitle(getString(R.string.title_plan) + " - " + balanceModel.msisdn)
                            // The previous values are kept so that tabs are rebuilt only when
                            // contract or controlsEnabled actually changes. A change in vmb alone
                            // updates the flag without rebuilding.
                            val wasContract = contract
                            val wasEnabled = controlsEnabled
                            contract = balanceModel.tariffTypeEnum == MATariffType.Contract
                            // For example, pending "Capping_Request" contains "CAPPING" when case
                            // is ignored, which gives false. A null pending yields null != true,
                            // which gives true.
                            controlsEnabled = balanceModel.pending?.contains("CAPPING", true) != true
                            vmb = balanceModel.isVMB
                            // A missing or null session value falls back to false.
                            val enableTipsAndHelp: Boolean? = MASession.enableTipsAndHelp.value as Boolean?
                            binding.setEnableTipsAndHelp(enableTipsAndHelp ?: false)
                            if (wasContract != contract || wasEnabled != controlsEnabled) {
                                resetTabs()
                            }
                        }
                    }
                }
            })

        planViewModel.subscribers.observe(this,
            androidx.lifecycle.Observer { subscribers ->
                subscribers?.let {
                    // The current selection and primary msisdn are read once so that the account
                    // list binds together with the new subscribers.
                    val selectedSubscriber = planViewModel.selectedSubscriber.value as MASubscriberModel?
                    val primaryMsisdn = planViewModel.primaryMsisdn.value as String?
                    val uas = requireView().findViewById<UserAccountSelectionView>(R.id.plan_user_account_selection)
                    uas.bindSubscribers(subscribers, selectedSubscriber, primaryMsisdn)
                }
            })

        planViewModel.selectedSubscriber.observe(this,
            androidx.lifecycle.Observer { selectedSubscriber ->
                val wasRestricted = restricted
                // A null subscriber counts as not restricted.
                restricted = selectedSubscriber?.roleTypeEnum() == MAAccountType.Restricted
                if (wasRestricted != restricted) {
                    resetTabs()
                }
                // Rebinds only when subscribers have already loaded, so that the list shows the
                // new selection.
                planViewModel.subscribers.value?.let {
                    val primaryMsisdn = planViewModel.primaryMsisdn.value as String?
                    requireView().findViewById<UserAccountSelectionView>(R.id.plan_user_account_selection).bindSubscribers(it, selectedSubscriber, primaryMsisdn)
                }
            })

        planViewModel.primaryMsisdn.observe(this,
            androidx.lifecycle.Observer { primaryMsisdn ->
                val uas = requireView().findViewById<UserAccountSelectionView>(R.id.plan_user_account_selection)
                // The possibly null msisdn goes straight to the view. Tab data loads only for a
                // non-null msisdn, with flags saying which tabs exist at that moment.
                uas.selectSubscriber(primaryMsisdn)
                primaryMsisdn?.let {
                    planViewModel.loadTabData(addonTab != null, topupTab != null, controlTab != null, controlTab != null)
                }
            })
    }

    /**
     * The fields are nulled before rebuilding, so a tab that createTabs no longer builds stays
     * null instead of pointing at a removed tab.
     */
    private fun resetTabs() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.plan_tab_layout)
        tabLayout.removeAllTabs()
        paymTab = null
        addonTab = null
        controlTab = null
        paygTab = null
        topupTab = null
        createTabs()
    }

    private fun createTabs() {
        // For example, a contract that is not VMB or restricted, with capping pending, gets PAYM
        // and ADDON. A VMB contract gets only PAYM. A non-contract account gets PAYG and TOPUP.
        if (contract) {
            paymTab = createTab(getString(R.string.title_plan_summary_paym), "PAYM")
            if (!vmb) {
                if (!restricted) {
                    addonTab = createTab(getString(R.string.title_plan_addon), "ADDON")
                }

                if (controlsEnabled) {
                    controlTab = createTab(getString(R.string.title_plan_control), "CONTROL")
                }
            } else {
                // The summary tab is still created and added, but its view is hidden.
                paymTab?.view?.visibility = View.GONE
            }
        } else {
            paygTab = createTab(getString(R.string.title_plan_summary_payg), "PAYG")
            topupTab = createTab(getString(R.string.title_plan_topup), "TOPUP")
        }

        // Reselects the tab for the requested action. If that tab was not built, such as ADDON for
        // a restricted subscriber, selectTab gets null and pops the back stack.
        when (initialAction) {
            MANavAction.ADDON, MANavAction.SHOW_ADDON_MESSAGE -> selectTab(addonTab)
            MANavAction.CONTROLS -> selectTab(controlTab)
            MANavAction.TOPUP, MANavAction.SHOW_TOPUP_MESSAGE -> selectTab(topupTab)
            else -> {}
        }
    }

    private fun createTab(title: String, tag: String): TabLayout.Tab {
        val context = context
        val tabLayout = requireView().findViewById<TabLayout>(R.id.plan_tab_layout)
        val tab = tabLayout.newTab().setText(title)
        tab.tag = tag
        // The tab is always returned, but it is only added to the layout when a context and a
        // LayoutInflater are available.
        if (context != null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            if (inflater is LayoutInflater) {
                val view = inflater.inflate(R.layout.plan_tab_layout, null)
                view.findViewById<VMTextView>(R.id.planTitle).let {
                    it.setStyles(listOf(VMStyle.TabOff(title)))
                    // measure(0, 0) is an unspecified measure spec, so measuredWidth is the
                    // title's natural width. That width sizes the underline below.
                    it.measure(0, 0)
                }
                view.findViewById<View>(R.id.title_underline).layoutParams.width = view.findViewById<VMTextView>(
                    R.id.planTitle
                ).measuredWidth

                // Every new tab starts unselected-looking. selectTab or onTabSelected reveals the
                // underline.
                view.findViewById<View>(R.id.title_underline).visibility = View.INVISIBLE

                tab.customView = view
                tabLayout.addTab(tab)
            }
        }
        return tab
    }

    /**
     * For example, tapping add-on while on summary_paym with initialAction ADDON puts ADDON under
     * ACTION_KEY and navigates. Tapping the PAYG summary sends an empty bundle, but pops the
     * current entry first. An IllegalArgumentException from the controller is logged and not
     * rethrown.
     */
    private fun navigateToDestination(destId: Int, action: MANavAction = MANavAction.NONE) {
        val currentDestination = navController.currentDestination
        // This guard ends the loop in which the destination listener selects a tab, onTabSelected
        // navigates, and the destination is already current.
        if (currentDestination?.id != destId) {
            try {
                val bundle = Bundle()
                if (action != MANavAction.NONE) {
                    bundle.putSerializable(actionKey, action)
                }
                if (destId == R.id.navigation_plan_summary_payg || destId == R.id.navigation_plan_summary_paym) {
                        navController.popBackStack()
                }
                navController.navigate(destId, bundle)
            } catch (ia: IllegalArgumentException) {
                Timber.e(ia.message)
            }
        }
    }

    /**
     * Clears every tab's style first, then selects the given tab and styles it as on. A null tab
     * pops the nested back stack instead.
     */
    private fun selectTab(tab: TabLayout.Tab?) {
        clearTabStyles()
        tab?.let {
            it.select()
            val view = it.customView
            if (view != null) {
                val txtTitle = view.findViewById<VMTextView>(R.id.planTitle)
                txtTitle?.setStyles(listOf(VMStyle.TabOn(txtTitle.text.toString())))
                view.findViewById<View>(R.id.title_underline)?.visibility = View.VISIBLE
            }
        } ?: navController.popBackStack()
    }

    private fun clearTabStyles() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.plan_tab_layout)
        // Every tab's custom view is reset to TabOff with a hidden underline, so afterwards at
        // most one tab looks selected.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val view = tab?.customView
            if (view != null) {
                val txtTitle = view.findViewById<VMTextView>(R.id.planTitle)
                txtTitle?.setStyles(listOf(VMStyle.TabOff(txtTitle.text.toString())))
                view.findViewById<View>(R.id.title_underline)?.visibility = View.INVISIBLE
            }
        }
    }

    fun trackPage(page: String) {
        // The page name is built from "plan" and the given page, for example "summary" or "addon".
        AnalyticsTracker.trackState(AnalyticsEvents.pageName("plan", page), null, true)
    }

    /**
     * Defaults to true, so createTabs builds the contract tab set until a balance says otherwise.
     */
    private var contract = true
    private var initialAction: MANavAction = MANavAction.NONE

    /**
     * Resolved on every access, not cached. It prefers the controller of the nested
     * plan_navigation container, and falls back to the fragment's own controller when the view or
     * the container is missing.
     */
    val navController: NavController
        get() {
            val containerView = view?.findViewById<View>(R.id.plan_navigation)
            return if (containerView != null) {
                Navigation.findNavController(containerView)
            } else {
                findNavController()
            }
        }
}
