package com.jalvador.converged.util

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2

object ViewPager2Util {

    // Fit the pager's height to the provided view's height.
    fun updatePagerHeightForChild(view: View, pager: ViewPager2, wrapParent: Boolean = false) {
        // Posting defers the work until after layout, so view.width holds a real value when
        // building the exact width spec.
        view.post {
            // Measure the child with its own exact width and an unspecified height.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // Set the ViewPager2's height to the computed child's height
            if (pager.layoutParams.height != view.measuredHeight) {
                // Layout params are reassigned only when the height differs, which avoids a new
                // layout request on every call.
                val lp = pager.layoutParams
                lp.height = view.measuredHeight
                pager.layoutParams = lp

                // The measured height is still applied first, before being replaced by
                // WRAP_CONTENT.
                if (wrapParent) {
                    val lp = pager.layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    pager.layoutParams = lp
                }
            }
        }
    }
}
