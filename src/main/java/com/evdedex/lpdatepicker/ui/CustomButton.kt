package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.g_2
import datepicker.CustomViewAttributes
import rd.ViewAttributeApplier

/**
 * Only the constructors that take an AttributeSet run ViewAttributeApplier, so code-built
 * instances never get CustomViewAttributes applied.
 */
class CustomButton : g_2 {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewAttributeApplier.applyAttributes(this, context, attrs, CustomViewAttributes.attributes, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The last argument is always 0, whatever defStyleAttr this view was built with.
        ViewAttributeApplier.applyAttributes(this, context, attrs, CustomViewAttributes.attributes, 0)
    }
}
