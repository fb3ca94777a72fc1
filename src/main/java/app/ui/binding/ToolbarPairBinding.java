package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import bindings.LayoutBinding;

import widgets.IncludedView;

public final class ToolbarPairBinding implements LayoutBinding {

    /**
     * Typed Object because constructors store either ImageTextBinding or Toolbar/TextView here.
     * Cast according to the constructor that built it.
     */
    public final Object primary;

    public final Object secondary;

    public ToolbarPairBinding(@NonNull LinearLayout rootView, @NonNull ImageTextBinding primary, @NonNull ImageTextBinding secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public ToolbarPairBinding(@NonNull LinearLayout rootView, @NonNull ImageTextBinding primary, @NonNull ImageTextBinding secondary,
                              @NonNull IncludedView extra) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public ToolbarPairBinding(@NonNull Toolbar rootView, @NonNull Toolbar primary, @NonNull TextView secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

}
