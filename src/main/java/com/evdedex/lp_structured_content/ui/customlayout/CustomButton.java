package com.evdedex.lp_structured_content.ui.customlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import attributes.CustomAttributeHelper;
import resources.ResourceIds;

/**
 * this class should be used instead of {@link android.widget.Button}
 * and applies the custom attributes given in its layout
 */
public class CustomButton extends AppCompatButton {

    /**
     * Buttons created in code get no custom attributes, since only layout inflation supplies an
     * attribute set.
     */
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Applies the primary attribute ids with no default style resource.
        CustomAttributeHelper.applyAttributes(this, context, attrs, ResourceIds.primaryIds, 0);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        CustomAttributeHelper.applyAttributes(this, context, attrs, ResourceIds.primaryIds, 0);
    }
}
