/*
 * Renders a row of dot icons, one per page, drawing the dot at the selected index with the
 * selected drawable and every other dot with the unselected one.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R
import app.diagnostics.PageIndicatorIconView

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_page_indicator, this)
    }

    /**
     * Rebuilds all dots on every call, clearing the container first. A size of 0 or less leaves it
     * empty, and a selectedItemIndex outside 0 until size marks no dot. Size 3 with index 1 gives
     * unselected, selected, unselected.
     */
    fun updateIndicators(size: Int, selectedItemIndex: Int) {
        findViewById<LinearLayout>(R.id.pageIndicator).removeAllViews()
        if (size > 0) {
            for (i in 0 until size) {
                val imageView = PageIndicatorIconView(context).apply {
                    if (i == selectedItemIndex) {
                        // Inside apply, findViewById runs on the new icon view, so
                        // pageIndicatorImage is looked up within each dot, not in the indicator.
                        findViewById<ImageView>(R.id.pageIndicatorImage).setImageResource(R.drawable.circle_page_indicator_selected)
                    } else {
                        findViewById<ImageView>(R.id.pageIndicatorImage).setImageResource(R.drawable.circle_page_indicator_unselected)
                    }
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.pageIndicator).addView(imageView)
            }
        }
        invalidate()
    }
}
