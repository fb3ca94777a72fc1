/*
 * Renders bill history in a RecyclerView that mixes header link rows and bill rows, and chooses
 * the row kind at each position from the model's class. getItemViewType maps header models to
 * TYPE_LINK and item models to TYPE_ITEM. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder and model back to their concrete types. Tapping a header
 * records an analytics user action and calls onClick with the date and null. Tapping a bill row
 * calls onClick with its date and URL.
 */
package com.jalvador.converged.ui.bills.mobile.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.events.AnalyticsTracker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.billsummaries.TotalAmount
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryHeaderViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryItemViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryViewModel
import com.jalvador.converged.util.convertAmount
import com.jalvador.converged.util.formatLongToShortDate
import kotlin.properties.Delegates

class MobileBillHistoryAdapter(
    private val onClick: (String?, String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list triggers a full rebind through notifyDataSetChanged.
     */
    var items: List<BillSummaryViewModel> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_LINK = 0
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.itemBillHistory)
        val textBillDate: TextView = itemView.findViewById(R.id.textBillDate)
        val textBillAmount: TextView = itemView.findViewById(R.id.textBillAmount)
    }

    class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.itemBillHistoryLink)
        val title: TextView = itemView.findViewById(R.id.textBillDateHeader)
    }

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Any other subtype gets RecyclerView's default view type 0, which equals TYPE_LINK, so it
        // gets the link layout.
        return when (item) {
            is BillSummaryItemViewModel -> TYPE_ITEM
            is BillSummaryHeaderViewModel -> TYPE_LINK
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        // The branch goes by holder class, not by view type. The casts below depend on
        // getItemViewType having paired each header model with a link holder.
        if (holder is LinkViewHolder) {
            val item = model as BillSummaryHeaderViewModel
            holder.title.text = item.date
            holder.item.setOnClickListener {
                // The action name comes from a string resource and is recorded before the callback
                // runs.
                AnalyticsTracker.modifyUserAction(holder.item.context.getString(R.string.dynatrace_user_action_financial_account))
                onClick(item.date, null)
            }
        } else {
            (holder as ItemViewHolder).apply {
                val modelItem = model as BillSummaryItemViewModel
                // Mobile dates are shown as stored. Other dates are parsed with a UTC ISO-style
                // pattern and rewritten as day plus short month name.
                textBillDate.text = if (modelItem.isMobile) {
                    modelItem.date
                } else {

                    modelItem.date.formatLongToShortDate(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "d MMM",
                        false
                    )

                }
                // The raw amount is wrapped in a TotalAmount with an empty second argument, so the
                // shared convertAmount extension formats it.
                textBillAmount.text =
                    TotalAmount(modelItem.amount, "").convertAmount()

                // The listener is replaced on every bind, so a recycled holder reports the model
                // it was last bound to.
                item.setOnClickListener {
                    onClick(modelItem.date, modelItem.url)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The literal 0 is TYPE_LINK. Any other view type gets the bill row layout.
        if (viewType == 0) {
            return LinkViewHolder(
                inflater.inflate(
                    R.layout.item_bill_history_link,
                    parent,
                    false
                )
            )
        } else {
            return ItemViewHolder(
                inflater.inflate(
                    R.layout.item_bill_history,
                    parent,
                    false
                )
            )
        }
    }
}
