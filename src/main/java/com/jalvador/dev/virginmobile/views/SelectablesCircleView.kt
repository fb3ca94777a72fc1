/*
 * Shows a clickable circle holding a pound amount, switched between selected and unselected styles
 * by setSelectedState.
 */
package com.jalvador.dev.virginmobile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.jalvador.android.youraccount.R

class SelectablesCircleView : RelativeLayout {
    private var backgroundView: ImageView? = null
    private var circleTextView: VMTextView? = null

    /**
     * The initial 0 goes straight to the backing field without running the setter, so the label
     * keeps the layout's text until amount is assigned.
     */
    var amount: Int = 0
        set(value) {
            field = value
            // For example, 25 is displayed as "£25".
            circleTextView?.text = "£$value"
        }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        isClickable = true
        LayoutInflater.from(context).inflate(R.layout.selectable_circle_view_background, this, true).apply {
            backgroundView = findViewById(R.id.selectable_circle_background)
            circleTextView = findViewById(R.id.circle_text)
        }
    }

    /**
     * Selected gives the selected background with white text, otherwise the unselected background
     * with grey text. Until this is first called, the look comes from the inflated layout.
     */
    fun setSelectedState(selected: Boolean) {
        if (selected) {
            backgroundView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selectable_circle_selected))
            circleTextView?.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            backgroundView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selectable_circle_unselected))
            circleTextView?.setTextColor(ContextCompat.getColor(context, R.color.vm_grey_333))
        }
    }
}
