/*
 * Shows a list of TariffDetail cost lines in a RecyclerView, one breakdown_item row per entry.
 * onCreateViewHolder inflates a row and caches its views in ViewHolder. onBindViewHolder fills
 * that row from the matching list entry and sets its divider from the position. The list is fixed
 * when the adapter is built and nothing here changes it, so getItemCount is simply its size.
 */
package com.jalvador.converged.ui.plan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.mobile.balance.TariffDetail
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.convertToPounds

class BreakdownAdapter(private val tariffDetailList: List<TariffDetail>) : RecyclerView.Adapter<BreakdownAdapter.ViewHolder>() {

    override fun getItemCount(): Int = tariffDetailList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.run {
            bind(tariffDetailList[position])
            // Only the last position passes true, and showDivider turns true into INVISIBLE, so
            // every row except the last keeps its divider; with three items, positions 0 and 1
            // pass false and position 2 passes true.
            showDivider(position >= tariffDetailList.size - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.breakdown_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: TextView = view.findViewById(R.id.breakdownItemName)
        private val costView: TextView = view.findViewById(R.id.breakdownItemCost)
        private val periodView: TextView = view.findViewById(R.id.breakdownItemPeriod)
        private val durationView: TextView = view.findViewById(R.id.breakdownItemDuration)
        private val divider: View = view.findViewById(R.id.breakdownDivider)

        fun bind(item: TariffDetail) {
            nameView.text = item.name
            // Credits and charges differ only in format string and text colour; both show the
            // pence amount converted to pounds through convertToPounds.
            if (item.isCredit) {
                costView.text = nameView.context.getString(R.string.currency_string_credit, item.amountInPence.convertToPounds())
                costView.setTextColor(JalvaDorApp.appContext.getColor(R.color.credit_green))
            } else {
                costView.text = nameView.context.getString(R.string.currency_string, item.amountInPence.convertToPounds())
                costView.setTextColor(JalvaDorApp.appContext.getColor(R.color.charcoal_grey))
            }
            // A negative amount keeps its formatted text but is made INVISIBLE rather than GONE,
            // so the cost column still takes its space in the row.
            costView.visibility = if (item.amountInPence < 0) View.INVISIBLE else View.VISIBLE

            periodView.visibility = if (!item.fromDate.isNullOrEmpty()) View.VISIBLE else View.GONE
            // With a non-blank toDate the period reads as a range "from - to", both dates
            // reformatted; otherwise only the start date goes into the new-plan-from string. A
            // null fromDate leaves the old text untouched, but the view is already GONE above.
            item.fromDate?.let {
                if (item.toDate?.isNotBlank() == true) {
                    periodView.text = DateUtils.reformatMobileApiDateIntoShortUiDate(it) + " - " +
                            item.toDate?.let { toDate -> DateUtils.reformatMobileApiDateIntoShortUiDate(toDate) }.orEmpty()
                } else {
                    val fromDate = DateUtils.reformatMobileApiDateIntoShortUiDate(it)
                    periodView.text = periodView.context.getString(R.string.plan_changes_breakdown_view_new_plan_from, fromDate)
                }
            }

            // Set on every bind, so a recycled row never shows a duration left over from another
            // item.
            durationView.visibility = if (item.duration.isNullOrEmpty()) View.GONE else View.VISIBLE
            durationView.text = item.duration
        }

        fun showDivider(show: Boolean) {
            divider.visibility = if (show) View.INVISIBLE else View.VISIBLE
        }

        override fun toString(): String {
            return super.toString() + " '" + nameView.text + "'"
        }
    }

}
