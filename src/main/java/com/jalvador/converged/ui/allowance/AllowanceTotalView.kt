/*
 * Shows a summary row with the total for one allowance category, inflating its layout once at
 * construction. The public init picks a formatter from the category name. Each formatter writes
 * the title and a breakdown: amount against the unlimited label, or amount left against the total.
 * Then, only when a totals map is supplied, each formatter passes the allowance and map to the
 * TotalProgressBar and makes it visible. Calls and Texts show plain numbers, while Data uses the
 * allowance's own amount-and-unit formatting.
 */
package com.jalvador.converged.ui.allowance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.Allowance

class AllowanceTotalView : ConstraintLayout {

    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        // Inflating into this view attaches the row's children, so the findViewById lookups in the
        // populate methods resolve against them; the two shorter constructors both chain down to
        // this one.
        LayoutInflater.from(ctx).inflate(R.layout.item_allowance_total, this)
    }

    private fun populateData(allowance: Allowance, totalMap: Map<String, Allowance>?) {
        findViewById<TextView>(R.id.allowanceTitle).text = context.getString(R.string.total_fmt, allowance.name)

        // Unlimited allowances show the amount against the unlimited label, since there is no
        // total to count down from.
        if (allowance.isUnlimited) {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                    R.string.used_of_fmt,
                    allowance.displayAmountAndUnit(allowance.amount),
                    context.getString(R.string.unlimited)
            )
        } else {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                    R.string.left_of_fmt,
                    allowance.displayAmountAndUnit(allowance.amount),
                    allowance.displayAmountAndUnit(allowance.total)
            )
        }

        // A null map skips the progress bar entirely, leaving it at whatever visibility the layout
        // declares.
        if (null != totalMap) {
            findViewById<TotalProgressBar>(R.id.allowanceProgress).init(allowance, totalMap)
            findViewById<TotalProgressBar>(R.id.allowanceProgress).visibility = VISIBLE
        }
    }

    /**
     * Minutes are the stored amount and total divided by 60, so 600 becomes 10; the title uses the
     * fixed minutes label rather than the allowance name.
     */
    private fun populateMinutes(allowance: Allowance, totalMap: Map<String, Allowance>?) {
        findViewById<TextView>(R.id.allowanceTitle).text =
                context.getString(R.string.total_fmt, context.getString(R.string.minutes))

        if (allowance.isUnlimited) {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                    R.string.used_of_fmt_digit,
                    allowance.amount / 60,
                    context.getString(R.string.unlimited)
            )
            // This runs before the totalMap check below, so a non-null map sets the bar back to
            // VISIBLE even for unlimited minutes.
            findViewById<TotalProgressBar>(R.id.allowanceProgress).visibility = GONE

        } else {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                    R.string.left_of_fmt_digits,
                    (allowance.amount / 60),
                    (allowance.total / 60)
            )
        }

        if (null != totalMap) {
            findViewById<TotalProgressBar>(R.id.allowanceProgress).init(allowance, totalMap)
            findViewById<TotalProgressBar>(R.id.allowanceProgress).visibility = VISIBLE
        }
    }

    /**
     * Text counts are shown exactly as stored, with no unit conversion and digit-based format
     * strings.
     */
    private fun populateTexts(allowance: Allowance, totalMap: Map<String, Allowance>?) {
        findViewById<TextView>(R.id.allowanceTitle).text = context.getString(R.string.total_fmt, allowance.name)

        if (allowance.isUnlimited) {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                    R.string.used_of_fmt_digit,
                    allowance.amount,
                    context.getString(R.string.unlimited)
            )
        } else {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                    R.string.left_of_fmt_digits,
                    allowance.amount,
                    allowance.total
            )
        }

        if (null != totalMap) {
            findViewById<TotalProgressBar>(R.id.allowanceProgress).init(allowance, totalMap)
            findViewById<TotalProgressBar>(R.id.allowanceProgress).visibility = VISIBLE
        }
    }

    /**
     * Names other than the three listed match no branch, so the row keeps its inflated defaults
     * and the progress bar is never initialised.
     */
    fun init(allowance: Allowance, name: String, totalMap: Map<String, Allowance>?) {
        when (name) {
            "Data" -> populateData(allowance, totalMap)
            "Calls" -> populateMinutes(allowance, totalMap)
            "Texts" -> populateTexts(allowance, totalMap)
        }
    }
}
