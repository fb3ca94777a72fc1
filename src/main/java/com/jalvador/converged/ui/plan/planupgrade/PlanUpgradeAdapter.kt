/*
 * Shows a list of primary offerings as plan cards in a RecyclerView. Assigning plans replaces the
 * list and redraws every row, and onCreateViewHolder inflates item_plan_offer for each row. Each
 * PlanViewHolder fills the allowance, price and contract text from one offering. It also forwards
 * taps on the choose button to the PlanInteractionListener supplied by the adapter's owner.
 */
package com.jalvador.converged.ui.plan.planupgrade

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering
import com.jalvador.converged.util.convertToPounds

class PlanUpgradeAdapter (
    private val listener: PlanInteractionListener
): RecyclerView.Adapter<PlanUpgradeAdapter.PlanViewHolder>() {

    var plans: List<PrimaryOffering> = emptyList()
        set(value) {
            // An empty list is ignored, so the plans shown before stay on screen.
            if(value.isNotEmpty()) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun getItemCount() = plans.size

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        holder.bind(plans[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_plan_offer, parent, false)
        return PlanViewHolder(view)
    }

    inner class PlanViewHolder(
        view: View
    ): RecyclerView.ViewHolder(
        view
    ) {
        private val planAllowance: TextView = view.findViewById(R.id.planAllowance)
        private val planAllowanceDescription: TextView =
            view.findViewById(R.id.planAllowanceDescription)
        private val planPrice: TextView = view.findViewById(R.id.textPlanPrice)
        private val planPriceDescription: TextView =
            view.findViewById(R.id.textPlanPriceDescription)
        private val choosePlanButton: TextView =
            view.findViewById(R.id.choosePlanButton)

        fun bind(item: PrimaryOffering) {

            // The part after a '+' in the offering name is shown as the allowance description
            val offerings = item.offeringName.split("+")

            // For example, "10GB+Unlimited minutes" gives allowance "10GB" and description
            // "Unlimited minutes". Text after a second '+' is dropped, and a name with no '+'
            // fills only the allowance.
            if (offerings.size > 1) {
                planAllowance.setText(offerings[0])
                planAllowanceDescription.setText(offerings[1])
            } else {
                planAllowance.setText(item.offeringName)
                planAllowanceDescription.setText("")
            }
            planPrice.setText(
                itemView.context.getString(R.string.currency_string, item.monthlyCost.convertToPounds())
            )
            // If the offering has no contract entries, firstOrNull yields null, and that null is
            // passed into the duration format.
            planPriceDescription.setText(
                itemView.context.getString(
                    R.string.change_your_plan_contract_duration_format,
                    item.contract.firstOrNull()?.durationValue
                )
            )

            // A new listener is set on each bind, so a recycled row reports the offering it now
            // shows.
            choosePlanButton.setOnClickListener {
                listener.onOfferClicked(item)
            }
        }
    }

    /**
     * Implemented by the adapter's owner to react when a plan's choose button is tapped.
     */
    interface PlanInteractionListener {
        fun onOfferClicked(offering: PrimaryOffering)
    }
}
