/*
 * Shows an array of pay-as-you-go plan copy entries as rows in a RecyclerView. Both binding and
 * clicking compare each entry's type with the type of the PaygPlanType Data, Voice and Texts
 * values. Binding picks the icon, its content description and a localized name, and shows the
 * entry's text as the amount. A click sends the matching helpshift string resource id to the
 * listener given at construction, so the host decides what to open.
 */
package com.jalvador.converged.ui.plan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.mobile.config.PaygPlanCopy
import com.jalvador.converged.model.mobile.config.PaygPlanType

/**
 * RecyclerView Adapter which hold the bundle view items for the Mobile Plan Screen
 */

class MobilePaygPlanAdapter(
    private val paygPlanCopy: Array<PaygPlanCopy>,
    private var recyclerViewClickListener: RecyclerViewClickListener
) :
    RecyclerView.Adapter<MobilePaygPlanAdapter.ViewHolder>() {

    /**
     * Declared inner so the click handler can read paygPlanCopy and the listener of the enclosing
     * adapter.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val iconView: ImageView = view.findViewById(R.id.planIcon)
        val nameView: TextView = view.findViewById(R.id.planItemName)
        val amountView: TextView = view.findViewById(R.id.planAmount)

        init {
            // The whole row is the click target, so a tap anywhere on it reaches onClick.
            view.setOnClickListener(this)
        }

        override fun onClick(view: View?) {

            // adapterPosition is read when the click happens, so the lookup uses the item the
            // holder currently shows, not the item it showed when it was created.
            if (paygPlanCopy[adapterPosition].type == PaygPlanType.Data.type) {
                recyclerViewClickListener.onRowClick(R.string.helpshift_payg_plan_data)
            } else if (paygPlanCopy[adapterPosition].type == PaygPlanType.Voice.type) {
                recyclerViewClickListener.onRowClick(R.string.helpshift_payg_plan_voice)
            } else if (paygPlanCopy[adapterPosition].type == PaygPlanType.Texts.type) {
                recyclerViewClickListener.onRowClick(R.string.helpshift_payg_plan_text)
            }

        }

        /**
         * Adds the bound name text to the default holder description.
         */
        override fun toString(): String {
            return super.toString() + " '" + nameView.text + "'"
        }
    }

    /**
     * Each branch sets the same three views. The icon drawable and its description come from the
     * view's context, the name comes from the application context, and the amount is the entry's
     * own text, unformatted.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val paygcopyObject = paygPlanCopy[position]
        if (paygcopyObject.type == PaygPlanType.Data.type) {
            holder.iconView.setImageDrawable(
                holder.iconView.context.getDrawable(
                    R.drawable.ic_data_white_36dp
                )
            )
            holder.iconView.contentDescription = holder.iconView.context.getString(R.string.data_icon)
            holder.nameView.text = JalvaDorApp.appContext.getString(R.string.data)
            holder.amountView.text = paygcopyObject.text
        } else if (paygcopyObject.type == PaygPlanType.Voice.type) {
            holder.iconView.setImageDrawable(
                holder.iconView.context.getDrawable(
                    R.drawable.ic_phone_white_36dp
                )
            )
            holder.iconView.contentDescription = holder.iconView.context.getString(R.string.minutes_icon)
            holder.nameView.text = JalvaDorApp.appContext.getString(R.string.minutes)
            holder.amountView.text = paygcopyObject.text
        } else if (paygcopyObject.type == PaygPlanType.Texts.type) {
            holder.iconView.setImageDrawable(
                holder.iconView.context.getDrawable(
                    R.drawable.ic_texts_white_36dp
                )
            )
            holder.iconView.contentDescription = holder.iconView.context.getString(R.string.texts_icon)
            holder.nameView.text = JalvaDorApp.appContext.getString(R.string.texts)
            holder.amountView.text = paygcopyObject.text
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_payg_plan, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return paygPlanCopy.size
    }

    /**
     * Receives a string resource id, so the listener can resolve help content without knowing
     * about PaygPlanType.
     */
    interface RecyclerViewClickListener {
        fun onRowClick(stringId: Int)
    }
}
