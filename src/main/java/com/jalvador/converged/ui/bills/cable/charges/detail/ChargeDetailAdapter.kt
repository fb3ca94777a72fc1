/*
 * Shows a list of ChargeView entries in a RecyclerView, one item_charge row each, with date,
 * description and amount. Assigning items triggers a full redraw. onCreateViewHolder inflates a
 * row, ViewHolder looks up its three text views once, and onBindViewHolder fills them from the
 * item at that position.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeView
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.completeTwoDecimals
import kotlin.properties.Delegates

class ChargeDetailAdapter : RecyclerView.Adapter<ChargeDetailAdapter.ViewHolder>() {
    // Redraws the whole list whenever new items are set
    var items: List<ChargeView> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val charge = this.items[position]
        // The pattern gives the day and abbreviated month with no year.
        holder.textDate.text = DateUtils.formatDate(charge.date, "d MMM")
        holder.textDescription.text = charge.description
        val textCost = holder.textCost
        val format = holder.textCost.context.getString(R.string.upcoming_charges_amount)
        // The amount goes through completeTwoDecimals before it is inserted into the
        // upcoming_charges_amount format string.
        textCost.text = String.format(format, completeTwoDecimals(charge.amount))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_charge, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textDate: TextView = itemView.findViewById(R.id.textDate)

        val textDescription: TextView = itemView.findViewById(R.id.textDescription)

        val textCost: TextView = itemView.findViewById(R.id.textCost)
    }
}
