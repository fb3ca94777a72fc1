/*
 * Button that turns setBackgroundColor into tinting, applying the colour both as the background
 * tint list and as a multiply filter on the current background drawable, so the drawable's shape
 * is kept.
 */
package com.jalvador.dev.virginmobile.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class VMButton : AppCompatButton {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setBackgroundColor(resolvedColor: Int) {
        backgroundTintList = ColorStateList.valueOf(resolvedColor)
        background.colorFilter = PorterDuffColorFilter(resolvedColor, PorterDuff.Mode.MULTIPLY)
    }
}
