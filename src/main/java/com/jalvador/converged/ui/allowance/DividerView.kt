package com.jalvador.converged.ui.allowance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jalvador.android.youraccount.R

/** A one-pixel horizontal rule between rows of a list or card. */
class DividerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    View(context, attrs) {

    init {
        setBackgroundResource(R.color.divider_grey)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resources.getDimensionPixelSize(R.dimen.divider_height))
    }
}
