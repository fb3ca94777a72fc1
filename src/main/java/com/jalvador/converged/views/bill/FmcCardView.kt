/*
 * Card that displays a styled message whose links can be tapped.
 */
package com.jalvador.converged.views.bill

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R

class FmcCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_fmc_card, this)
    }

    /**
     * Takes a SpannableString so that link spans set by the caller carry into the TextView.
     */
    fun setFmcMessage(message: SpannableString) {
        findViewById<TextView>(R.id.fmcMessage).text = message
        // LinkMovementMethod lets ClickableSpan ranges in the message receive taps; without it the
        // links render but do nothing.
        findViewById<TextView>(R.id.fmcMessage).movementMethod = LinkMovementMethod.getInstance()
    }
}
