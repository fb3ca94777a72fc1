/*
 * View binding with two constructor forms, chosen by the type of the third argument: an ImageView
 * gives variant 1 and a FrameLayout gives variant 0. In both forms the icon, label and root are
 * kept, and the third view goes into container.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ImageFrameBinding implements ViewBinding {

    public final int variant;

    public final ConstraintLayout rootView;

    public final ImageView icon;

    public final TextView label;
    /**
     * Typed Object because it holds either an ImageView or a FrameLayout, so check variant before
     * casting.
     */
    public final Object container;

    public ImageFrameBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
                              @NonNull ImageView highlight, @NonNull TextView label) {
        this.variant = 1;
        this.rootView = rootView;
        this.icon = icon;
        this.container = highlight;
        this.label = label;
    }

    public ImageFrameBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView centerIcon,
                              @NonNull FrameLayout trailingFrame, @NonNull TextView description) {
        this.variant = 0;
        this.rootView = rootView;
        this.icon = centerIcon;
        this.container = trailingFrame;
        this.label = description;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
