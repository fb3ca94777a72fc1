/*
 * Shows the breakdown of one upcoming cable bill charge and logs which charge page was viewed. The
 * navigation arguments go to the view model in onActivityCreated, and the view model publishes a
 * Resource through chargeDetailLiveData. The observer toggles the progress bar and, on SUCCESS,
 * setUpUi fills the header texts, the read-more link and the list, then reveals the content group.
 * The companion handlers take the fragment as a parameter and reach its views through it.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.events.AnalyticsTracker
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.bills.cable.charges.UpcomingChargesFragment
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeDetailView
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.completeTwoDecimals
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible
import com.jalvador.converged.ui.mainactivity.MainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChargeDetailFragment : Fragment() {

    private val viewModel by viewModel<ChargeDetailViewModel>()
    private val args: ChargeDetailFragmentArgs by navArgs()
    /**
     * Assigned only in setUpUi, so it stays uninitialised until the first SUCCESS; each later
     * SUCCESS replaces it with a new instance.
     */
    private lateinit var adapter: ChargeDetailAdapter

    /**
     * One stored observer that forwards every emission to handleChargeDetail along with this
     * fragment.
     */
    private val chargeDetailObserver = Observer<Resource<ChargeDetailView>> { handleChargeDetail(this, it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_charge_detail, container, false)

    /**
     * The view!! lookups rely on onCreateView having already returned the view. The observer is
     * attached before initializeChargeDetail runs, and it is tied to viewLifecycleOwner so it goes
     * away with the view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<ImageView>(R.id.backArrow).setOnClickListener { navigateBack(this, it) }
        viewModel.chargeDetailLiveData.observe(viewLifecycleOwner, chargeDetailObserver)
        viewModel.initializeChargeDetail(args.chargeDetailView, args.statementId)
    }

    /**
     * Logs on every resume. For example, OTHERS with the upcoming_charges_one_time title gives
     * Cable_Bills_One_Off_Costs, an OTHERS title matching none of the four strings gives
     * Undefined, and any CALL type gives Cable_Bills_Call_Charges.
     */
    override fun onResume() {
        super.onResume()
        val trackNamePrefix = "Cable_Bills"
        val upcomingChargeTypes = args.chargeDetailView.type
        // This when has no else branch, so a new UpcomingChargeTypes constant will not compile
        // until it is mapped here.
        val pageName = when (upcomingChargeTypes) {
            UpcomingChargesFragment.UpcomingChargeTypes.OTHERS -> when (args.chargeDetailView.toolbarTitle) {
                getString(R.string.upcoming_charges_interactive_products) -> "${trackNamePrefix}_On_Demand_Charges"
                getString(R.string.upcoming_charges_one_time) -> "${trackNamePrefix}_One_Off_Costs"
                getString(R.string.upcoming_charges_partial) -> "${trackNamePrefix}_Partial_Charges"
                getString(R.string.upcoming_charges_adjustments) -> "${trackNamePrefix}_Adjustments"
                else -> "Undefined"
            }
            UpcomingChargesFragment.UpcomingChargeTypes.CALL,
            UpcomingChargesFragment.UpcomingChargeTypes.CALL_SECOND_LINE,
            UpcomingChargesFragment.UpcomingChargeTypes.CALL_THIRD_LINE,
            UpcomingChargesFragment.UpcomingChargeTypes.CALL_FOURTH_LINE -> "${trackNamePrefix}_Call_Charges"
        }
        AnalyticsTracker.logFragmentScreen(pageName, this)
    }

    private fun setUpUi(chargeDetailView: ChargeDetailView) {

        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, a bare adapter means the RecyclerView property, so the fragment field
            // must be qualified.
            this@ChargeDetailFragment.adapter = ChargeDetailAdapter()
            adapter = this@ChargeDetailFragment.adapter
        }

        setToolbarTitle(chargeDetailView.toolbarTitle)
        setChargeMessage(chargeDetailView.message)
        setDescription(chargeDetailView.description)
        setCost(chargeDetailView.cost)
        setChargeTotalAmount(chargeDetailView.totalAmount)
        view!!.findViewById<TextView>(R.id.readMoreAboutYourFirstBill).run {
            // The read-more link is shown only when showReadMore says so.
            visibility = if (chargeDetailView.showReadMore) View.VISIBLE else View.GONE
            setOnClickListener { showFirstBillFaq(this@ChargeDetailFragment, it) }
        }
        adapter.items = chargeDetailView.charges

        // The content group is revealed only after every field has been filled.
        view!!.findViewById<Group>(R.id.group).visibility = View.VISIBLE
    }

    private fun setToolbarTitle(toolbarTitle: String) {

        view!!.findViewById<TextView>(R.id.textToolbar).text = toolbarTitle
    }

    private fun setDescription(description: String) {
        view!!.findViewById<TextView>(R.id.textDescription).text = description
    }

    private fun setCost(cost: String) {
        view!!.findViewById<TextView>(R.id.textCost).text = cost
    }

    private fun setChargeMessage(message: String) {
        view!!.findViewById<TextView>(R.id.textMessage).text = message
    }

    /**
     * The value from completeTwoDecimals is inserted into the upcoming_charges_amount format
     * string.
     */
    private fun setChargeTotalAmount(totalAmount: Double) {
        view!!.findViewById<TextView>(R.id.textTotalAmount)
            .text =
            String.format(getString(R.string.upcoming_charges_amount), completeTwoDecimals(totalAmount))
    }

    companion object {
        /**
         * LOADING shows the progress bar. SUCCESS hides it and builds the UI from data, which must
         * be non-null. ERROR only hides the bar and leaves the content unchanged. Any other status
         * is ignored.
         */
        private fun handleChargeDetail(
            fragment: ChargeDetailFragment,
            resource: Resource<ChargeDetailView>
        ) {
            val progressBar = fragment.view?.findViewById<View>(R.id.progressBar)
            when (resource.status) {
                Resource.Status.LOADING -> progressBar!!.visible()
                Resource.Status.SUCCESS -> {
                    progressBar!!.gone()
                    fragment.setUpUi(resource.data!!)
                }
                Resource.Status.ERROR -> progressBar!!.gone()
                else -> {
                }
            }
        }

        fun navigateBack(fragment: ChargeDetailFragment, view: View) {
            fragment.findNavController().navigateUp()
        }

        fun showFirstBillFaq(fragment: ChargeDetailFragment, view: View) {
            // Does nothing when the fragment has no activity. Otherwise it casts the activity to
            // MainActivity and opens the FAQ named by helpshift_first_bill with the session
            // config.
            fragment.activity?.let { activity ->
                Support.showSingleFAQ(
                    activity as MainActivity, fragment.getString(R.string.helpshift_first_bill), AppSession.hsConfig
                )
            }
        }
    }
}
