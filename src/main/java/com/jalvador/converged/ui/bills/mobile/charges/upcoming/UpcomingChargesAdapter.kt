/*
 * Shows upcoming mobile charges in a RecyclerView, one row per charge with a category title and an
 * amount. Callers assign a whole new `items` list, and every row is then rebound. Binding a row
 * turns the category code into a string resource and the integer amount, divided by 100, into text
 * in the amount format resource.
 */
package com.jalvador.converged.ui.bills.mobile.charges.upcoming

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.mobile.charges.upcoming.model.UpcomingChargesListItem
import com.jalvador.converged.util.completeTwoDecimals
import kotlin.properties.Delegates

class UpcomingChargesAdapter : RecyclerView.Adapter<UpcomingChargesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.itemChargeType)
        val textName: TextView = itemView.findViewById(R.id.textName)
        val textAmount: TextView = itemView.findViewById(R.id.textAmount)
    }

    /**
     * Every assignment, even of an equal list, calls notifyDataSetChanged, so all rows are rebound
     * and there is no per-item diffing.
     */
    var items: List<UpcomingChargesListItem> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.textName.text = printTitle(item.category, holder.textName.context)
        // Negative amounts are shown as credits
        holder.textAmount.text = if (item.amount < 0) {
            "${String.format(holder.textAmount.context.getString(R.string.upcoming_charges_amount), completeTwoDecimals((item.amount * -1)/100.0))} CR"
        } else {
            // Example: 1250 becomes 12.5 and is passed through completeTwoDecimals into the
            // format. -1250 takes the branch above, is negated to 1250, gets the same text and
            // then ends with " CR".
            String.format(holder.textAmount.context.getString(R.string.upcoming_charges_amount), completeTwoDecimals(item.amount/100.0))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself, while the
        // parent still supplies layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mobile_charge_type, parent, false)
        return ViewHolder(view)
    }

    /*
     * Maps a charge category code to its display title; any other code is shown as a tax charge.
     */
    private fun printTitle(category: String, context: Context): String {
        // Matching is exact and case-sensitive, so a code such as "c01", or a blank code, gets the
        // tax title.
        return when (category) {
            "C01" -> context.getString(R.string.recurring_charge)
            "C02" -> context.getString(R.string.onetime_charge)
            "C03" -> context.getString(R.string.usage_charge)
            "C04" -> context.getString(R.string.adjustment)
            "C05" -> context.getString(R.string.billmedium_charge)
            "C06" -> context.getString(R.string.min_charge)
            "C07" -> context.getString(R.string.discount_charge)
            else -> context.getString(R.string.tax_charge)
        }
    }
}
