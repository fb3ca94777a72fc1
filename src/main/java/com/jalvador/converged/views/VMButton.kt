/*
 * Button that recolours its existing background instead of replacing it when a background colour
 * is set.
 */
package com.jalvador.converged.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class VMButton : AppCompatButton {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Does not call super, which would swap in a plain colour drawable; instead it tints the
     * current drawable and multiplies its pixels by the colour, so the shape is kept.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundTintList = ColorStateList.valueOf(color)
        background.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY))
    }
}
