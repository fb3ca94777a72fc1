/*
 * Extension helpers for changing ConstraintLayout views at runtime: adding one constraint, moving
 * a guideline, converting sizes to pixels and setting margins.
 */
package com.jalvador.converged.util

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.view.View
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline

/**
 * Add one constraint, for example addConstraint(R.id.imageview, R.id.textview_name, ConstraintSet.LEFT, ConstraintSet.RIGHT)
 */
fun ConstraintLayout.addConstraint(@IdRes idA: Int, @IdRes idB: Int, anchorA: Int, anchorB: Int, margin: Int = 0) {
    val constraintSet = ConstraintSet()
    // Cloning first keeps every existing constraint, because applyTo writes the whole set back
    // with just the one new connection added.
    constraintSet.clone(this)
    constraintSet.connect(idA, anchorA, idB, anchorB, margin)
    constraintSet.applyTo(this)
}

/**
 * Change guideline's precise position. Use percent parameter to spread the screen width
 * Example guideLine.changePosition(.8f) to occupy 80% of screen space's width with guideline.
 */
fun Guideline.changePosition(percent: Float) {
    val params = this.layoutParams as ConstraintLayout.LayoutParams
    // guidePercent is a fraction of the parent, so 0.8f places the guideline at 80%.
    params.guidePercent = percent
    // Reassigning layoutParams makes the view lay itself out again with the new percent.
    this.layoutParams = params
}

fun Int.dpToPx(context: Context): Int {
    // applyDimension multiplies by screen density and toInt truncates: 10 dp at density 2.75 gives
    // 27.5, returned as 27.
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    )
    return px.toInt()
}

fun Int.dimToPx(context: Context): Int {
    // The receiver is a dimension resource id, not a number, and the resource's size comes back in
    // pixels.
    return context.resources.getDimensionPixelSize(this)
}

/**
 * Each non-null argument is passed through dimToPx, so it is read as a dimension resource id. A
 * null argument leaves that side's margin unchanged, and views without margin layout params are
 * left untouched.
 */
fun View.setMargins(leftMarginDp: Int? = null, topMarginDp: Int? = null, rightMarginDp: Int? = null, bottomMarginDp: Int? = null) {
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        val params = this.layoutParams as ViewGroup.MarginLayoutParams
        leftMarginDp?.let {
            params.leftMargin = leftMarginDp.dimToPx(context)
        }
        topMarginDp?.let {
            params.topMargin = topMarginDp.dimToPx(context)
        }
        rightMarginDp?.let {
            params.rightMargin = rightMarginDp.dimToPx(context)
        }
        bottomMarginDp?.let {
            params.bottomMargin = bottomMarginDp.dimToPx(context)
        }
        requestLayout()
    }
}
