/*
 * Shows the plans a user can switch to, next to a card that describes their current plan. Two
 * state streams from the plan-upgrade view model both feed onUiStateChanged. Balance data from the
 * activity-wide view model feeds onBalanceDataChanged, which sets the card's price and asks the
 * plan-upgrade view model to format the current allowance. Tapping an offering records an
 * analytics action and navigates to the review screen, carrying the chosen offering.
 */
package com.jalvador.converged.ui.plan.planupgrade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.common.dialog.WarningDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.views.PlanCardView
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlanUpgradeFragment : Fragment(), PlanUpgradeAdapter.PlanInteractionListener  {

    /**
     * Assigned in onViewCreated before any observer is registered, because the ListOfferings
     * branch writes to it and reading it earlier would throw.
     */
    private lateinit var planUpgradeAdapter: PlanUpgradeAdapter

    private val planUpgradeViewModel by viewModel<PlanUpgradeViewModel>()
    /**
     * Built on first use, which happens when balanceData is observed in onViewCreated.
     */
    private val mainActivityViewModel by lazy {
        AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_plan_upgrade, container, false)
    }

    /**
     * Called by the adapter when a row is tapped, since the adapter is given this fragment as its
     * listener.
     */
    override fun onOfferClicked(offering: PrimaryOffering) {
        planUpgradeViewModel.trackActionGA("Mobile_Plan_View_plans_Choose_plan")
        val action =
            PlanUpgradeFragmentDirections.actionPlanUpgradeFragmentToPlanReviewChangesFragment(
                offering
            )
        findNavController().navigate(action)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        planUpgradeAdapter = PlanUpgradeAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewPlans).apply {
            adapter = planUpgradeAdapter
        }

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            findNavController().navigateUp()
        }

        // Observers are tied to viewLifecycleOwner, so they stop firing once the view is destroyed
        // and the requireView calls in the handlers find a view.
        planUpgradeViewModel.upgradeUiState.observe(
            viewLifecycleOwner,
            Observer { onUiStateChanged(it) }
        )
        planUpgradeViewModel.currentPlanState.observe(viewLifecycleOwner, Observer { onUiStateChanged(it) })
        // Balance comes from the activity-level view model, not from this screen's own view model.
        mainActivityViewModel.balanceData.observe(
            viewLifecycleOwner,
            Observer { onBalanceDataChanged(it) }
        )

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * The when covers every subclass of the sealed state. Loading shows the dialog, Error and
     * ListOfferings hide it, and CurrentPlanAllowance leaves it as it is.
     */
    fun onUiStateChanged(state: PlanUpgradeUiState) {
        when (state) {
            PlanUpgradeUiState.Loading -> {
                showLoading(true)
            }

            is PlanUpgradeUiState.Error -> {
                showErrorDialog(state.event)
            }

            is PlanUpgradeUiState.ListOfferings -> {
                // The list is handed over first, then the spinner is hidden.
                planUpgradeAdapter.plans = state.list
                showLoading(false)
            }

            is PlanUpgradeUiState.CurrentPlanAllowance -> {
                val planCard =
                    requireView().findViewById(R.id.currentPlanCard) as PlanCardView
                planCard.setPlanContent(state.dataAllowance, state.otherAllowances)
            }
        }

    }

    /**
     * Does nothing if either the event's data or the resource's data is null.
     */
    fun onBalanceDataChanged(event: DataEvent<Resource<BalanceHolder>>) {

        event.data?.data?.let {
            planUpgradeViewModel.formatCurrentPlan(it.selectedBalance.allowanceInfo)

            val planCard =
                requireView().findViewById(R.id.currentPlanCard) as PlanCardView
            // The pence total is passed as a Double, so 1500 pence becomes 1500.0. A missing
            // tariff or total gives 0.0.
            planCard.setPrice(
                it.selectedBalance.tariffDetails?.totalInPence?.toDouble() ?: 0.0,
                getString(R.string.change_your_plan_current_plan_price_total_description)
            )
        }
    }


    private fun showErrorDialog(event: DataEvent<ErrorCode>) {

        // The dialog is shown only if consume returns a non-null error. Loading is hidden either
        // way.
        val err = event.consume()

        if (err != null) {
            // With no activity attached, nothing is shown.
            activity?.supportFragmentManager?.also {
                WarningDialogFragment.newInstance(
                    WarningDialogFragment.Type.NO_PLANS_AVAILABLE,
                    object  : WarningDialogFragment.DialogListener {
                        override fun onButtonClick() {
                            // Closing the dialog also leaves this screen.
                            findNavController().navigateUp()
                        }
                    }).show(it, "SigninDialog")
            }
        }

        showLoading(false)
    }

    /**
     * Has an effect only when the host activity is a MainActivity.
     */
    private fun showLoading(show: Boolean) {
        (activity as? MainActivity)?.showLoadingDialog(show)
    }
}
