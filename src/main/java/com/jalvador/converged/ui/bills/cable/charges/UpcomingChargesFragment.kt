/*
 * Shows the upcoming cable bill charges as a list of rows grouped by kind, with their summed
 * total, and opens a detail screen when a row is tapped. onViewCreated gets the main view model,
 * sets up the toolbar, list and chat link, then reads the bill data the view model already holds
 * and builds the rows. The rows come from the first customer statement: telephony usage lines,
 * interactive usage, one-time charges, partial charges and adjustments. The first active statement
 * id is kept in statementId and sent along with the tapped row's detail. The navigation bar is
 * hidden during setup and shown again on detach.
 */
package com.jalvador.converged.ui.bills.cable.charges

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.cable.bill.BillResponse
import com.jalvador.converged.model.cable.bill.Charge
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeDetailView
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeView
import com.jalvador.converged.ui.bills.cable.charges.model.ChargeTypeView
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.completeTwoDecimals

import analytics.events.AnalyticsTracker

class UpcomingChargesFragment : Fragment() {

    companion object {
        /**
         * Both constants are compared by exact string equality with each usage summary's
         * usageType; a usage whose text differs in any way is skipped entirely.
         */
        const val TELEPHONE_USAGE_TYPE = "Telephony Usage"
        const val INTERACTIVE_USAGE_TYPE = "Interactive On Demand usage (Films, Music, Games)"
    }

    /**
     * Stays empty when the bill has no active statements; navigation sends whatever value this
     * holds at the moment of the tap.
     */
    private var statementId = ""

    lateinit var mainViewModel: MainActivityViewModel

    private val args by navArgs<UpcomingChargesFragmentArgs>()

    /**
     * Assigned in setUpUi; showUpcomingCharges writes to it, so setUpUi must run before
     * setDashboardAndBill.
     */
    private lateinit var adapter: UpcomingChargesAdapter

    /**
     * Turns raw bill charges into detail rows, converting each appliedDate with toLong; used for
     * one-time, partial and adjustment charges.
     */
    private fun mapToChargeView(charges: List<Charge>): List<ChargeView> {
        return charges.map {
            ChargeView(
                date = it.appliedDate.toLong(),
                description = it.description,
                amount = it.amount.amount
            )
        }
    }

