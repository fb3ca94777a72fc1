/*
 * Shows the add-on tab of a plan screen, built with data binding. onCreateView inflates the
 * layout, adds two link rows and stores the binding. onActivityCreated gets the view model and
 * observes four streams: balance, add-on info, success status and error. Balance updates set the
 * data cost text, the allowance and the low-balance warning. Add-on info fills the offering list
 * and records the offering names that the guide link needs. A pull-to-refresh sets
 * refreshRequested and asks the view model to refresh, and the spinner's state comes from that
 * flag and the add-on info status.
 */
package com.jalvador.dev.virginmobile.ui.plan.addon

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.NavDirectionsFactory
import com.jalvador.dev.virginmobile.ViewIds
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAAddonType
import com.jalvador.dev.virginmobile.data.enumtype.MASuccessStatus
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.databinding.FragmentPlanTabAddonBinding
import com.jalvador.dev.virginmobile.databinding.PaygLinkBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.AnalyticsEvents
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.ErrorMapper
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.util.NotificationsChecker
import com.jalvador.dev.virginmobile.util.bindingProperty
import com.jalvador.dev.virginmobile.views.VMTextView

import javax.inject.Inject

class PlanAddonTabFragment : Fragment(), BindingOwner {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var injector: AppComponent

    private lateinit var planAddonTabViewModel: PlanAddonTabViewModel

    private lateinit var presenter: PlanAddonTabPresenter

    /**
     * Set only by the pull-to-refresh listener and cleared by the balance observer once a
     * successful balance arrives. While it is true, needsLoading keeps the spinner showing.
     */
    private var refreshRequested = false

    /**
     * Assigned in onCreateView. The observers set up in onActivityCreated read it, so they depend
     * on the view having been created first.
     */
    var binding: FragmentPlanTabAddonBinding by bindingProperty<FragmentPlanTabAddonBinding>(this)

    /**
     * Passed to DataBindingUtil.inflate so this fragment's binding adapters are used when the
     * layout is inflated.
     */
    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    /**
     * Stays null until add-on info arrives with at least one offering while hosted in
     * MainActivity. While it is null, the guide link does nothing.
     */
    private var offeringNames: List<String?>? = null

    // Key of the data add-on parameter holding its cost
    private val paramKey = "dataCost"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment through ViewModelProviders.of, so the same view model instance
        // is returned for this fragment each time it is requested.
        planAddonTabViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(PlanAddonTabViewModel::class.java)
        presenter = PlanAddonTabPresenter()

        planAddonTabViewModel.balance.observe(this, Observer { resource ->
            if (resource == null) return@Observer

            val balanceModel = resource.data ?: return@Observer
            if (!io.realm.a.a_2.a(balanceModel)) return@Observer

            b.a.a_2.a("Balance model changed in addon")

            // After a pull-to-refresh, a successful balance also passes its add-ons to the view
            // model and clears the flag. Cost, allowance and warning are then updated as usual.
            if (resource.status == Status.SUCCESS && refreshRequested) {
                planAddonTabViewModel.updateAddons(balanceModel.addons)
                refreshRequested = false
            }
            if (resource.status == Status.SUCCESS) {
                // Only Data-type add-ons count here, and the cost is read only from the first one.
                val dataAddons = balanceModel.addons?.filter { it.typeEnum == MAAddonType.Data }

                if (dataAddons != null && dataAddons.isNotEmpty()) {
                    // Picks the first param whose key equals "dataCost". If the first data add-on
                    // has no such param, or has no params at all, null is passed to
                    // buildCostStyles.
                    val dataCostValue =
                        dataAddons.firstOrNull()?.params?.filter { it.key == paramKey }?.firstOrNull()?.value

                    // With no context (fragment detached), cost and allowance are not updated and
                    // refreshRequested is left unchanged.
                    context?.let { ctx ->
                        view?.findViewById<VMTextView>(R.id.it_will_cost)?.setStyles(
                            presenter.buildCostStyles(
                                ctx,
                                dataCostValue,
                                balanceModel.refreshDate
                            )
                        )

                        binding.allowance = presenter.buildAllowance(ctx, balanceModel)

                        refreshRequested = false
                    }
                }

                val notifications = balanceModel.notifications

                // The warning is shown only when the notifications report a low balance,
                // warningEnabled is set and the warning binding variable is non-null.
                if (NotificationsChecker().hasLowBalance(notifications) && binding.warningEnabled) {
                    binding.warning?.let { warning ->
                        requireView().findViewById<VMTextView>(ViewIds.addon_warning_text).text =
                            NameStyleFactory.personalise(getString(R.string.is_low_paym_title_default))
                        requireView().findViewById<VMTextView>(ViewIds.addon_warning_amount)
                            .setStyles(warning.amountStyles)

                        requireView().findViewById<View>(ViewIds.addon_warning).visibility =
                            View.VISIBLE
                    }
                } else {
                    requireView().findViewById<View>(ViewIds.addon_warning).visibility =
                        View.GONE

                    // The allowance row and the warning are alternatives. With warningEnabled and
                    // no low balance, both are hidden. With warningEnabled false, the allowance
                    // row is shown.
                    if(binding.warningEnabled){
                    requireView().findViewById<View>(ViewIds.allowance_row).visibility =
                        View.GONE}else{
                        requireView().findViewById<View>(ViewIds.allowance_row).visibility =
                            View.VISIBLE
                    }

                }
            }
        })

