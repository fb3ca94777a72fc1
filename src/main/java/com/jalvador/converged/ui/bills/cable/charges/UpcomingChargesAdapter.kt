/*
 * A RecyclerView adapter shows charge entries, each row with an icon, a name and an amount, and
 * passes a tapped entry to the onClick callback. Assigning items replaces the whole list and
 * rebinds every row. onCreateViewHolder inflates a row and ViewHolder looks up its views once,
 * then onBindViewHolder fills them for each position.
 */
package com.jalvador.converged.ui.bills.cable.charges

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.cable.charges.model.ChargeTypeView
import com.jalvador.converged.util.completeTwoDecimals

import kotlin.properties.Delegates

class UpcomingChargesAdapter(
    private val onClick: (ChargeTypeView) -> Unit
) : RecyclerView.Adapter<UpcomingChargesAdapter.ViewHolder>() {

    /**
     * Every assignment notifies, even of an equal list, but changing a mutable list in place does
     * not.
     */
    var items: List<ChargeTypeView> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageDrawable(holder.icon.context.getDrawable(item.icon))
        holder.textName.text = item.name
        // The resource string gives the surrounding text and takes the result of
        // completeTwoDecimals as its format argument.
        holder.textAmount.text = String.format(
            holder.textAmount.context.getString(R.string.upcoming_charges_amount),
            completeTwoDecimals(item.amount)
        )
        // Each rebind replaces the listener, so a recycled row reports its current item.
        holder.item.setOnClickListener { onClick(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemChargeType =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_charge_type, parent, false)
        return ViewHolder(itemChargeType)
    }

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val item: ConstraintLayout = itemView.findViewById(R.id.itemChargeType)
        val icon: ImageView = itemView.findViewById(R.id.imageView)
        val textName: TextView = itemView.findViewById(R.id.textName)
        val textAmount: TextView = itemView.findViewById(R.id.textAmount)
    }
}
