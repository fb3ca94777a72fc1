/*
 * Bill summary card that shows the amount, dates and a state chip, plus an expandable list of
 * package charges. Construction inflates the layout, attaches breakdownAdapter to the RecyclerView
 * and makes the breakdown label a toggle whose activated flag holds the expanded state.
 * setBillBreakdown feeds rows to the adapter. setBillState styles the chip and fills the
 * description according to the BillState subtype, and setDetails writes the statement amount and
 * billing period. Both setBillState and setDetails write billAmount, so whichever is called later
 * decides what it shows.
 */
package com.jalvador.converged.views.bill

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.bill.CustomerStatement
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsPackageItem
import com.jalvador.converged.ui.bills.cable.BillBreakdownAdapter
import com.jalvador.converged.ui.bills.cable.bills.BillState
import com.jalvador.converged.util.round

class CableBillCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init right after inflation; because they are lateinit, reading them before that
     * would throw.
     */
    lateinit var breakdownList: RecyclerView
    lateinit var breakdownLabel: TextView

    /**
     * Created with the view and attached to breakdownList in init, so submitted lists render
     * without further setup.
     */
    val breakdownAdapter = BillBreakdownAdapter()

    /**
     * Holds 0, the platform value of View.VISIBLE, and is used when the breakdown list is
     * expanded.
     */
    val VISIBLE = 0

    /**
     * Optional host callbacks; breakdownListener is told only about expansion, never about
     * collapse.
     */
    var breakdownListener: BreakdownExpandListener? = null
    var actionListener: BillActionListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cable_bill_card, this)
        breakdownList = findViewById(R.id.breakdownList)
        breakdownList.adapter = breakdownAdapter
        breakdownLabel = findViewById(R.id.showBreakdownLabel)
        breakdownLabel.setOnClickListener { view ->
            onBreakdownToggle(view)
        }
    }

    interface BreakdownExpandListener {

        fun onBreakdownExpand()
    }

    interface BillActionListener {
        fun onDirectDebitTap()
        fun onViewPDFTap()
        fun onBillFAQTap()
        fun onMakePaymentTap()
    }


    /**
     * Flips the label's activated state, so the first tap expands and the next one collapses.
     * Expanding switches to the hide text with an up chevron at the end position and notifies
     * breakdownListener. Collapsing restores the show text and the down chevron. The list's
     * visibility is set last, from the same flag.
     */
    private fun onBreakdownToggle(view: View) {
        view.isActivated = !view.isActivated
        if (view.isActivated) {
            breakdownLabel.setText(R.string.cable_bill_card_hide_breakdown)
            breakdownLabel.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_chevron_up,
                0
            )
            breakdownListener?.onBreakdownExpand()
        } else {
            breakdownLabel.setText(R.string.cable_bill_card_show_breakdown)
            breakdownLabel.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_chevron_down,
                0
            )
        }

        breakdownList.visibility = if (view.isActivated) VISIBLE else View.GONE
    }

    fun setBillBreakdown(breakdown: List<BillDetailsPackageItem>) {
        breakdownAdapter.submitList(breakdown)
    }

    /**
     * Chip background and text colour come from resource ids on the state's constants. When
     * descriptionMessageId is null, the info text and its visibility are left untouched.
     */
    fun setBillState(state: BillState) {
        val stateConstants = state.stateConstants
        with(context) {
            var chipBackgound = getDrawable(stateConstants.backgroundId)
            var textColour = getColor(stateConstants.textColorId)

            val potentiallyRoundedAmount =  state.amount.round(2)
            findViewById<TextView>(R.id.billAmount).text =  getString(R.string.currency_string,potentiallyRoundedAmount.toString())
            findViewById<TextView>(R.id.billDate).text = state.date

            stateConstants.descriptionMessageId?.let {
                findViewById<TextView>(R.id.info).setText(it)
            }

            findViewById<TextView>(R.id.billHeader)?.setText(
                stateConstants.statusMessageId
            )
            findViewById<TextView>(R.id.billHeader)?.setTextColor(textColour)

            stateConstants.descriptionMessageId?.let { descriptionMessageId ->
                findViewById<TextView>(R.id.info)?.setText(descriptionMessageId)
            }
            findViewById<TextView>(R.id.billHeader).background = chipBackgound
            // This last block decides the info text: it makes the field visible and formats the
            // description with arguments chosen by state subtype. For example, a PartPaid state
            // fills the first placeholder with the rounded amount and the second with its date,
            // Overdue uses amountDue, and states not listed take the string unformatted.
            stateConstants.descriptionMessageId?.let { descriptionMessageId ->
                findViewById<TextView>(R.id.info).apply {
                    visibility = View.VISIBLE
                    if ( state is BillState.Overdue) {
                        // Inside apply, findViewById runs on the info TextView itself, which
                        // returns that same view because its id matches.
                        findViewById<TextView>(R.id.info).text = getString(
                            descriptionMessageId,
                            state.amountDue
                        )
                    } else if ( state is BillState.CloseToLimit || state is BillState.PartPaid ) {
                        findViewById<TextView>(R.id.info).text = getString(
                            descriptionMessageId,
                            potentiallyRoundedAmount,
                            state.date
                        )
                    }else if ( state is BillState.SuspendedInArrears ||
                        state is BillState.DirectDebitFailed || state is BillState.PartPaidOverdue ) {
                        findViewById<TextView>(R.id.info).text = getString(
                            descriptionMessageId,
                            potentiallyRoundedAmount
                        )
                    }  else if (  state is BillState.SuspendedOverCredit) {
                        findViewById<TextView>(R.id.info).text = getString(
                            descriptionMessageId,
                            potentiallyRoundedAmount,
                            state.secondAmount
                        )
                    } else if (  state is BillState.SuspendedOverCreditInAreas) {
                        findViewById<TextView>(R.id.info).text = getString(
                            descriptionMessageId,
                            potentiallyRoundedAmount,
                            state.secondAmount
                        )
                    }
                    else {
                        findViewById<TextView>(R.id.info).setText(descriptionMessageId)
                    }
                }
            }
        }
    }

    fun setDetails(customerStatement: CustomerStatement) {
        findViewById<TextView>(R.id.billAmount).text =
            context.getString(R.string.currency_string, customerStatement.latestBillAmount)

        // The date range is shown only when billingPeriod is non-null; otherwise its visibility
        // stays as inflated.
        customerStatement.billingPeriod?.run {
            findViewById<TextView>(R.id.billDatesRange).visibility = View.VISIBLE
            findViewById<TextView>(R.id.billDatesRange).text = context.getString(R.string.latest_bill_dates_fmt, this)
        }
    }
}
