/*
 * Shows a list of date header rows and bill rows in a RecyclerView. Callers assign items, and each
 * assignment redraws the whole list. getItemViewType picks the row kind from the model's class,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the row and, for
 * bill rows, sends taps to onClick with that row's date and url.
 */
package com.jalvador.converged.ui.bills.cable.history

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

class BillHistoryAdapter(
    private val context: Context,
    private val onClick: (date: String, url: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; each layout is chosen by
     * comparing against these.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textBillDateHeader: TextView = itemView.findViewById(R.id.textBillDateHeader)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.itemBillHistory)
        val textBillDate: TextView = itemView.findViewById(R.id.textBillDate)
        val textBillAmount: TextView = itemView.findViewById(R.id.textBillAmount)
    }

    /**
     * Any assignment, even of an equal list, triggers a full notifyDataSetChanged, so there are no
     * per-row animations or partial updates.
     */
    var items: List<BillSummaryViewModel> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The row kind comes only from the model's runtime class, not from its position in the list.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        return when (item) {
            is BillSummaryItemViewModel -> TYPE_ITEM
            is BillSummaryHeaderViewModel -> TYPE_HEADER
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only TYPE_HEADER gets the header layout; every other code, including TYPE_ITEM, falls
        // through to the bill row layout.
        return when (viewType) {
            TYPE_HEADER -> {
                val itemView = inflater.inflate(R.layout.item_bill_history_header, parent, false)
                HeaderViewHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.item_bill_history, parent, false)
                ItemViewHolder(itemView)
            }
        }
    }

    /**
     * The casts below assume the holder kind matches the model at the same position, which
     * getItemViewType and onCreateViewHolder together provide.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderViewHolder -> {
                val headerItem = item as BillSummaryHeaderViewModel
                holder.textBillDateHeader.text = headerItem.date
            }
            else -> {
                val itemHolder = holder as ItemViewHolder
                val billItem = item as BillSummaryItemViewModel

                // Mobile dates are shown exactly as stored; other dates are parsed with an
                // ISO-style UTC pattern and reformatted to day plus short month name.
                if (billItem.isMobile) {
                    itemHolder.textBillDate.text = billItem.date
                } else {
                    itemHolder.textBillDate.text = formatLongToShortDate(
                        billItem.date, "yyyy-MM-dd\'T\'HH:mm:ss'Z'", "d MMM", false
                    )
                }
                // The amount passes through completeTwoDecimals and is then placed into the
                // bill_history_amount string resource template, which is why the adapter keeps a
                // Context.
                itemHolder.textBillAmount.text = String.format(
                    context.getString(R.string.bill_history_amount),
                    completeTwoDecimals(billItem.amount)
                )

            }
        }

        // The listener is set again on every bind because holders are recycled; otherwise a reused
        // row would report the date and url of the item it showed earlier.
        if (holder is ItemViewHolder) {
            holder.item.setOnClickListener {
                onClick((item as BillSummaryItemViewModel).date, item.url)
            }

        }
    }
}
