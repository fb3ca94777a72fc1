/*
 * Fills the window background with a solid color by wrapping the int color in a ColorDrawable.
 */
package com.jalvador.converged.ui.accountpicker;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class WindowBackgroundHelper {
    public static void setWindowBackgroundColor(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
