/*
 * Sizes a pager to the height of one chosen page instead of its own measured height. A caller
 * hands the page to measureCurrentView, which stores it and requests layout. onMeasure then runs a
 * normal pass, measures that page with unbounded height, and measures again at exactly that
 * height.
 */
package com.jalvador.converged.ui.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class DynamicHeightViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewPager(context, attrs) {
    private var currentView: View? = null

    fun measureCurrentView(currentView: View) {
        this.currentView = currentView
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Size the pager to the height of the current page
        if (currentView != null) {
            val measuredCurrentView = currentView
            measuredCurrentView?.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val measuredHeight = 0.coerceAtLeast(measuredCurrentView?.measuredHeight ?: 0)
            // EXACTLY pins the pager to the page's natural height, so a page whose content
            // measures 480 px gives a 480 px pager.
            val h = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, h)
        }
    }
}
