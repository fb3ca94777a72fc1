/*
 * View binding that exposes a title and a subtitle TextView and returns its ConstraintLayout from
 * getRoot.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {

    public final TextView titleView;
    public final TextView subtitleView;
    private final ConstraintLayout rootView;

    public TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
                           @NonNull TextView subtitle, int variant) {
        this.rootView = rootView;
        // variant is neither stored nor used to pick fields: both branches assign the same views,
        // so 0 and 1 give identical bindings.
        if (variant == 1) {
            this.titleView = title;
            this.subtitleView = subtitle;
        } else {
            this.titleView = title;
            this.subtitleView = subtitle;
        }
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
