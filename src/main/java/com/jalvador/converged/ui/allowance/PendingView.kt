package com.jalvador.converged.ui.allowance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalvador.android.youraccount.R

/**
 * Tells the user that a change to the allowances is still being applied.
 */
class PendingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_allowance_pending, this)
    }
}
