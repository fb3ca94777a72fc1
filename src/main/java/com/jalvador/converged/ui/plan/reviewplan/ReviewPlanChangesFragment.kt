/*
 * Shows the review of a mobile plan change. The offering from the navigation arguments goes to the
 * view model. Balance data observed on the main activity view model then makes the view model emit
 * current-plan, new-plan and more-info states, which are drawn into two breakdown views and a
 * list. The confirm button asks the view model to set the primary offering. Its Confirm or Error
 * state opens a success or error dialog whose button returns to the plan page. Loading goes
 * through the hosting MainActivity's loading dialog and is hidden after either dialog state is
 * handled.
 */
package com.jalvador.converged.ui.plan.reviewplan

import analytics.events.AnalyticsTracker
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.plan.dialogs.PlanChangeSuccessDialogFragment
import com.jalvador.converged.ui.services.MobileServicesErrorDialogFragment
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.views.PlanCardView
import com.jalvador.converged.views.PlanChangesBreakdownView
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReviewPlanChangesFragment : Fragment(), PlanChangesInfoAdapter.TextClickListener,
    PlanChangeSuccessDialogFragment.SuccessDialogListener {
    /**
     * Read lazily from the fragment arguments through fromBundle, which throws if "offering" is
     * missing or null.
     */
    val args by navArgs<ReviewPlanChangesFragmentArgs>()
    private val planChangesViewModel by viewModel<ReviewPlanChangesViewModel>()

    /**
     * Built on first use, which is the balanceData subscription in onViewCreated, by passing the
     * app object and MainViewModelFactory to AddonViewModelCreator.
     */
    private val mainActivityViewModel: MainActivityViewModel by lazy {
        val factory = MainViewModelFactory
        AddonViewModelCreator.createViewModel(JalvaDorApp, factory) as MainActivityViewModel
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_review_changes, container, false)
    }

    /**
     * Runs on every resume, not only the first display, so the screen is logged again each time
     * the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Plan_Review_plan_changes", this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A success dialog that the fragment manager recreated (rotation, process restore) answers
        // to this screen again.
        (activity?.supportFragmentManager?.findFragmentByTag("SuccessDialogFragment\n") as? PlanChangeSuccessDialogFragment)?.listener = this

        // The fragment is the adapter's click listener (see onTextClicked); the list stays empty
        // until a ReviewMoreInfo state arrives.
        val infoAdapter = PlanChangesInfoAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.reviewPlanChangesInfo).adapter =
            infoAdapter

        // Set before either observer is registered, so it is in place when LiveData hands a held
        // value to a new observer at registration.
        planChangesViewModel.offering = args.offering

        planChangesViewModel.uiState.observe(viewLifecycleOwner) {
            when (it) {
                is ReviewPlanChangesUiState.NewPlan -> setNewPlanBreakdown(it)
                is ReviewPlanChangesUiState.CurrentPlan -> setCurrentPlanBreakdown(it)
                is ReviewPlanChangesUiState.Confirm -> showConfirmationDialog(it.event)
                is ReviewPlanChangesUiState.Error -> showErrorDialog(it.event)
                is ReviewPlanChangesUiState.ReviewMoreInfo -> infoAdapter.infoList = it.list
                // Loading is matched as an object, not with is; it only shows the loading dialog,
                // which the Confirm and Error branches later hide.
                ReviewPlanChangesUiState.Loading  ->  showLoading(true)
            }
        }

        // Every balance delivery, including the one replayed when the view is recreated, reruns
        // all the display calls in handleBalanceData.
        mainActivityViewModel.balanceData.observe(viewLifecycleOwner) {
            handleBalanceData(it)
        }

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }

        requireView().findViewById<Button>(R.id.confirmationButton).apply {
            setOnClickListener {
                // Only starts the request; the outcome comes back through the Confirm or Error
                // state handled above.
                planChangesViewModel.setPrimaryOffering()
            }
        }
    }


    /**
     * Does nothing unless both the event's data and its inner data are non-null. Otherwise the
     * refresh date is saved before the more-info list is built from it. Then the current and new
     * plans are displayed and the number is cached last, all from the same selected balance.
     */
    private fun handleBalanceData(event: DataEvent<Resource<BalanceHolder>>) {
        event.data?.data?.let {
            val latestBalanceInfo = it.selectedBalance
            planChangesViewModel.saveRefreshDate(latestBalanceInfo.refreshDate)
            planChangesViewModel.displayMoreInfoWithEffectiveDate(latestBalanceInfo.refreshDate)
            planChangesViewModel.displayCurrentPlan(latestBalanceInfo)
            planChangesViewModel.displayNewPlan(latestBalanceInfo)
            planChangesViewModel.cacheSelectedMsisdn(latestBalanceInfo.msisdn)
        }
    }

    /**
     * Fills the current-plan breakdown straight from the state, with no card or title changes,
     * unlike the new-plan view.
     */
    private fun setCurrentPlanBreakdown(plan: ReviewPlanChangesUiState.CurrentPlan) {
        requireView().findViewById<PlanChangesBreakdownView>(R.id.currentPlanBreakdown)
            .apply {
                setBreakdown(plan.breakdown)
                setTotalPriceLabel(plan.total)

            }
    }


    private fun setNewPlanBreakdown(plan: ReviewPlanChangesUiState.NewPlan) {
        val value = getString(R.string.review_changes_new_plan_title)
        // The title resource must contain "NEW" in capitals: indexOf gives -1 otherwise, and
        // setSpan rejects the range -1 to 2.
        val title = SpannableString(value)

        // Highlight the "NEW" word of the title
        title.setSpan(
            ForegroundColorSpan(requireContext().getColor(R.color.red)),
            title.indexOf("NEW"), title.indexOf("NEW") + 3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<PlanChangesBreakdownView>(R.id.newPlanBreakdown)
            .apply {
                setTitle(title)
                val oneTimeCost = plan.oneTimeCost
                val total = plan.total
                // The card is made visible here, so it shows only after a NewPlan state has
                // arrived.
                findViewById<PlanCardView>(R.id.newPlanCard).visibility = View.VISIBLE
                val newPlanCard = findViewById<PlanCardView>(R.id.newPlanCard)
                val priceContentDescription = resources.getString(R.string.total_cost)
                newPlanCard.findViewById<TextView>(R.id.planPrice).text = total
                newPlanCard.findViewById<TextView>(R.id.planPriceDescription).text =
                    priceContentDescription
                // With an empty one-time cost, the card shows only the total and its label. A
                // non-empty one, for example "€20", also restyles the allowance text as a price
                // and adds the one-off price with its label.
                if (oneTimeCost.isNotEmpty()) {
                    findViewById<PlanCardView>(R.id.newPlanCard)
                        .findViewById<TextView>(R.id.planAllowance)
                        .setTextAppearance(R.style.PlanCardPriceStyle)
                    findViewById<PlanCardView>(R.id.newPlanCard).setOneOffPrice(
                        oneTimeCost,
                        resources.getString(R.string.total_one_off)
                    )
                }
                setBreakdown(plan.breakdown)
            }
    }

    /**
     * The cast needs the host to be MainActivity; another host, or none, makes it throw before the
     * help article is shown.
     */
    override fun onTextClicked() {
        Support.showSingleFAQ(
            activity as MainActivity,
            getString(R.string.helpshift_out_of_bundle),
            AppSession.hsConfig
        )
    }


    /**
     * The dialog is built only when consume returns a pair; loading is hidden either way. Each of
     * the two values is made bold at its first match in the formatted text. With "Plan A" and
     * "Plan B" both names are bold, but a value missing from the text gives index -1 and setSpan
     * throws.
     */
    private fun showConfirmationDialog(event: DataEvent<Pair<String, String>>) {
        event.consume()?.let {
            val description =
                getString(R.string.review_changes_success_description, it.first, it.second)
            val descSpan = SpannableString(description)
            descSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                descSpan.indexOf(it.first),
                descSpan.indexOf(it.first) + it.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            descSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                descSpan.indexOf(it.second),
                descSpan.indexOf(it.second) + it.second.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The tag matches the lookup in onViewCreated, so a recreated dialog gets this
            // fragment back as its listener.
            activity?.supportFragmentManager?.let { fm ->
                PlanChangeSuccessDialogFragment(
                    getString(R.string.review_changes_success_title),
                    descSpan,
                    getString(R.string.review_changes_success_button),
                    this
                ).show(fm, "SuccessDialogFragment\n")
            }
        }
        showLoading(false)
    }

    /**
     * Navigation back is requested before the plan choice is stored.
     */
    override fun onButtonClick() {
        goBackToPlanPage()
        planChangesViewModel.storePlanChoice()
    }

    /**
     * Only the button callback leaves the screen; the other listener callbacks do nothing, so the
     * Helpshift button and back press leave the user on this screen.
     */
    private fun showErrorDialog(event: DataEvent<ErrorResponse>) {
        event.consume()?.let {
            activity?.supportFragmentManager?.let { fm ->
                MobileServicesErrorDialogFragment.Factory.newInstance(
                    it,
                    object : MainActivity.DialogListener {
                        override fun onHelpShiftButtonClick(type: Int) {
                        }

                        override fun onDialogButtonClick(
                            primaryButton: Boolean,
                            type: ErrorCode?
                        ) {
                            goBackToPlanPage()
                        }

                        override fun onSecondaryLinkTapped() {}

                        override fun onDialogButtonClick(action: Action) {}

                        override fun onBackPressed() {}
                    }
                ).show(fm, "UnexpectedErrorDialogFragment\n")
            }
        }
        showLoading(false)
    }


    /**
     * Pops back to the mobile plan screen and keeps it as the top entry (inclusive is false). If
     * that destination is not on the back stack, NavController leaves the stack unchanged.
     */
    private fun goBackToPlanPage() {
        NavHostFragment.findNavController(this)
            .popBackStack(R.id.mobilePlanFragment, false)
    }

    /**
     * If the host is not a MainActivity or is null, no loading dialog is shown or hidden.
     */
    private fun showLoading(show: Boolean) {
        (activity as? MainActivity)?.showLoadingDialog(show)
    }

    companion object {
        /**
         * The fragment it returns has no arguments, so reading args on it fails until an
         * "offering" bundle is supplied.
         */
        fun newInstance(): ReviewPlanChangesFragment {
            return ReviewPlanChangesFragment()
        }
    }
}
