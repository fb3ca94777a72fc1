/*
 * Shows one row per allowance type of a mobile plan. The row's amount comes from allowanceMap,
 * looked up by the type's totalId. The adapter holds the Data row's position and a buy-button
 * flag, and the fragment calls hideDataBuyButton or updateDataAllowanceItem to rebind only that
 * row. The buy button appears only on a Data row whose allowance is not unlimited. Its click calls
 * onBuyButtonClick with the Data allowance type, and the constructor flags for plan kind, role and
 * eCare can hide it.
 */
package com.jalvador.converged.ui.plan

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.mobile.balance.Allowance
import com.jalvador.converged.model.mobile.balance.AllowanceType
import com.jalvador.converged.model.mobile.balance.MAAllowanceType

/**
 * RecyclerView Adapter which hold the bundle view items for the Mobile Plan Screen
 */

class MobilePlanAdapter(
    private val allowanceTypeList: List<AllowanceType>,
    private val allowanceMap: Map<Int, Allowance?>,
    private val isVBM: Boolean = false,
    private val isPAYG: Boolean = false,
    private val isUnlimitedData: Boolean = false,
    private val roleType: String? = null,
    private val isEcare: Boolean = false,
    private val onBuyButtonClick: (MAAllowanceType) -> Unit
) : RecyclerView.Adapter<MobilePlanAdapter.ViewHolder>() {

    /**
     * Stays -1 until a limited Data row has been bound. The two update methods below use it, so
     * they only target the correct row after that bind.
     */
    private var dataAllowancePosition: Int = -1
    var hasOfferings: Boolean = false

    /**
     * Starts true. Only hideDataBuyButton clears it, and a later bind of the Data row then makes
     * the button invisible.
     */
    private var showBuyButton: Boolean = true

    fun hideDataBuyButton() {
        showBuyButton = false
        notifyItemChanged(dataAllowancePosition)
    }

    /**
     * Stores the flag and rebinds only the Data row, without rebinding the whole list.
     */
    fun updateDataAllowanceItem(hasOfferings: Boolean) {
        this@MobilePlanAdapter.hasOfferings = hasOfferings
        notifyItemChanged(dataAllowancePosition)
    }

    /**
     * The row's name comes from the allowance type and its amount from allowanceMap. The map may
     * hold null or lack the key, and either case leaves allowance null.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val allowanceType = allowanceTypeList[position]
        val allowance = allowanceMap[allowanceType.totalId]

        // A type matching none of the three branches leaves the icon and name as they are.
        when (allowanceType.type) {
            MAAllowanceType.Data.type -> {
                holder.iconView.setImageDrawable(
                    holder.iconView.context.getDrawable(
                        R.drawable.ic_plan_data
                    )
                )
                holder.iconView.contentDescription =
                    holder.iconView.context.getString(R.string.data_icon)
                holder.nameView.text = allowanceType.name
            }
            MAAllowanceType.Calls.type -> {
                holder.iconView.setImageDrawable(
                    holder.iconView.context.getDrawable(
                        R.drawable.ic_plan_phone
                    )
                )
                holder.iconView.contentDescription =
                    holder.iconView.context.getString(R.string.minutes_icon)
                // Only the default Calls name is swapped for the localized minutes string. Any
                // other call allowance name is shown as given.
                if (MAAllowanceType.Calls.name == allowanceType.name) {
                    holder.nameView.text = holder.nameView.context.getString(R.string.minutes)
                } else {
                    holder.nameView.text = allowanceType.name
                }
            }
            MAAllowanceType.Texts.type -> {
                holder.iconView.setImageDrawable(
                    holder.iconView.context.getDrawable(
                        R.drawable.ic_plan_texts
                    )
                )
                holder.iconView.contentDescription =
                    holder.iconView.context.getString(R.string.texts_icon)
                holder.nameView.text = allowanceType.name
            }
        }
        // An unlimited allowance shows the localized unlimited text. It skips setAmount and the
        // Data-row handling, so the position and buy button are not updated.
        if (allowance?.isUnlimited == true) {
            holder.amountView.text = holder.amountView.context.getString(R.string.unlimited)
        } else {
            // A null allowance leaves the amount text unchanged.
            allowance?.let { holder.setAmount(allowanceType.name, it) }
            if (allowanceType.type == MAAllowanceType.Data.type) {
                // Recorded during binding, so the position is known only after this row has been
                // bound at least once.
                dataAllowancePosition = position
                // set add on confirmation message
                holder.viewAddOnConfirmationMessage.isVisible =
                    JalvaDorApp.instance.statusFlag ?: false
                // buy button shows only for a limited data allowance outside PAYG and VBM,
                // and not for a restricted role outside eCare
                val isBuyButtonVisible = this.showBuyButton && !this.isUnlimitedData && !this.isPAYG
                    && !isVBM && !(this.roleType == "Restricted" && !this.isEcare)
                // INVISIBLE rather than GONE keeps the row layout unchanged
                holder.buyButton.visibility = if (isBuyButtonVisible) View.VISIBLE else View.INVISIBLE
                // The click listener is attached only when the button is shown.
                if (isBuyButtonVisible)
                    holder.buyButton.setOnClickListener {
                        // Converts the row's type back into its MAAllowanceType, which is Data in
                        // this branch.
                        onBuyButtonClick(MAAllowanceType.from(allowanceType.type))
                    }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_plan, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allowanceTypeList.size
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.planIcon)
        val nameView: TextView = view.findViewById(R.id.planItemName)
        val amountView: TextView = view.findViewById(R.id.planAmount)
        /**
         * Looked up as a Button but stored as a TextView. Only visibility and a click listener are
         * used, so the narrower type is enough.
         */
        val buyButton: TextView = view.findViewById<Button>(R.id.buttonBuy)
        val viewAddOnConfirmationMessage: View = view.findViewById(R.id.viewAddOnConfirmationMessage)
        /**
         * Picks the formatter by allowance name, not by type. A name equal to Data.name gets
         * amount and unit, while Calls.name or the localized inclusive_mins string gets minutes.
         * Every other name falls through to displayTexts.
         */
        fun setAmount(allowanceName: String, allowance: Allowance) {
            amountView.text = when (allowanceName) {
                MAAllowanceType.Data.name ->
                    allowance.displayAmountAndUnit(allowance.total)
                MAAllowanceType.Calls.name ->
                    allowance.displayMinutes(allowance.total)
                JalvaDorApp.instance.getString(R.string.inclusive_mins) ->
                    allowance.displayMinutes(allowance.total)
                else ->
                    allowance.displayTexts(allowance.total)
            }
        }

        /**
         * Adds the bound name text to the default holder description.
         */
        override fun toString(): String {
            return super.toString() + " '" + nameView.text + "'"
        }
    }
}
