package ui.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import drawable.DrawableLoader;
import resources.Styleable;

/**
 * Reads text, icon and custom layout once from XML attributes; all three fields are final.
 */
public class TabItem extends View {

    /**
     * The text which will be displayed in the tab.
     */
    public final CharSequence text;

    /**
     * A drawable that will be used as an icon for this tab.
     */
    public final Drawable icon;

    /**
     * A resource ID of a layout that will be used as a custom view for the tab.
     */
    public final int customLayoutId;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TAB_ITEM);
        text = a.getText(2);
        int iconResId;
        // A non-zero resource id is loaded through DrawableLoader; otherwise the TypedArray's own
        // drawable is used, which may be null.
        if (a.hasValue(0) && (iconResId = a.getResourceId(0, 0)) != 0) {
            icon = DrawableLoader.getDrawable(context, iconResId);
        } else {
            icon = a.getDrawable(0);
        }
        customLayoutId = a.getResourceId(1, 0);
        // Recycled only after every attribute has been read.
        a.recycle();
    }
}
