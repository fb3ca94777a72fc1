/*
 * Shows a mobile account's recent charges, split across two tabs, with a bill summary header and a
 * list whose items open a detail screen. In onAttach it builds the main view model, reads a
 * persisted mobile token and, only if one exists, sets up RecentChargesViewModel and asks the main
 * view model for the balance. onViewCreated builds the UI and then observes both balanceData and
 * uiState. A successful balance carrying a refresh date is passed to viewModel.fetchRecentCharges,
 * and every RecentChargesUiState it emits rewrites the header and the list. Tab changes go back to
 * the view model through tabSelected.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.bills.mobile.charges.recent.adapter.RecentChargesAdapter
import com.jalvador.converged.ui.bills.mobile.charges.recent.adapter.StickyHeaderDecoration
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.ChargeView
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory

import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import org.koin.androidx.viewmodel.ext.android.viewModel

class RecentChargesFragment : Fragment() {

    private val args: RecentChargesFragmentArgs by navArgs()
    private lateinit var mainViewModel: MainActivityViewModel

    private val viewModel by viewModel<RecentChargesViewModel>()

    /**
     * A fragment property rather than a view-bound one, so the same adapter, and whatever map it
     * holds, is attached again to the new RecyclerView each time the view is recreated.
     */
    private val adapter = RecentChargesAdapter {
        showRecentChargeDetails(it)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Assigned in onAttach, which runs before onViewCreated; onViewCreated reads this lateinit
        // field to observe balanceData, so the assignment must stay here or earlier.
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        // With no persisted token, neither setUp nor the balance request runs, and the screen only
        // shows what balanceData and uiState already hold when they are observed.
        val token = mainViewModel.fetchPersistedMobileOAuthToken()
        if (token != null) {
            viewModel.setUp(token, ApiRequestHeaders.getMobileEndpoints(requireContext()))
            // Runs before any view exists; the result is only handled by the observer that
            // onViewCreated registers on balanceData.
            fetchRecentCharges()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recent_charges, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Both events are logged on every resume, including when returning from the detail screen.
        AnalyticsTracker.logDynatraceAction(
            "mobile.billing.recentcharges",
            null
        )
        AnalyticsTracker.logFragmentScreen("Mobile_Bills_RecentUsage", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
        // Both observers are bound to the view lifecycle, which lets their handlers call
        // requireView without a null check.
        mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)
        viewModel.uiState.observe(viewLifecycleOwner, uiStateObserver)
    }

    /**
     * The context?.let guard skips the request when the fragment is detached; from onAttach a
     * context is always present.
     */
    private fun fetchRecentCharges() {
        context?.let {
            mainViewModel.getBalance(ApiRequestHeaders.getMobileEndpoints(it))
        }
    }

    /**
     * billMessage is a string resource id, and the date line passes startDate before endDate into
     * the recent_charges_screen_dates format.
     */
    private fun setCurrentBill(
        amount: String,
        billMessage: Int,
        startDate: String,
        endDate: String
    ) {
        requireView().findViewById<TextView>(R.id.textBillDate).text = getString(
            R.string.recent_charges_screen_dates,
            startDate,
            endDate
        )
        requireView().findViewById<TextView>(R.id.textBillAmount).text = amount
        requireView().findViewById<TextView>(R.id.textBillMessage).text =
            getString(billMessage)
    }

    /**
     * Writes the same three header views as setCurrentBill, so whichever charges state arrived
     * last decides the header.
     */
    private fun setPreviousBill(
        amount: String,
        billMessage: Int,
        startDate: String,
        endDate: String
    ) {
        requireView().findViewById<TextView>(R.id.textBillDate).text = getString(
            R.string.recent_charges_screen_dates,
            startDate,
            endDate
        )
        requireView().findViewById<TextView>(R.id.textBillAmount).text = amount
        requireView().findViewById<TextView>(R.id.textBillMessage).text =
            getString(billMessage)
    }

    private fun setRecyclerView() {
        // Runs once per created view, from setUpUi, so each new RecyclerView gets exactly one
        // sticky header decoration tied to the shared adapter and the recentChargesLayout view.
        val recyclerView: RecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(
            StickyHeaderDecoration(
                adapter,
                requireView().findViewById<View>(R.id.recentChargesLayout)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun setTabLayout() {
        // Inflated with a null parent, then handed to the tab as its custom view; both tabs use
        // the same layout and differ only in text.
        val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.view_recent_charges_tab, null) as TextView
        tabView.text = getString(R.string.recent_charges_tab_1)

        val tabView2 = LayoutInflater.from(requireContext()).inflate(R.layout.view_recent_charges_tab, null) as TextView
        tabView2.text = getString(R.string.recent_charges_tab_2)

        requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(
            requireView().findViewById<TabLayout>(
                R.id.tabLayout
            ).newTab()
                .setCustomView(tabView)
        )

        requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(
            requireView().findViewById<TabLayout>(
                R.id.tabLayout
            ).newTab()
                .setCustomView(tabView2)
        )

        // The ordinal of viewModel.selectedTab is used as a tab index, so the two tabs above
        // must be added in the same order as that enum's constants. An out-of-range index gives
        // null and the call is skipped.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(viewModel.selectedTab.ordinal)?.select()

        // Added after the initial select, so neither restoring viewModel.selectedTab nor the
        // auto-selection of the first added tab is reported back; only later user changes reach
        // tabSelected with the tab's index.
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    viewModel.tabSelected(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}

            })
    }

    private fun setUpUi() {
        requireView().findViewById<ImageView>(R.id.backButton)
            .setOnClickListener { onBackClick() }

        setTabLayout()
        setRecyclerView()

        requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton)
            .setOnClickListener {
                onFabClick()
            }

        // The FAB is hidden only while the app bar is fully expanded (offset 0) and shown at any
        // other offset, e.g. -1 after a one-pixel collapse.
        requireView().findViewById<AppBarLayout>(R.id.app_bar)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset == 0) {
                    requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility =
                        View.VISIBLE
                }
            })
    }

    private fun showRecentChargeDetails(chargeView: ChargeView) {
        // Every argument is taken straight from the clicked ChargeView; only actualChargeAmt is
        // turned into a String first.
        findNavController().navigate(
            RecentChargesFragmentDirections.actionRecentChargesFragmentToRecentChargesDetailFragment(
                chargeView.startTime,
                chargeView.serviceTypeName,
                chargeView.actualChargeAmt.toString(),
                chargeView.otherNumber,
                chargeView.actualVolume,
                chargeView.freeVolume,
                chargeView.ratingVolume,
                chargeView.measureUnit,
                chargeView.consolidatedCharge
            )
        )
    }

    /**
     * A null map and an empty map are treated alike: the no-charges text replaces the list and the
     * adapter is cleared. Without the clear, moving from a tab with charges to an empty one would
     * keep the old rows in the adapter.
     */
    private fun showRecentCharges(recentCharges: Map<Long, List<ChargeView>>?) {
        // show no charges view if there are no charges to show
        if (recentCharges == null || recentCharges.isEmpty()) {
            requireView().findViewById<TextView>(R.id.textNoCharges).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            adapter.recentCharges = emptyMap()
        } else {
            requireView().findViewById<TextView>(R.id.textNoCharges).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            adapter.recentCharges = recentCharges
        }
    }

    private fun onBackClick() {
        findNavController().navigateUp()
    }

    private fun onFabClick() {
        requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }

    // =========================================================================
    // region Change Observers
    // =========================================================================

    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> {
        // Held as fields, so the same observer instances are registered against each new view
        // lifecycle.
        onMobileBalanceChanged(it)
    }

    private val uiStateObserver = Observer<RecentChargesUiState> {
        onUiStateChanged(it)
    }

    private fun onMobileBalanceChanged(event: DataEvent<Resource<BalanceHolder>>) {
        // A null data value makes the status null, which falls to the else branch and leaves the
        // screen unchanged.
        val resource = event.data
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                // Recent charges are requested only when the balance has a primary user with a
                // refresh date; if any link is null, the spinner is hidden and uiState is not
                // asked to change.
                resource
                    .data
                    ?.primaryUser
                    ?.refreshDate
                    ?.let(viewModel::fetchRecentCharges)
            }

            Resource.Status.ERROR -> {
                // On error the spinner is hidden and, when the host is MainActivity, its
                // navigation bar is enabled again; no charges are requested.
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                (activity as? MainActivity)?.enableNavigationBar()
            }

            Resource.Status.LOADING ->
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            else -> Unit
        }
    }

    /**
     * Loading and Error only toggle the host's loading dialog. Both charges states close it,
     * reveal the header, fill it and then the list, each from its own map.
     */
    private fun onUiStateChanged(uiState: RecentChargesUiState) {
        when (uiState) {
            RecentChargesUiState.Loading ->
                (activity as? MainActivity)?.showLoadingDialog(true)
            is RecentChargesUiState.CurrentCharges -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                // viewLine and layoutBills are made visible only by the two charges states, so
                // until one arrives they keep whatever visibility the layout gives them.
                requireView().findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layoutBills).visibility = View.VISIBLE

                setCurrentBill(uiState.amount, uiState.billMessage, uiState.startDate, uiState.endDate)
                showRecentCharges(uiState.currentChargesMap)
            }
            is RecentChargesUiState.PreviousCharges -> {
                (activity as? MainActivity)?.showLoadingDialog(false)
                requireView().findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layoutBills).visibility = View.VISIBLE

                setPreviousBill(uiState.amount, uiState.billMessage, uiState.startDate, uiState.endDate)
                showRecentCharges(uiState.previousChargesMap)
            }
            // Leaves the header and list as they were, so the last shown charges remain on screen.
            RecentChargesUiState.Error ->
                (activity as? MainActivity)?.showLoadingDialog(false)
        }
    }

    // endregion
}