        planAddonTabViewModel.addonInfo.observe(this, Observer { addonInfoModel ->
            if (addonInfoModel == null) return@Observer
            val addonInfo = addonInfoModel.data ?: return@Observer
            if (!io.realm.a.a_2.a(addonInfo)) return@Observer
            // A copy is taken so the adapter holds its own list of the offerings.
            val offerings = ArrayList(addonInfo.offerings)
            val activity = activity

            // The nav controller is looked up in MainActivity's nav_container, so offerings are
            // only bound when hosted there. An empty list leaves the previous adapter in place.
            if (offerings.size > 0 && activity is MainActivity) {
                offeringNames = offerings.map { it.name }
                val navController =
                    Navigation.findNavController(activity, R.id.nav_container)

                // Read from the balance's latest value. If no balance has arrived yet, tariffName
                // falls back to an empty name instead of blocking the list.
                val tariffEnum = planAddonTabViewModel.balance.value?.data?.tariffTypeEnum
                val fragmentManager = this@PlanAddonTabFragment.activity?.supportFragmentManager
                if (fragmentManager != null) {
                    val adapter = OfferingAdapter(
                        offerings = offerings,
                        navController = navController,
                        tariffName = tariffEnum?.type ?: "",
                        fragmentManager = fragmentManager
                    )

                    // Each emission builds a new adapter and replaces the previous one on the same
                    // recycler view.
                    binding.dataOfferingRecyclerview.apply {
                        layoutManager = LinearLayoutManager(this@PlanAddonTabFragment.context)
                        this.setHasFixedSize(false)
                        this.adapter = adapter
                        adapter.notifyDataSetChanged()
                    }

                }
            }

            // Recomputed on every add-on info emission, even when nothing was bound above.
            // needsLoading decides whether the spinner keeps spinning.
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.plan_addon_refresh)
                .isRefreshing = needsLoading()
        })

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.plan_addon_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The flag must be set before refresh() so the balance emission that follows
                    // also pushes its add-ons to updateAddons.
                    refreshRequested = true
                    planAddonTabViewModel.refresh()
                }
            })

        planAddonTabViewModel.successStatus.observe(this,
            Observer<MASuccessStatus> {
                when (it) {
                    // SHOW displays the alert with the thank-you message and then marks the status
                    // as SEEN.
                    MASuccessStatus.SHOW -> {
                        binding.showAlert = true

                        val thankyouText = getString(R.string.addon_tab_thankyou)
                        val activationText = getString(R.string.addon_tab_activation)
                        // When names are personalised, every "you " is removed from the activation
                        // text, ignoring case. For example, "Then you get it" becomes "Then get
                        // it".
                        val futurePlanFixText =
                            if (NameStyleFactory.isPersonalised()
                            ) activationText.replace("you ", "", true) else activationText

                        val message =
                            "${NameStyleFactory.personalise(thankyouText)} $futurePlanFixText"
                        binding.addonAlert.findViewById<VMTextView>(R.id.addon_alert_text).apply {
                            text = message
                        }

                        // Posted to the main loop, so the SEEN update runs after this observer
                        // callback has returned instead of inside it.
                        Handler().post {
                            MASession.addonStatus.update(MASuccessStatus.SEEN)
                        }
                    }
                    // NONE hides the alert, while any other status, including SEEN, leaves the
                    // alert as it is.
                    MASuccessStatus.NONE -> binding.showAlert = false
                    else -> Unit
                }
            }
        )

        planAddonTabViewModel.error.observe(this, Observer { resource ->
            if (resource == null) return@Observer
            if (!io.realm.a.a_2.a(resource)) return@Observer
            // Only errors that ErrorMapper maps to a failure stop the spinner. Other errors leave
            // its state to the add-on info observer.
            if (ErrorMapper.map(resource).isFailure()) requireView().findViewById<SwipeRefreshLayout>(ViewIds.plan_addon_refresh).isRefreshing =
                false
        })
    }

    override fun onDestroyView() {
        // Observers registered with this fragment are removed before the view is torn down.
        planAddonTabViewModel.clearObservers(this)
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = DataBindingUtil.inflate<FragmentPlanTabAddonBinding>(
            inflater,
            R.layout.fragment_plan_tab_addon, container, false, dataBindingComponent
        )
        // The alert starts hidden and is shown only when successStatus emits SHOW.
        binding.showAlert = false

        // The link rows and the grey allowance background are added only when a context is
        // available.
        context?.let { ctx ->
            addLinkRows(inflater, container, binding)

            binding.allowanceRow.root.setBackgroundColor(ContextCompat.getColor(ctx, R.color.vm_grey_accent))
        }

        binding.allowanceRow.subTitle.apply {
            // Restyles the subtitle as H3, keeping the text it was inflated with.
            this.setStyles(listOf(VMStyle.H3(this.text.toString())))
        }

        this.binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Returns true while a refresh is pending. Otherwise it returns true until the add-on info
     * status is SUCCESS, so a null value or a LOADING status both give true.
     */
    private fun needsLoading(): Boolean =
        if (refreshRequested) true else planAddonTabViewModel.addonInfo.value?.status != Status.SUCCESS

    /**
     * Appends two rows to linksContainer in this order: learn more first, then the data guide.
     */
    private fun addLinkRows(inflater: LayoutInflater, container: ViewGroup?, binding: FragmentPlanTabAddonBinding) {
        context?.let { ctx ->

            val learnMoreBinding = DataBindingUtil.inflate<PaygLinkBinding>(
                inflater,
                R.layout.single_line_link_layout,
                container,
                false
            )

            learnMoreBinding.title = getString(R.string.addon_tab_learn_title)
            val drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_help)
            drawable?.let {
                learnMoreBinding.icon.setImageDrawable(it)
            }

            // A tap records the analytics action first, then opens the help FAQ, but only when the
            // host is MainActivity.
            learnMoreBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AnalyticsTracker.trackAction(
                        AnalyticsEvents.buildName("addon", "tap", "moredetails"),
                        hashMapOf("eVar189" to "moredetails"),
                        true
                    )
                    activity.let {
                        if (it is MainActivity) {
                            Support.showSingleFAQ(
                                it,
                                getString(R.string.hs_faq_id_plan_paym_addon_learn_more),
                                AlertDialogFactory.faqConfig()
                            )
                        }
                    }
                }
            })

            // Added first, so it appears above the guide row.
            binding.linksContainer.addView(learnMoreBinding.root)
        }


        context?.let { ctx ->
            val guideBinding = DataBindingUtil.inflate<PaygLinkBinding>(
                inflater,
                R.layout.single_line_link_layout,
                container,
                false
            )

            guideBinding.title = getString(R.string.addon_tab_guide_title)
            val drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_tutorial)
            drawable?.let {
                // The guide row sets its icon through the iconDrawable binding variable, while the
                // learn-more row sets the image view directly.
                guideBinding.iconDrawable = it
            }
            // The host is checked once, when the row is built. If the host is not MainActivity,
            // the guide row gets no click listener.
            activity.let {
                if (it is MainActivity) {
                    guideBinding.root.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            // Stays null until offerings have been loaded, and then the tap
                            // neither tracks analytics nor navigates.
                            val args = offeringNames?.toTypedArray()

                            if (args != null) {
                                AnalyticsTracker.trackAction(
                                    AnalyticsEvents.buildName("plan", "addon"),
                                    hashMapOf("eVar189" to "howmuchdata"),
                                    true
                                )
                                // The offering names are passed as an array argument to the data
                                // guide destination.
                                val directions =
                                    NavDirectionsFactory.toDataGuide(args)
                                Navigation.findNavController(
                                    it,
                                    R.id.nav_container
                                )
                                    .navigate(directions)
                            }
                        }
                    })
                }
            }

            binding.linksContainer.addView(guideBinding.root)
        }
    }
}
