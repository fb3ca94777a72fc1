/*
 * Compound view that shows an upcoming plan's date and allowance. Construction inflates its layout
 * into itself, and the two setters write plain strings into the inflated text fields.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R

class UpcomingPlanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_upcoming_plan, this)
    }

    /**
     * Looks the TextView up again on every call rather than caching it.
     */
    fun setDate(date: String) {
        findViewById<TextView>(R.id.textDateValue).text = date
    }

    fun setPlanAllowance(allowance: String) {
        findViewById<TextView>(R.id.textPlanDescription).text = allowance
    }
}