    /**
     * The chat divider and chat text share one visibility, taken from the navigation argument.
     */
    private fun setChatCardVisibility() {
        val visible = args.chatVisibility
        if (visible) {
            requireView().findViewById<View>(R.id.dividerChat).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textChat).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.dividerChat).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textChat).visibility = View.GONE
        }
    }

    /**
     * Reads the view model's current value once rather than observing it; if the data isn't loaded
     * yet or the bill carries a failure, no rows are shown and the total text is not set.
     */
    private fun setDashboardAndBill() {
        val dashboardAndBill = mainViewModel.dashboardAndBillData.value?.data
        val billData = dashboardAndBill?.billResponse
        if (billData?.failure == null) {
            billData?.let {
                setUpcomingCharges(it)
            }
        }
    }

    /**
     * Position n holds the icon for the (n+1)th telephony usage, in step with phoneProductTexts
     * and the first four UpcomingChargeTypes values.
     */
    private val phoneProductIcons = intArrayOf(
        R.drawable.ic_bill_phone_one,
        R.drawable.ic_bill_phone_two,
        R.drawable.ic_bill_phone_three,
        R.drawable.ic_bill_phone_four
    )

    private val phoneProductTexts = intArrayOf(
        R.string.upcoming_charges_call,
        R.string.upcoming_charges_call_second_line,
        R.string.upcoming_charges_call_third_line,
        R.string.upcoming_charges_call_fourth_line
    )

    /**
     * Assumes the host activity is MainActivity; the matching showNavigationBar call is in
     * onDetach.
     */
    private fun setUpUi() {
        (activity as MainActivity).hideNavigationBar()

        requireView().findViewById<ImageView>(R.id.backArrow).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            //set layout manager for RecyclerView
            layoutManager = LinearLayoutManager(context)
        }.also {
            // Each row tap navigates to the charge detail screen with that row's ChargeDetailView
            // and the current statementId.
            adapter = UpcomingChargesAdapter { chargeTypeView ->
                findNavController().navigate(
                    UpcomingChargesFragmentDirections.actionUpcomingChargesFragmentToChargeDetailFragment(
                        chargeTypeView.chargeDetailView,
                        statementId
                    )
                )
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }

        setChatCardVisibility()

        // Logs an analytics event before opening the chat screen for the cable bills entry point.
        requireView().findViewById<TextView>(R.id.textChat).setOnClickListener {
            AnalyticsTracker.logEvent("Cable_Bills_Chat")
            startActivity(
                EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.CABLE_BILLS_SCREEN.paramName)
            )
        }
    }

    /**
     * The total is passed through completeTwoDecimals and inserted into the format string
     * resource.
     */
    private fun setUpcomingChargesTotalAmount(totalAmount: Double) {
        requireView().findViewById<TextView>(R.id.textAmount).apply {
            text = String.format(getString(R.string.upcoming_charges_amount), completeTwoDecimals(totalAmount))
        }
    }

    private fun setUpcomingCharges(billData: BillResponse) {
        if (billData.activeStatementList.isNotEmpty()) {
            // Only the first active statement id is kept.
            statementId = billData.activeStatementList[0]
        }
        val upcomingChargesList: MutableList<ChargeTypeView> = mutableListOf()
        var totalAmount = 0.0
        // Only the first customer statement is used; if the list is null, nothing below runs and
        // the screen stays empty.
        val customerStatement = billData.customerStatementList?.get(0)
        customerStatement?.let { statement ->

            // Add telephony and interactive usage
            var i = 0
            // i counts telephony entries only and picks the icon, the text and the enum value;
            // interactive entries leave it unchanged.
            statement.productUsageSummary.forEach {

                if (it.usageType == TELEPHONE_USAGE_TYPE) {
                    val callChargeType = ChargeTypeView(
                        icon = phoneProductIcons[i],
                        name = getString(phoneProductTexts[i]),
                        amount = it.amount.amount,
                        chargeDetailView = ChargeDetailView(
                            toolbarTitle = it.resourceIdentifier,
                            description = getString(R.string.charge_detail_description_call),
                            message = getString(R.string.upcoming_charges_header_second_title),
                            cost = getString(R.string.charge_detail_cost_no_vat),
                            type = UpcomingChargeTypes.values()[i]
                        )
                    )
                    // Running total example: telephony 10.5, interactive 4.0 and one-time 20.0
                    // give 34.5, which is passed to setUpcomingChargesTotalAmount.
                    totalAmount += it.amount.amount
                    upcomingChargesList.add(callChargeType)
                    i++

                } else if (it.usageType == INTERACTIVE_USAGE_TYPE) {

                    val interactiveOnDemandChargeType = ChargeTypeView(
                        icon = R.drawable.ic_interactive_on_demand,
                        name = getString(R.string.upcoming_charges_interactive_products),
                        amount = it.amount.amount,
                        chargeDetailView = ChargeDetailView(
                            toolbarTitle = getString(R.string.upcoming_charges_interactive_products),
                            description = getString(R.string.charge_detail_description_interactive_and_on_demand),
                            totalAmount = it.amount.amount,
                            message = getString(R.string.upcoming_charges_header_first_title),
                            cost = getString(R.string.charge_detail_cost)
                        )
                    )

                    val appliedProductUsage = it.appliedProductUsage
                    if (appliedProductUsage.isNotEmpty()) {
                        // Only the first applied usage group becomes detail rows, and its dates
                        // are passed as they are, not through mapToChargeView.
                        interactiveOnDemandChargeType.chargeDetailView.charges = appliedProductUsage[0].productUsages.map {
                            ChargeView(
                                date = it.appliedDate,
                                description = it.description,
                                amount = it.amount.amount
                            )
                        }
                    }
                    totalAmount += it.amount.amount
                    upcomingChargesList.add(interactiveOnDemandChargeType)
                }
            }
            // move the charges whose type is not OTHERS to the front
            if (upcomingChargesList.size > 1) {
                // Sorting in place by a Boolean in descending order puts true before false, and
                // the sort is stable. For example, [interactive, call, call second line], with
                // interactive typed OTHERS, becomes [call, call second line, interactive]. It runs
                // before the other charges are appended, so those stay at the end.
                upcomingChargesList
                    .run { upcomingChargesList.sortByDescending { it.chargeDetailView.type != UpcomingChargeTypes.OTHERS } }
            }

            // Add one time charges
            if (statement.oneTimeCharges.amount.amount != 0.0) {

                // Added only when the amount is exactly non-zero; the same check applies to
                // partial charges and adjustments.
                val oneTimeChargesType = ChargeTypeView(
                    icon = R.drawable.ic_one_off_costs,
                    name = getString(R.string.upcoming_charges_one_time),
                    amount = statement.oneTimeCharges.amount.amount,
                    chargeDetailView = ChargeDetailView(
                        toolbarTitle = getString(R.string.upcoming_charges_one_time),
                        description = getString(R.string.charge_detail_description_one_time),
                        totalAmount = statement.oneTimeCharges.amount.amount,
                        message = getString(R.string.upcoming_charges_header_first_title),
                        cost = getString(R.string.charge_detail_cost),
                        charges = mapToChargeView(statement.oneTimeCharges.appliedCharge)
                    )
                )
                totalAmount += statement.oneTimeCharges.amount.amount
                upcomingChargesList.add(oneTimeChargesType)

            }

            // Add partial charges
            if (statement.partialCharges.amount.amount != 0.0) {

                // In a situation where customer has not been billed before, we display the description and title for first partial month charges.
                // "mid cycle instalment" is to be displayed otherwise, in which we use the same string (upcoming_charges_partial_first) but json is not null/empty.
                val titleResource: Int
                val descriptionResource: Int
                val isFirstCable: Boolean

                // A null or empty latest bill date selects the first-bill title and description
                // and turns on showReadMore; otherwise the standard partial texts are used.
                if (statement.latestBillDateStr.isNullOrEmpty()) {
                    titleResource = R.string.upcoming_charges_partial_first
                    descriptionResource = R.string.charge_detail_description_partial_first
                    isFirstCable = true
                } else {
                    titleResource = R.string.upcoming_charges_partial
                    descriptionResource = R.string.charge_detail_description_partial
                    isFirstCable = false
                }

                // The row name always uses the first-partial string; only the detail screen's
                // title and description change with the branch above.
                val partialChargesType = ChargeTypeView(
                    icon = R.drawable.ic_partial_month_costs,
                    name = getString(R.string.upcoming_charges_partial_first),
                    amount = statement.partialCharges.amount.amount,
                    chargeDetailView = ChargeDetailView(
                        toolbarTitle = getString(titleResource),
                        description = getString(descriptionResource),
                        totalAmount = statement.partialCharges.amount.amount,
                        message = getString(R.string.upcoming_charges_header_first_title),
                        cost = getString(R.string.charge_detail_cost),
                        charges = mapToChargeView(statement.partialCharges.appliedCharge),
                        showReadMore = isFirstCable
                    )
                )
                // Partial and adjustment amounts are added as they are, so a negative adjustment
                // lowers the displayed total.
                totalAmount += statement.partialCharges.amount.amount
                upcomingChargesList.add(partialChargesType)
            }

            // Add adjustments
            if (statement.adjustments.amount.amount != 0.0) {
                // Like the one-time and partial rows, this row carries its own applied charges as
                // detail lines and its amount as the detail total.
                val adjustmentsType = ChargeTypeView(
                    icon = R.drawable.ic_adjustments,
                    name = getString(R.string.upcoming_charges_adjustments),
                    amount = statement.adjustments.amount.amount,
                    chargeDetailView = ChargeDetailView(
                        toolbarTitle = getString(R.string.upcoming_charges_adjustments),
                        description = getString(R.string.charge_detail_description_adjustments),
                        totalAmount = statement.adjustments.amount.amount,
                        message = getString(R.string.upcoming_charges_header_first_title),
                        cost = getString(R.string.charge_detail_cost),
                        charges = mapToChargeView(statement.adjustments.appliedCharge)
                    )
                )
                totalAmount += statement.adjustments.amount.amount
                upcomingChargesList.add(adjustmentsType)
            }

            //show the data
            setUpcomingChargesTotalAmount(totalAmount)
            // The total text is set before the list, and only on the path where a customer
            // statement exists.
            showUpcomingCharges(upcomingChargesList)
        }
    }

    private fun showUpcomingCharges(upcomingChargesList: List<ChargeTypeView>) {
        // Replaces the adapter's whole list rather than appending to it.
        adapter.items = upcomingChargesList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_upcoming_charges, container, false)
    }

    /**
     * Restores the navigation bar hidden in setUpUi; like setUpUi, it casts the activity to
     * MainActivity.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as MainActivity).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view on every resume, including returns from the detail screen.
        AnalyticsTracker.logFragmentScreen("Cable_Bills_Upcoming_Charges", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model comes from the application-level creator and factory and is cast to
        // MainActivityViewModel.
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp,
            MainViewModelFactory
        ) as MainActivityViewModel
        setUpUi()
        // Runs after setUpUi so the adapter exists when rows are assigned.
        setDashboardAndBill()
    }

    /**
     * Declaration order matters: values()[i] maps the nth telephony usage to the nth constant, so
     * the four call types must stay first. The sort treats OTHERS as the group that goes last.
     */
    enum class UpcomingChargeTypes {
        CALL,
        CALL_SECOND_LINE,
        CALL_THIRD_LINE,
        CALL_FOURTH_LINE,
        OTHERS
    }
}
