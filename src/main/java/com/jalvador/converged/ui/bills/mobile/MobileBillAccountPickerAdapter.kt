/*
 * Shows bill summaries in a RecyclerView as two kinds of rows: header rows with a date, and bill
 * rows with a date, an amount and a click action. Assigning items replaces the whole list.
 * getItemViewType picks a row type from the model's subclass, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder and model back to match. Tapping a bill
 * row passes its raw date and url to the onClick callback given at construction.
 */
package com.jalvador.converged.ui.bills.mobile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryHeaderViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryItemViewModel
import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryViewModel
import com.jalvador.converged.util.completeTwoDecimals
import com.jalvador.converged.util.formatLongToShortDate

import kotlin.properties.Delegates

class MobileBillAccountPickerAdapter(private val context: Context, private val onClick: (date: String, url: String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_LINK = 0
        const val TYPE_ITEM = 1
    }

    /**
     * Every assignment refreshes all rows through notifyDataSetChanged, even if the new list
     * equals the old one.
     */
    var items: List<BillSummaryViewModel> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // A model of any other subclass gets the base adapter's default of 0, which equals
        // TYPE_LINK.
        return when (items[position]) {
            is BillSummaryItemViewModel -> TYPE_ITEM
            is BillSummaryHeaderViewModel -> TYPE_LINK
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewModel = items[position]
        when (holder) {
            is LinkViewHolder -> {
                // The cast holds only if getItemViewType gave TYPE_LINK for a header model;
                // otherwise it throws ClassCastException.
                viewModel as BillSummaryHeaderViewModel

                holder.title.text = viewModel.date
            }
            else -> {
                holder as ItemViewHolder
                viewModel as BillSummaryItemViewModel

                // Cable bill dates arrive as ISO timestamps; mobile dates are already display-ready
                holder.textBillDate.text = if (viewModel.isMobile) {
                    viewModel.date
                } else {
                    // Reads the date with the ISO pattern and writes it as the day number and
                    // short month name.
                    formatLongToShortDate(viewModel.date, "yyyy-MM-dd'T'HH:mm:ss'Z'", "d MMM", false)
                }
                // The amount is padded to two decimals, then put into the localized amount
                // template.
                holder.textBillAmount.text = context.getString(R.string.bill_history_amount).format(viewModel.amount.completeTwoDecimals())
                // The listener is set on every bind, so a recycled row reports the model it
                // currently shows, with the unformatted date.
                holder.item.setOnClickListener {
                    onClick(viewModel.date, viewModel.url)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every view type other than TYPE_LINK gets the bill row layout.
        return when (viewType) {
            TYPE_LINK -> {
                val view = inflater.inflate(R.layout.item_bill_history_link, parent, false)
                LinkViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_bill_history, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textBillDateHeader)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.itemBillHistory)
        val textBillDate: TextView = itemView.findViewById(R.id.textBillDate)
        val textBillAmount: TextView = itemView.findViewById(R.id.textBillAmount)
    }
}
