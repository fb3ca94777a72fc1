/*
 * Shows a pay-monthly plan summary that observes a view model's balance, config and error streams
 * and renders them into an inflated data-binding layout. Each balance update goes through
 * applyLoadingState and then bindBalanceDetails. That method fills the contract, breakdown,
 * allowance and family-plan sections, showing or hiding views by id. Config updates and the
 * session subscriber decide whether the family panels appear. Swipe-to-refresh and a session
 * refresh stream both ask the view model to reload; the stream is subscribed in onResume and
 * cleared in onStop. The view model is obtained in onCreateView, before onActivityCreated
 * registers the observers that read it.
 */
package com.jalvador.dev.virginmobile.ui.plan.summary

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAAccountType
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.model.ErrorModel
import com.jalvador.dev.virginmobile.data.model.VMConfigModel
import com.jalvador.dev.virginmobile.data.model.balance.AllowanceInfoModel
import com.jalvador.dev.virginmobile.data.model.balance.AllowanceTypeModel
import com.jalvador.dev.virginmobile.data.model.balance.BalanceModel
import com.jalvador.dev.virginmobile.databinding.FragmentPlanSummaryPaymBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.Resource
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.AllowanceFormatter
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.ErrorMapper
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.adapter.BreakdownAdapter
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Passes itself as the owner to BindingPropertyFactory.from and to viewModel.unbind.
 */
class PlanSummaryPaymFragment : Fragment(), BindingOwner {

