package com.jalvador.converged.ui.bills.mobile.charges.recent.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

class ScrollDisabledListView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):ListView(context, attrs, defStyle) {
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Measure with the largest AT_MOST height so every row is laid out and the list itself never scrolls
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        // Integer.MAX_VALUE shr 2 keeps the size within the 30 bits a MeasureSpec holds, because
        // its top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val params = layoutParams
        params.height = measuredHeight
    }
}
