/*
 * Static helpers that resolve a color resource id through the view's context and apply it to a
 * background fill, a stroke, text or link text. Each returns without effect on a null view. The
 * background helpers act only when the background has the expected drawable class and otherwise
 * leave it as it is.
 */
package app.ui.style;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public class ViewColors {
    /**
     * color is a resource id; Context.getColor throws Resources.NotFoundException if it does not
     * resolve.
     */
    public static void tintBackground(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        // A GradientDrawable is not a ColorDrawable, so shaped backgrounds need
        // tintGradientBackground instead.
        if ((drawable instanceof ColorDrawable)) {
            ((ColorDrawable) drawable).setColor(view.getContext().getColor(color));
        }
    }

    public static void tintGradientBackground(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        if ((drawable instanceof GradientDrawable)) {
            ((GradientDrawable) drawable).setColor(view.getContext().getColor(color));
        }
    }

    /**
     * dpiWidth goes through Configuration.getDimension before use, while color goes through the
     * view's context.
     */
    public static void setGradientStroke(View view, int color, int dpiWidth) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        // setStroke takes pixels. The float from Configuration.getDimension is truncated toward zero.
        if ((drawable instanceof GradientDrawable)) {
            ((GradientDrawable) drawable).setStroke((int) com.evdedex.infra.configuration.Configuration.getDimension(dpiWidth), view.getContext().getColor(color));
        }
    }

    public static void applyTextColor(TextView view, int color) {
        if (view == null) {
            return;
        }
        view.setTextColor(view.getContext().getColor(color));
    }

    /**
     * Sets the color used for links in the text, not for the body text.
     */
    public static void applyLinkTextColor(TextView view, int color) {
        if (view == null) {
            return;
        }
        view.setLinkTextColor(view.getContext().getColor(color));
    }
}