    /**
     * Must be populated before onCreateView runs, because the factory is read there to build the
     * view model.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var appComponent: AppComponent

    /**
     * Assigned in onCreateView; every observer, listener and helper below reads it.
     */
    private lateinit var viewModel: PlanSummaryPaymViewModel
    /**
     * Holds the session refresh subscription. It is cleared in both onResume and onStop, so at
     * most one subscription is live while resumed.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val bindingProperty = BindingPropertyFactory.from(this)
    var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    /**
     * Reads and writes go through the bindingProperty delegate rather than a plain field.
     */
    var binding: FragmentPlanSummaryPaymBinding by bindingProperty

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned root. The custom DataBindingComponent is passed so its binding adapters apply
        // to this layout.
        val viewDataBinding: FragmentPlanSummaryPaymBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_plan_summary_paym,
                container,
                false,
                dataBindingComponent)
        // Scoped to this fragment, so the same view model instance outlives view recreation while
        // the fragment lives.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PlanSummaryPaymViewModel::class.java)
        binding = viewDataBinding
        return viewDataBinding.root
    }

    override fun onDestroyView() {
        // Releases the view model's link to this owner before the view is destroyed. Observers
        // registered with viewLifecycleOwner are removed by the lifecycle itself.
        viewModel.unbind(this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null resource gives a null status, which falls into the else branch and shows the
        // error layout.
        viewModel.balance.observe(viewLifecycleOwner, Observer<Resource<BalanceModel>> { resource ->
            val status = resource?.status
            b.a.a.a(String.format("Balance Model Status: %s", status))

            when (status) {
                Status.SUCCESS -> {
                    // Success hides any earlier error layout before rebinding, so a retry that
                    // succeeds clears the error state.
                    requireView().findViewById<View>(R.id.error_layout_view_paym).visibility = View.GONE
                    applyLoadingState()
                    val balanceModel = resource?.data
                    // The data may be null; bindBalanceDetails still resets the contract section
                    // in that case.
                    bindBalanceDetails(balanceModel)
                    applyLoadingState()
                }
                Status.LOADING -> {
                    applyLoadingState()
                    applyLoadingState()
                }
                else -> {
                    // Covers error and any other status that is neither success nor loading.
                    // Because the status is not loading, applyLoadingState restores the content,
                    // and the error layout is then shown as well.
                    applyLoadingState()
                    requireView().findViewById<View>(R.id.error_layout_view_paym).visibility = View.VISIBLE
                    applyLoadingState()
                }
            }
        })


        // Config can arrive after the balance, so the family layout is re-evaluated here as well
        // as at the end of bindBalanceDetails. Whichever update arrives last decides the panels.
        viewModel.config.observe(viewLifecycleOwner, Observer<Resource<VMConfigModel>> { resource ->
            resource?.let {
                val model = it.data
                if (model != null && io.realm.a.a.a(model)) {
                    applyFamilyLayout()
                }
            }
        })

        // The pull gesture only triggers the reload. The spinner is stopped later by
        // applyLoadingState once a non-loading status arrives, or by the error observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.plan_summary_paym_refresh).setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.error.observe(viewLifecycleOwner, Observer<ErrorModel> {
            it?.let {
                if (!io.realm.a.a.a(it)) return@Observer

                // Only errors whose mapped form says refreshing should stop turn off the spinner;
                // other errors leave it running.
                if (ErrorMapper.map(it).shouldStopRefreshing()) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.plan_summary_paym_refresh).apply {
                        isRefreshing = false
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Clearing first avoids stacking a second subscription if onResume runs again without an
        // onStop in between.
        disposables.clear()
        // Only a true emission triggers a reload; false values are ignored.
        disposables.add(MASession.balanceRefresh.subscribe(Consumer { result ->
            if (result) { viewModel.refresh() }
        }))
    }

    override fun onStop() {
        super.onStop()
        // Emissions made while the fragment is stopped are not received by this subscription.
        disposables.clear()
    }

    private fun applyLoadingState() {
        // Loading is shown only after a 200 ms delay, and only if the status is still loading
        // then, so fast responses never flash the progress bar. Any other status shows the content
        // at once.
        if (viewModel.balance.value?.status == Status.LOADING) {
            Handler().postDelayed({
                // Rechecks context because the fragment may have detached during the delay.
                // Rechecks status because a result may have arrived in the meantime.
                if (context != null && viewModel.balance.value?.status == Status.LOADING) {
                    view?.findViewById<NestedScrollView>(R.id.plan_summary_paym_container)?.visibility = View.GONE
                    view?.findViewById<ProgressBar>(R.id.loading_progress_paym)?.visibility = View.VISIBLE
                    view?.findViewById<SwipeRefreshLayout>(R.id.plan_summary_paym_refresh)?.isRefreshing = true
                }
            }, 200)
        } else {
            view?.findViewById<NestedScrollView>(R.id.plan_summary_paym_container)?.visibility = View.VISIBLE
            view?.findViewById<ProgressBar>(R.id.loading_progress_paym)?.visibility = View.GONE
            view?.findViewById<SwipeRefreshLayout>(R.id.plan_summary_paym_refresh)?.isRefreshing = false
        }
    }

    private fun bindBalanceDetails(balanceModel: BalanceModel?) {
        // The contract section is bound even for a null model, which hides its container;
        // everything after the null check is skipped.
        bindContractDetails(balanceModel)
        if (balanceModel == null) return
        view?.findViewById<VMTextView>(R.id.summary_header_msidn)?.apply {
            // A null msisdn gives an empty header instead of leaving the previous number in place.
            text = balanceModel.msisdn?.let { AlertDialogFactory.formatMsisdn(it) } ?: ""
        }
        view?.findViewById<VMTextView>(R.id.summary_header_plan_name)?.apply {
            text = balanceModel.tariffName
        }

        bindPlanBreakdown(balanceModel)

        // Forces the content visible whatever the loading state, since this runs only on success.
        requireView().findViewById<NestedScrollView>(R.id.plan_summary_paym_container).visibility = View.VISIBLE

        applyFamilyLayout()
    }

    private fun bindPlanBreakdown(balanceModel: BalanceModel) {
        // Binds nothing if the fragment has no context.
        val context = context ?: return

        // Three exclusive cases choose the breakdown panel. FMC accounts get a link to the
        // companion app, VMB accounts get neither panel, and all others get the list when
        // breakdowns exist. isFMC is checked first, so an account with both flags is treated as
        // FMC.
        if (balanceModel.isFMC) {
            val myVmAppLinkListener = MyVmAppLinkListener(context, this, balanceModel)
            requireView().findViewById<View>(R.id.my_vm_app_link).setOnClickListener(myVmAppLinkListener)

            requireView().findViewById<View>(R.id.fmc_view).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.no_fmc_view).visibility = View.GONE

        } else if (balanceModel.isVMB) {
                // We dont show any breakdown for VMB users and only show the total summary
                // So hide the fmc_view and no_fmc_view
                requireView().findViewById<View>(R.id.fmc_view).visibility = View.GONE
                requireView().findViewById<View>(R.id.no_fmc_view).visibility = View.GONE
        } else {
            val breakdowns = balanceModel.tariffDetails?.breakdown
            // Without breakdowns, no_fmc_view keeps whatever visibility it had before; only
            // fmc_view is hidden.
            if (breakdowns != null) {
                view?.findViewById<RecyclerView>(R.id.breakdowns_lv)?.run {
                    setHasFixedSize(true)

                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    setLayoutManager(layoutManager)

                    // The adapter gets the application context rather than this fragment's
                    // context.
                    val adapter = BreakdownAdapter(VirginMobileApp.app, breakdowns)
                    setAdapter(adapter)
                    requireView().findViewById<View>(R.id.no_fmc_view).visibility = View.VISIBLE
                }
            }
            requireView().findViewById<View>(R.id.fmc_view).visibility = View.GONE
        }

        // Allowances and the total are bound in all three account cases. The total comes from the
        // view model, not the balance model.
        balanceModel.allowanceInfo?.let { bindAllowances(it) }
        view?.findViewById<VMTextView>(R.id.summary_total_amount)?.text = viewModel.totalAmount

    }

    /**
     * Opens the installed companion app if any installed package name contains the configured id,
     * ignoring case. Otherwise it opens the store URL, and falls back to the browser URL when no
     * activity handles the store link.
     */
    private fun launchMyVmApp(activity: MainActivity) {
        val marketJalvaDorMobileURL = activity.getString(R.string.market_virgin_media_apps_url)
        val browserJalvaDorMobileURL = activity.resources.getString(R.string.browser_virgin_media_apps_url)
        val myVirginPackageId = getString(R.string.summary_tab_fmc_myvm_package_id)
        val packages = activity.packageManager.getInstalledPackages(0)

        if (packages.any { packageInfo -> packageInfo.packageName.contains(myVirginPackageId, true) }) {
            // Uses the same predicate as the check above; if several packages match, the first in
            // list order is launched.
            startActivity(activity.packageManager.getLaunchIntentForPackage(packages.first { info -> info.packageName.contains(myVirginPackageId, true) }.packageName))
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketJalvaDorMobileURL))
                activity.startActivity(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(browserJalvaDorMobileURL))
                activity.startActivity(intent)
            }
        }
    }

    private fun applyFamilyLayout() {
        // Does nothing until the session has a subscriber. It runs again when the balance or the
        // config changes.
        val subscriber = MASession.subscriber.value ?: return

        if (io.realm.a.a.a(subscriber)) {
            val role = subscriber.roleTypeEnum()

            // Restricted members see the restricted panel, full-access members may see the savings
            // panel, and any other role hides both.
            when (role) {
                MAAccountType.Restricted -> {
                    view?.findViewById<LinearLayout>(R.id.plan_summary_paym_family_full_access)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.plan_summary_paym_family_restricted)?.visibility = View.VISIBLE
                }

                MAAccountType.FullAccess -> {
                    view?.findViewById<LinearLayout>(R.id.plan_summary_paym_family_restricted)?.visibility = View.GONE
                    val resource = viewModel.config.value
                    var show = false
                    resource?.let {
                        val model = it.data
                        if (model != null && io.realm.a.a.a(model)) {
                            // With no member count in the session, one member is assumed, which
                            // selects the first savings entry.
                            val nrBreakdowns = MASession.famPlanMemberCount.value
                            show = bindFamilySavings(nrBreakdowns ?: 1, model.familyPlanSavings.toList())
                        }
                    }
                    // The full-access panel stays hidden when config is missing or the savings
                    // list is shorter than the member count.
                    view?.findViewById<LinearLayout>(R.id.plan_summary_paym_family_full_access)?.visibility = if (!show) View.GONE else View.VISIBLE
                }
                else -> {
                    view?.findViewById<LinearLayout>(R.id.plan_summary_paym_family_full_access)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.plan_summary_paym_family_restricted)?.visibility = View.GONE
                }
            }
        }
    }

    private fun bindFamilySavings(nrBreakdowns: Int, familySavings: List<Int>): Boolean {
        // The savings list is indexed by member count minus one. With 3 members and savings [100,
        // 200, 300], index 2 gives 300. With 4 members and the same list, show is false and
        // nothing is bound.
        val show = familySavings.isNotEmpty() && nrBreakdowns <= familySavings.size

        if (show) {
            val savings = familySavings[nrBreakdowns - 1]
            val textView = requireView().findViewById<VMTextView>(R.id.plan_summary_paym_family_full_access_per_year)
            textView.setStyles(listOf(VMStyle.MainTitle("${AlertDialogFactory.formatAmount(savings)} "), VMStyle.H2(getString(R.string.common_per_year))))
            // The click navigates with the whole savings list, not just the selected entry.
            requireView().findViewById<VMButton>(R.id.plan_summary_paym_family_full_access_more_info).setOnClickListener {
                // If the fragment has no activity, the click does nothing.
                activity?.apply {
                    Navigation.findNavController(this, R.id.nav_container).navigate(PlanSummaryDirections.actionFamilyPlanSavings(familySavings.toIntArray()))
                }
            }
        }
        return show
    }

    private fun bindContractDetails(balanceModel: BalanceModel?) {
        val contractDetails = balanceModel?.contractDetails

        // When contract details are missing or the account is VMB, the contract section is hidden
        // and the divider is shown in its place.
        if (contractDetails == null || balanceModel?.isVMB == true) {
            requireView().findViewById<View>(R.id.summary_plan_contract_divider).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.summary_plan_contract_container).visibility = View.GONE
        } else {
            // Only the exact term text "1 months" selects the rolling layout. Any other term,
            // including "1 month", uses the standard layout with the term and dates.
            if (contractDetails.term == "1 months") {
                requireView().findViewById<View>(R.id.summary_plan_contract_divider).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.summary_plan_contract_container).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.summary_plan_contract_rolling_container).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.summary_plan_contract_standard_container).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.summary_plan_contract_divider).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.summary_plan_contract_container).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.summary_plan_contract_rolling_container).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.summary_plan_contract_standard_container).visibility = View.VISIBLE
                requireView().findViewById<VMTextView>(R.id.plan_summary_contract_term).text = contractDetails.term
                requireView().findViewById<VMTextView>(R.id.plan_summary_contract_start_date).text = contractDetails.startDate
                requireView().findViewById<VMTextView>(R.id.plan_summary_contract_upgrade_date).text = contractDetails.nextUpgradeDate
            }
        }
    }

    private fun bindAllowances(allowanceInfoModel: AllowanceInfoModel) {

        val allowancePlans = allowanceInfoModel.plan
        // An empty plan list hides the whole section. Otherwise the list is cleared first, so
        // rebinding on each balance update does not duplicate rows.
        if (allowancePlans.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.summary_what_you_get_container).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.summary_breakdowns_list).removeAllViews()
            for (allowancePlan in allowancePlans) {
                // Null entries in the plan list are skipped.
                allowancePlan?.let {
                    requireView().findViewById<LinearLayout>(R.id.summary_breakdowns_list).addView(createAllowanceItem(allowanceInfoModel, it))
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.summary_what_you_get_container).visibility = View.GONE
        }
    }

    private fun createAllowanceItem(balanceModel: AllowanceInfoModel, allowanceTypeModel: AllowanceTypeModel): View {
        // Inflated without attaching; bindAllowances adds the returned row to the breakdown list.
        val allowanceItemLayout = layoutInflater.inflate(R.layout.summary_allowance_item, view?.findViewById<RelativeLayout>(R.id.summary_what_you_get_container), false)
        allowanceItemLayout.findViewById<VMTextView>(R.id.allowance_name).text = allowanceTypeModel.name

        // The amount and icon come from the allowance map entry keyed by the type's totalId. With
        // no entry, the row shows only the name.
        val balance = balanceModel.allowancesMap().get(allowanceTypeModel.totalId)
        // Falls back to the application context when detached, so formatting still has a context.
        val context: Context = context ?: VirginMobileApp.app
        balance?.let {
            if (balance.isUnlimited) {
                allowanceItemLayout.findViewById<VMTextView>(R.id.allowance_amount)?.run { setText(R.string.balance_unlimited) }
            } else {
                val unlimitedString = AllowanceFormatter.formatAllowance(balance, allowanceTypeModel.typeEnum, context, true)

                allowanceItemLayout.findViewById<VMTextView>(R.id.allowance_amount)?.run { text = unlimitedString }
            }

            val image = AllowanceFormatter.getIcon(balance.id, allowanceTypeModel.typeEnum, VirginMobileApp.app)
            allowanceItemLayout.findViewById<ImageView>(R.id.allowance_item_iv).setImageDrawable(image)
        }
        return allowanceItemLayout
    }

    /**
     * Holds the context and fragment so a click can launch the companion app. It acts only when
     * the context is a MainActivity; otherwise clicks are ignored.
     */
    private class MyVmAppLinkListener(private val context: Context,
                                      private val fragment: PlanSummaryPaymFragment,
                                      private val model: BalanceModel) : View.OnClickListener {

        override fun onClick(v: View) {
            if (context is MainActivity) {
                fragment.launchMyVmApp(context)
            }
        }
    }
}
