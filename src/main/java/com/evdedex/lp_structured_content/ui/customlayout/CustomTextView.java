package com.evdedex.lp_structured_content.ui.customlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import attributes.CustomAttributeHelper;
import resources.ResourceIds;

/**
 * this class should be used instead of {@link android.widget.TextView}
 * and applies the custom attributes given in its layout
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * Text views created in code skip the custom attributes, since there is no attribute set to
     * read.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses the secondary attribute ids, unlike CustomButton, which uses the primary ones.
        CustomAttributeHelper.applyAttributes(this, context, attrs, ResourceIds.secondaryIds, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        CustomAttributeHelper.applyAttributes(this, context, attrs, ResourceIds.secondaryIds, 0);
    }

}
