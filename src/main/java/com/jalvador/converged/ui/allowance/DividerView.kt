/*
 * Inflates a divider layout into itself and adds no behaviour of its own.
 */
package com.jalvador.converged.ui.allowance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalvador.android.youraccount.R

/**
 * A thin line between the sections of the allowance screen.
 */
class DividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the root attaches the layout's views as children of the FrameLayout.
     * It runs for every constructor overload.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_allowance_divider, this)
    }
}
