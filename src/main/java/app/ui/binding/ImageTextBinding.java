/*
 * View binding that keeps only a root ConstraintLayout, one label TextView and a variant recording
 * which constructor built it. The other views each constructor receives are dropped.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ImageTextBinding implements ViewBinding {

    public final int variant;
    public final ConstraintLayout container;
    public final TextView label;

    /**
     * Any int is stored as variant; both branches assign container and emailLabel the same way, so
     * 3 and 5 give identical fields.
     */
    public ImageTextBinding(@NonNull ConstraintLayout container, @NonNull ImageView endIcon,
                             @NonNull ImageView startIcon, @NonNull ConstraintLayout iconGroup,
                             @NonNull TextView emailHint, @NonNull TextView emailLabel, int variant) {
        this.variant = variant;
        if (variant != 3) {
            this.container = container;
            this.label = emailLabel;
            return;
        }
        this.container = container;
        this.label = emailLabel;
    }

    /**
     * Told apart from the other six-argument form by its ImageView second parameter; it sets
     * variant 0 and label to nameLabel.
     */
    public ImageTextBinding(@NonNull ConstraintLayout container, @NonNull ImageView startIcon,
                             @NonNull ConstraintLayout avatarContainer, @NonNull ImageView endIcon,
                             @NonNull TextView nameHint, @NonNull TextView nameLabel) {
        this.variant = 0;
        this.container = container;
        this.label = nameLabel;
    }

    /**
     * A ConstraintLayout as the second argument selects this form; it sets variant 1 and label to
     * emailText.
     */
    public ImageTextBinding(@NonNull ConstraintLayout container, @NonNull ConstraintLayout iconGroup,
                             @NonNull ImageView emailIcon, @NonNull TextView emailHintLabel,
                             @NonNull TextView emailText, @NonNull ImageView nameIcon) {
        this.variant = 1;
        this.container = container;
        this.label = emailText;
    }

    /**
     * Every case returns container, so variant never changes the root.
     */
    public ConstraintLayout getRoot() {
        switch (variant) {
            case 1:
                return container;
            case 2:
                return container;
            case 3:
                return container;
            default:
                return container;
        }
    }

}
