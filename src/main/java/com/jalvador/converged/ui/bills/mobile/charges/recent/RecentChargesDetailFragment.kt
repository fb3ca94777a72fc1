/*
 * Shows the details of one recent mobile charge. Its inputs come from navigation arguments, and
 * the host activity must be MainActivity, because every cast assumes that. When the fragment is
 * attached it hides the activity's navigation bar, and onDestroyView shows the bar again. After
 * the layout is inflated, onViewCreated runs setUpUi, which wires the back and FAQ buttons and
 * then fills the date, service type, cost and plan. It then fills one more section, chosen by
 * measure unit: call, text or data. Each of those branches logs its own analytics screen, and
 * every resume logs an analytics action.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.MeasureUnits
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getCallDuration
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getCost
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getDataUsage
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getOtherNumber
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getPlan
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.DateUtils
import analytics.events.AnalyticsTracker

class RecentChargesDetailFragment : Fragment() {

    private val args: RecentChargesDetailFragmentArgs by navArgs()

    /**
     * The input must match the pattern yyyy-MM-dd'T'HH:mm:ss'Z' and is read as UTC. It is then
     * formatted with viewFormat, parsed back and formatted again with the same pattern, so the
     * returned text always has the shape of viewFormat.
     */
    private fun getFormattedDateFromUTC(dateString: String, viewFormat: String): String {
        val parsedDateUTC = DateUtils.parseDateToUTC(dateString, "yyyy-MM-dd'T'HH:mm:ss'Z'")
        val formattedDate = DateUtils.formatDate(parsedDateUTC, viewFormat)
        val parsedDate = DateUtils.parseDate(formattedDate, viewFormat)
        return DateUtils.formatDate(parsedDate, viewFormat)
    }

    /**
     * This is the only branch that shows groupDuration. It shares groupNumber with setTextDetails.
     * Data charges leave both groups as the layout sets them.
     */
    private fun setCallDetails() {
        AnalyticsTracker.logFragmentScreen("Mobile_Bills_RecentUsage_Call", this)
        requireView().findViewById<TextView>(R.id.tvMbDurationContent).text =
            getCallDuration(measureUnit = args.measureUnit, actualVolume = args.actualVolume)
        requireView().findViewById<Group>(R.id.groupDuration).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvMbNumberContent).text =
            getOtherNumber(otherNumber = args.otherNumber)
        requireView().findViewById<Group>(R.id.groupNumber).visibility = View.VISIBLE
    }

    /**
     * The common fields are filled first, then one branch is chosen. The SECOND or MINUTE unit ids
     * go to the call branch and the TEXT id goes to the text branch. Any other value goes to the
     * data branch, including the default empty string.
     */
    private fun setChargeDetails() {
        showDate()
        setServiceName()
        setCost()
        setPlan()

        when (args.measureUnit) {
            MeasureUnits.SECOND.id,
            MeasureUnits.MINUTE.id -> setCallDetails()

            MeasureUnits.TEXT.id -> setTextDetails()
            else -> setDataDetails()
        }
    }

    private fun setCost() {
        requireView().findViewById<TextView>(R.id.tvMbCostContent).text =
            getCost(actualChargeAmt = args.actualChargeAmt.toDouble())
    }

    /**
     * The data group is revealed only when the formatter returns non-empty text. Otherwise the
     * whole group keeps its layout visibility.
     */
    private fun setDataDetails() {
        AnalyticsTracker.logFragmentScreen(
            "Mobile_Bills_RecentUsage_Data", this
        )
        val formattedUsage = getDataUsage(args.actualVolume, args.measureUnit)
        if (formattedUsage.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvMbUsedContent).text = formattedUsage
            requireView().findViewById<Group>(R.id.groupData).visibility = View.VISIBLE
        }
    }

    /**
     * Both volumes default to 0 when the caller did not pass them.
     */
    private fun setPlan() {
        requireView().findViewById<TextView>(R.id.tvMbInPlanContent).text =
            getPlan(args.freeVolume, args.ratingVolume)
    }

    private fun setServiceName() {
        requireView().findViewById<TextView>(R.id.tvMbTypeContent).text = args.serviceTypeName
    }

    private fun setTextDetails() {
        AnalyticsTracker.logFragmentScreen("Mobile_Bills_RecentUsage_Text", this)
        requireView().findViewById<TextView>(R.id.tvMbNumberContent).text =
            getOtherNumber(otherNumber = args.otherNumber)
        requireView().findViewById<Group>(R.id.groupNumber).visibility = View.VISIBLE
    }

    /**
     * This must run only after the view exists, because requireView throws before onCreateView
     * returns. Each FAQ button casts the activity to MainActivity, looks up an FAQ identifier from
     * string resources and passes the session's config.
     */
    private fun setUpUi() {
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.includePlanButton).setOnClickListener {
            Support.showSingleFAQ(
                activity as MainActivity,
                getString(R.string.helpshift_what_included_plan), AppSession.hsConfig
            )
        }
        requireView().findViewById<TextView>(R.id.mobileBillFaqsButton).setOnClickListener {
            Support.showFAQSection(
                activity as MainActivity,
                getString(R.string.helpshift_mobile_bills_faq), AppSession.hsConfig
            )
        }
        requireView().findViewById<TextView>(R.id.costCallingButton).setOnClickListener {
            Support.showSingleFAQ(
                activity as MainActivity,
                getString(R.string.helpshift_cost_calling_service_numbers), AppSession.hsConfig
            )
        }
        // The content is filled after the listeners are attached, inside the same onViewCreated
        // pass.
        setChargeDetails()
    }

    /**
     * A consolidated charge shows only the day, month and year. Any other charge also shows the
     * hour and minute.
     */
    private fun showDate() {
        val format =
            if (args.consolidatedCharge) VIEW_SHORT_DATE_FORMAT else VIEW_FULL_DATE_FORMAT
        val formattedDate = getFormattedDateFromUTC(dateString = args.startTime, format)
        requireView().findViewById<TextView>(R.id.tvMbDateContent).text = formattedDate
    }

    /**
     * The bar is hidden here and restored in onDestroyView, so the two calls must stay paired.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        (activity as MainActivity).hideNavigationBar()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recent_charges_detail, container, false)
    }

    /**
     * This restores the bar hidden in onAttach, for example when navigating up from this screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        (activity as MainActivity).showNavigationBar()
    }

    /**
     * This runs on every resume, not once per creation, so returning from an FAQ screen logs the
     * action again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logDynatraceAction(
            "mobile.billing.recentcharges.detail", null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
    }

    companion object {

        /**
         * These are the display patterns passed to getFormattedDateFromUTC by showDate.
         */
        const val VIEW_FULL_DATE_FORMAT = "dd MMMM yyyy, HH:mm"
        const val VIEW_SHORT_DATE_FORMAT = "dd MMMM yyyy"
    }
}
