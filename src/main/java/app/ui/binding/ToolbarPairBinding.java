/*
 * View binding whose root, chosen by constructor, is either a LinearLayout holding two
 * ImageTextBinding children or a Toolbar paired with a Toolbar and a TextView. getRoot returns
 * whichever root was passed.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBinding;


public final class ToolbarPairBinding implements ViewBinding {

    private final android.view.View rootView;

    /**
     * Typed Object because it holds either an ImageTextBinding or a Toolbar, and no field records
     * which, so callers cast based on the constructor used.
     */
    public final Object primary;

    public final Object secondary;

    public ToolbarPairBinding(@NonNull LinearLayout rootView, @NonNull ImageTextBinding primary, @NonNull ImageTextBinding secondary) {
        this.rootView = rootView;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * The extra binding is accepted but not kept.
     */
    public ToolbarPairBinding(@NonNull LinearLayout rootView, @NonNull ImageTextBinding primary, @NonNull ImageTextBinding secondary,
                              @NonNull ViewBinding extra) {
        this.rootView = rootView;
        this.primary = primary;
        this.secondary = secondary;
    }

    public ToolbarPairBinding(@NonNull Toolbar rootView, @NonNull Toolbar primary, @NonNull TextView secondary) {
        this.rootView = rootView;
        this.primary = primary;
        this.secondary = secondary;
    }

    @NonNull
    @Override
    public android.view.View getRoot() {
        return rootView;
    }
}
