/*
 * Shows a plan card with a title, an optional allowance group and a price line, inflated into this
 * ConstraintLayout. Styled attributes set the title, a tint for the title background and whether
 * the allowance group starts visible. After that, setPlanContent can show or hide the group again.
 * All state lives in the views, which are looked up by id on each call.
 */
package com.jalvador.converged.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.convertToPounds

class PlanCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_plan_card, this)
        (context.theme.obtainStyledAttributes(attrs, R.styleable.PlanCardView,
            0, 0)).apply {
            try{
                // Index 1 is the title string, index 0 a colour resource used as the title tint,
                // and index 2 the initial visibility of the allowance group, false when absent.
                // Zero ids mean the attribute was not set, so they are skipped.
                val title = getResourceId(1, 0)
                val titleBackground = getResourceId(0, 0)
                val shouldShowPlanContent = getBoolean(2, false)
                if(title > 0) {
                    setTitle(title)
                }
                if(titleBackground > 0) {
                    // context.getColor resolves the colour resource for the current theme, and the
                    // result is wrapped as a single-colour tint list.
                    findViewById<TextView>(R.id.textPlanTitle).backgroundTintList = ColorStateList.valueOf(context.getColor(titleBackground))
                }
                findViewById<Group>(R.id.planAllowanceGroup).isVisible = shouldShowPlanContent
            }
            finally {
                recycle()
            }
        }
    }

    /**
     * Children declared inside the card go into the content LinearLayout once the inflated layout
     * provides it. While no content view exists yet, such as during inflation, children attach to
     * the card itself.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if(findViewById<LinearLayout>(R.id.content) == null) {
            super.addView(child, index, params)
        }else{
            findViewById<LinearLayout>(R.id.content).addView(child, index, params)
        }
    }

    fun setTitle(@StringRes titleResId : Int) {
        findViewById<TextView>(R.id.textPlanTitle).setText(titleResId)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.textPlanTitle).text = title
    }

    fun setPlanContent(planContent : String, planContentDescription : String) {
        // The allowance group is only shown when there is plan content
        findViewById<Group>(R.id.planAllowanceGroup).isVisible = planContent.isNotEmpty()
        findViewById<TextView>(R.id.planAllowance).text = planContent
        findViewById<TextView>(R.id.planAllowanceDescription).text = planContentDescription
    }

    fun setPrice(planPrice: Double, planPriceDescription: String?) {
        // The amount is converted by convertToPounds and placed into the bill_history_amount
        // format string. A null description clears that line.
        findViewById<TextView>(R.id.planPrice).text = resources.getString(R.string.bill_history_amount, planPrice.convertToPounds(),)
        findViewById<TextView>(R.id.planPriceDescription).text = planPriceDescription
    }

    /**
     * A one-off price, already formatted, shown in the allowance lines (the review screen styles
     * them as a price first).
     */
    fun setOneOffPrice(oneOffPrice: String, oneOffPriceDescription: String) {
        setPlanContent(oneOffPrice, oneOffPriceDescription)
    }
}
