/*
 * Lists the package items of a bill breakdown in a RecyclerView, one row each with a name, a cost
 * and a chevron icon. Submitted lists are diffed with COMPARATOR, onCreateViewHolder inflates each
 * row, and onBindViewHolder hands the item at a position to its holder's bind.
 */
package com.jalvador.converged.ui.bills.cable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsPackageItem
import com.jalvador.converged.util.round

class BillBreakdownAdapter : ListAdapter<BillDetailsPackageItem, BillBreakdownAdapter.BreakdownViewHolder>(COMPARATOR) {

    companion object {
        /**
         * Items count as the same only when equal as whole objects, while contents are compared by
         * description alone.
         */
        private val COMPARATOR = object : DiffUtil.ItemCallback<BillDetailsPackageItem>() {
            override fun areContentsTheSame(
                oldItem: BillDetailsPackageItem,
                newItem: BillDetailsPackageItem
            ): Boolean {
                return oldItem.description == newItem.description
            }

            override fun areItemsTheSame(
                oldItem: BillDetailsPackageItem,
                newItem: BillDetailsPackageItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: BreakdownViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakdownViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bill_breakdown, parent, false)
        return BreakdownViewHolder(view)
    }

    inner class BreakdownViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name = view.findViewById<TextView>(R.id.textBreakdownName)
        private val cost = view.findViewById<TextView>(R.id.textBreakdownCost)
        private val chevron = view.findViewById<ImageView>(R.id.imageChevron)

        fun bind(item: BillDetailsPackageItem) {
            // Falls back to the charge description when the item has no description of its own.
            name.text = item.description ?: item.totalPackageCharges?.chargeDescription
            // Cost and chevron are reset first because holders are reused; otherwise a row with no
            // charge amount would keep the previous row's cost and chevron state.
            cost.text = null
            chevron.isVisible = true
            item.totalPackageCharges?.let { charge ->
                charge.chargeAmount?.let { amount ->
                    cost.text =
                        itemView.context.getString(R.string.currency_string, amount.amount.round(2).toString())
                    // The chevron shows only for positive amounts; a zero or negative charge hides
                    // it, while a missing charge or amount leaves it shown.
                    chevron.isVisible = amount.amount > 0.0
                }
            }
        }
    }
}
