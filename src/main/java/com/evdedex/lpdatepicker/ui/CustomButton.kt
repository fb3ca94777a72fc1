package com.evdedex.lpdatepicker.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import resources.ResourceIds
import attributes.CustomAttributeHelper

/**
 * Only the constructors that take an AttributeSet run CustomAttributeHelper, so code-built
 * instances never get the ResourceIds attributes applied.
 */
class CustomButton : AppCompatButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        CustomAttributeHelper.applyAttributes(this, context, attrs, ResourceIds.primaryIds, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The last argument is always 0, whatever defStyleAttr this view was built with.
        CustomAttributeHelper.applyAttributes(this, context, attrs, ResourceIds.primaryIds, 0)
    }
}
