package attributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

/**
 * Applies the custom attributes that a layout gives the structured content's text views and
 * buttons: the first attribute of the set names the font resource the view is drawn in.
 */
public final class CustomAttributeHelper {

    private CustomAttributeHelper() {
    }

    /**
     * Reads attrIds from the layout's attributes (with defStyleRes as the default style) and sets
     * the font they name; a view whose layout names none keeps its font.
     */
    public static void applyAttributes(TextView view, Context context, AttributeSet attrs, int[] attrIds, int defStyleRes) {
        TypedArray values = context.obtainStyledAttributes(attrs, attrIds, 0, defStyleRes);
        try {
            int font = values.getResourceId(0, 0);
            if (font != 0) {
                Typeface typeface = ResourcesCompat.getFont(context, font);
                if (typeface != null) {
                    view.setTypeface(typeface);
                }
            }
        } finally {
            values.recycle();
        }
    }
}
