/*
 * Shows a summary of plan changes: a title, a total price, an optional nested PlanCardView showing
 * the total, and a RecyclerView of tariff details. The title comes from a styled attribute at
 * inflation and can be replaced with setTitle. Children declared inside this view go into its
 * content LinearLayout once that exists.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.TariffDetail
import com.jalvador.converged.ui.plan.BreakdownAdapter
import com.jalvador.converged.util.convertToPounds

class PlanChangesBreakdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleText: CharSequence? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_plan_changes_breakdown, this)
        (context.theme.obtainStyledAttributes(attrs, R.styleable.PlanChangesBreakdownView,
            0, 0)).apply {
            try {
                // Index 0 is read as a string. When the attribute is absent it stays null, so the
                // title shows empty.
                titleText = getString(0)
            } finally {
                recycle()
            }
        }
        findViewById<TextView>(R.id.planTitle).text = titleText
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if(findViewById<LinearLayout>(R.id.content) == null) {
            super.addView(child, index, params)
        }else{
            findViewById<LinearLayout>(R.id.content).addView(child, index, params)
        }
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.planTitle).text = title
    }

    fun setTotalPriceLabel(price: String) {
        findViewById<TextView>(R.id.planTotalPrice).text = price
    }

    /**
     * Fills the same label as the String overload, but formats the amount through convertToPounds
     * and bill_history_amount.
     */
    fun setTotalPriceLabel(totalPrice: Double) {
        findViewById<TextView>(R.id.planTotalPrice).text = resources.getString(R.string.bill_history_amount, totalPrice.convertToPounds())
    }

    fun setTotalPriceCard(totalPrice: Double) {
        (findViewById<PlanCardView>(R.id.newPlanCard)).apply {
            isVisible = true
            setPrice(totalPrice,resources.getString(R.string.total_cost))
        }
    }

    fun setBreakdown(list: List<TariffDetail>) {
        // Each call builds a new BreakdownAdapter, replacing whatever list was shown before.
        findViewById<RecyclerView>(R.id.recyclerBreakdown).adapter = BreakdownAdapter(list)
    }
}
