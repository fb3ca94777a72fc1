/*
 * Inflates the current-plan card into itself and offers setters that fill in and toggle its parts:
 * plan rows through a RecyclerView adapter, contract term and dates, a total cost in pounds, and
 * click targets. Each setter looks up its child with findViewById on every call, and the view
 * keeps no state of its own, so the last call to touch a view decides how it looks. For example,
 * setVMBVisibility hides contractGroup and totalGroup, and a later setContractDetails can show one
 * of them again.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.ContractDetails
import com.jalvador.converged.ui.plan.MobilePlanAdapter
import com.jalvador.converged.util.capitalizeWords
import com.jalvador.converged.util.convertToPounds

class CurrentPlanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the layout's children directly, so every
        // findViewById below depends on this having run first.
        LayoutInflater.from(context).inflate(R.layout.view_current_plan, this)
    }

    fun setVMBVisibility(visible: Boolean) {
        // These four views are hidden whatever the flag is; only the VMB contract layout follows
        // it.
        findViewById<Button>(R.id.bottomButton).visibility = View.GONE
        findViewById<View>(R.id.spendDivider).visibility = View.GONE
        findViewById<Group>(R.id.contractGroup).visibility = View.GONE
        findViewById<Group>(R.id.totalGroup).visibility = View.GONE

        findViewById<View>(R.id.layoutContractVmb).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun setFreestyleVisibility(visible: Boolean) {
        // The cost label reads the airtime-cost string while the freestyle layout is shown and the
        // total-cost string otherwise.
        findViewById<TextView>(R.id.planCost).text =
            context.getString(if (visible) R.string.airtime_cost else R.string.total_cost)

        findViewById<View>(R.id.layoutContractFreeStyle).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun setBottomButtonListener(listener: OnClickListener) {
        findViewById<Button>(R.id.bottomButton).setOnClickListener(listener)
    }

    fun setTotalCostListener(listener: OnClickListener) {
        findViewById<View>(R.id.totalCostOverlay).setOnClickListener(listener)
    }

    fun setChangePlanListener(listener: OnClickListener) {
        findViewById<ConstraintLayout>(R.id.changePlanLayout).setOnClickListener(listener)
    }

    fun setChangePlanVisibility(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.changePlanLayout).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the change-plan view itself, so a caller can work with it directly instead of
     * through the setters above.
     */
    fun getChangePlanLayout(): ConstraintLayout =
        findViewById(R.id.changePlanLayout)

    /**
     * The card keeps its space but shows nothing until the plan has loaded.
     */
    fun setLoaded(loaded: Boolean) {
        visibility = if (loaded) View.VISIBLE else View.INVISIBLE
    }


    fun setAdapter(planAdapter: MobilePlanAdapter) {
        findViewById<RecyclerView>(R.id.mobilePlanRecycler).adapter = planAdapter
    }

    fun setContractDetails(details: ContractDetails?) {
        // A null details leaves every view as it was.
        if (details != null) {
            findViewById<Group>(R.id.contractGroup).visibility = View.VISIBLE
            findViewById<TextView>(R.id.contractTermValue).text = details.term.capitalizeWords()
            findViewById<TextView>(R.id.nextUpgradeValue).text = details.nextUpgrade
            findViewById<TextView>(R.id.startDateValue).text = details.start

            // This is an exact string match: a term of "1 months" swaps the contract group, shown
            // just above, for the total group and the one-month rolling layout; any other term
            // keeps the contract group.
            if (details.term == "1 months") {
                findViewById<Group>(R.id.totalGroup).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutContract1MonthRolling).visibility =
                    View.VISIBLE
                findViewById<Group>(R.id.contractGroup).visibility = View.GONE
            }

        }
    }


    fun setTotalGroupVisibility(visible: Boolean) {
        // Hides with INVISIBLE rather than GONE, so the total row keeps its space in the layout.
        findViewById<Group>(R.id.totalGroup).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setTotalCost(totalInPence: Int?) {
        findViewById<TextView>(R.id.totalCostAmount).text =
            context.getString(
                R.string.currency_string,
                totalInPence?.convertToPounds()
            )
    }
}
