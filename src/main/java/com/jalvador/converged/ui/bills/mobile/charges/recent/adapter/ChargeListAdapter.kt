/*
 * Shows one group's charges as rows of description, cost and usage, and passes the tapped charge
 * to the onClick callback. ListAdapter compares each submitted list against the current one using
 * COMPARATOR. onCreateViewHolder inflates a row, and onBindViewHolder hands the item at that
 * position to the holder's bind. submitList is overridden so that every new list first clears the
 * old one.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.ChargeView
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getCost
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getServiceData

/**
 * onClick is shared by every row and receives the bound ChargeView, not a position, so the
 * callback is independent of where the row currently sits.
 */
class ChargeListAdapter(
    private val onClick: (ChargeView) -> Unit
) : ListAdapter<ChargeView, ChargeListAdapter.ChargeViewHolder>(COMPARATOR) {

    override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_charge_details, parent, false)
        return ChargeViewHolder(view)
    }

    inner class ChargeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ConstraintLayout = view.findViewById(R.id.itemChargeDetails)
        var textDescription: TextView = view.findViewById(R.id.textDescription)
        var textAmount: TextView = view.findViewById(R.id.textAmount)
        var textData: TextView = view.findViewById(R.id.textData)

        fun bind(charge: ChargeView) {
            textDescription.text = charge.serviceTypeName
            // The amount and usage text come from helper functions applied to the raw fields, so
            // any change to how they are displayed belongs in those helpers rather than here.
            textAmount.text = getCost(charge.actualChargeAmt)
            textData.text = getServiceData(
                charge.serviceCategory,
                charge.measureUnit,
                charge.actualVolume,
                charge.otherNumber
            )
            // The listener is replaced on each bind, so a recycled row reports the charge it
            // currently shows.
            itemView.setOnClickListener { onClick(charge) }
        }
    }

    override fun submitList(list: MutableList<ChargeView>?) {
        // Clear the current list first so the new one is bound from scratch
        super.submitList(null)
        super.submitList(list)
    }

    companion object {
        /**
         * areItemsTheSame uses full equality, so a charge with any changed field counts as a
         * different item. areContentsTheSame is only reached for equal items, and it checks just
         * the name and the amount.
         */
        private val COMPARATOR = object : DiffUtil.ItemCallback<ChargeView>() {
            override fun areItemsTheSame(oldItem: ChargeView, newItem: ChargeView): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ChargeView, newItem: ChargeView): Boolean {
                return oldItem.serviceTypeName == newItem.serviceTypeName &&
                        oldItem.actualChargeAmt == newItem.actualChargeAmt
            }
        }
    }
}
