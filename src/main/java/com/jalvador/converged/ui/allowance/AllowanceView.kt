/*
 * Renders one allowance row with a title, a breakdown line and a progress bar, plus an optional
 * info button. Call init before anything else: it stores the allowance in the lateinit field that
 * the populate methods read, then dispatches by category name. Each populate method fills in the
 * texts. It then either hides the bar for unlimited allowances or sets its progress and picks a
 * drawable from it. Finally it calls animateProgressBar with the bar's current progress. After a
 * matching name, init wires the info button to open an info dialog when tooltip text exists.
 */
package com.jalvador.converged.ui.allowance

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.Allowance
import com.jalvador.converged.model.mobile.balance.SealedAllowance
import com.jalvador.converged.ui.animation.ProgressBarAnimation
import com.jalvador.converged.util.animateProgressBar

class AllowanceView : ConstraintLayout {

    /**
     * Read by every populate method, so it must be assigned in init before any of them runs;
     * reading it earlier throws.
     */
    private lateinit var allowance: Allowance
    private var isLow: Boolean = false
    private var progressBarAnimation: ProgressBarAnimation? = null

    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        LayoutInflater.from(ctx).inflate(R.layout.item_allowance, this)
    }

    /**
     * Progress below the integer resource threshold gets the low gradient; with a threshold of 20,
     * progress 15 picks the low drawable and 20 the normal one.
     */
    private fun getProgressDrawable(progress: Int): Drawable =
        if (progress < context.resources.getInteger(R.integer.allowance_low_threshold)) {
            context.resources.getDrawable(R.drawable.gradient_progress_low, null)
        } else {
            context.resources.getDrawable(R.drawable.gradient_progress, null)
        }

    private fun populateData() {
        findViewById<TextView>(R.id.allowanceTitle).text = allowance.name

        if (allowance.isUnlimited) {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                R.string.used_of_fmt, allowance.displayAmountAndUnit(allowance.amount),
                context.getString(R.string.unlimited)
            )
            // Hiding the bar leaves its progress untouched, so whatever value it held is what gets
            // animated below.
            findViewById<ProgressBar>(R.id.allowanceProgress).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                R.string.left_of_fmt, allowance.displayAmountAndUnit(allowance.amount),
                allowance.displayAmountAndUnit(allowance.total)
            )
            findViewById<ProgressBar>(R.id.allowanceProgress).visibility = View.VISIBLE
            // Progress is set before the drawable because the drawable choice reads it back from
            // the bar; for a fractional percentage toInt drops the fraction, so 42.9 shows as 42.
            findViewById<ProgressBar>(R.id.allowanceProgress).progress = allowance.percentageRemaining.toInt()
            findViewById<ProgressBar>(R.id.allowanceProgress).progressDrawable =
                getProgressDrawable(findViewById<ProgressBar>(R.id.allowanceProgress).progress)

        }

        // Runs for both branches and is given the progress just stored on the bar, after the
        // drawable has been chosen.
        animateProgressBar(
            context,
            findViewById<ProgressBar>(R.id.allowanceProgress),
            findViewById<ProgressBar>(R.id.allowanceProgress).progress,
            false
        )
    }

    /**
     * Minutes are amount and total divided by 60, so 3000 and 6000 are shown as 50 and 100.
     */
    private fun populateMinutes() {
        findViewById<TextView>(R.id.allowanceTitle).text = allowance.name

        if (allowance.isUnlimited) {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                R.string.used_of_fmt_digit,
                allowance.amount / 60,
                context.getString(R.string.unlimited)
            )
            findViewById<ProgressBar>(R.id.allowanceProgress).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                R.string.left_of_fmt_digits,
                (allowance.amount / 60),
                (allowance.total / 60)
            )
            findViewById<ProgressBar>(R.id.allowanceProgress).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.allowanceProgress).progress = allowance.percentageRemaining.toInt()
            findViewById<ProgressBar>(R.id.allowanceProgress).progressDrawable =
                getProgressDrawable(findViewById<ProgressBar>(R.id.allowanceProgress).progress)
        }

        animateProgressBar(
            context,
            findViewById<ProgressBar>(R.id.allowanceProgress),
            findViewById<ProgressBar>(R.id.allowanceProgress).progress,
            false
        )
    }

    /**
     * Texts are shown as raw counts using the digit format strings, with no unit conversion.
     */
    private fun populateTexts() {
        findViewById<TextView>(R.id.allowanceTitle).text = allowance.name

        if (allowance.isUnlimited) {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                R.string.used_of_fmt_digit,
                allowance.amount,
                context.getString(R.string.unlimited)
            )
            findViewById<ProgressBar>(R.id.allowanceProgress).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.allowanceBreakdown).text = context.getString(
                R.string.left_of_fmt_digits,
                allowance.amount,
                allowance.total
            )
            findViewById<ProgressBar>(R.id.allowanceProgress).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.allowanceProgress).progress = allowance.percentageRemaining.toInt()
            findViewById<ProgressBar>(R.id.allowanceProgress).progressDrawable =
                getProgressDrawable(findViewById<ProgressBar>(R.id.allowanceProgress).progress)

        }

        animateProgressBar(
            context,
            findViewById<ProgressBar>(R.id.allowanceProgress),
            findViewById<ProgressBar>(R.id.allowanceProgress).progress,
            false
        )
    }

    fun init(
        fragment: Fragment,
        allowance: Allowance,
        isLow: Boolean,
        name: String,
        title: String,
        tooltipValue: String?
    ) {
        this.allowance = allowance
        this.isLow = isLow
        // A fresh animation is built on every init, using the speed from an integer resource
        // converted to a Long.
        this.progressBarAnimation = ProgressBarAnimation(
            findViewById(R.id.allowanceProgress),
            context.resources.getInteger(R.integer.progress_anim_speed).toLong()
        )

        // An unknown name returns early, so neither the texts nor the info button are set up for
        // it.
        when (name) {
            "Data" -> populateData()
            "Calls" -> populateMinutes()
            "Texts" -> populateTexts()
            else -> return
        }
        // Created before the tooltip check so the click listener below can capture it.
        val sealedAllowance = SealedAllowance.Factory.createAllowance(allowance.id, title, tooltipValue)

        // The info button is only offered when there is tooltip content to show
        tooltipValue?.let {
            findViewById<ImageButton>(R.id.infoButton).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.infoButton).contentDescription =
                context.getString(R.string.content_desc_tooltip_format, allowance.name)
            findViewById<View>(R.id.infoButtonClick).visibility = View.VISIBLE
            // Clicks are taken on a separate target view, not the image button itself. The dialog
            // is shown through the fragment's fragmentManager under the tag "AllowanceInfo". When
            // that manager is null, the click does nothing.
            findViewById<View>(R.id.infoButtonClick).setOnClickListener {
                val dialog = AllowanceInfoDialogFragment.newInstance(sealedAllowance)
                fragment.fragmentManager?.let { manager -> dialog.show(manager, "AllowanceInfo") }
            }
        }
    }

}
