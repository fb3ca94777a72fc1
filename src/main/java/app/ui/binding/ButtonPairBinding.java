/*
 * Holds the two buttons of a layout. The constructor takes the root, an image, two text views and
 * both buttons, but keeps only the buttons.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.LayoutBinding;

public final class ButtonPairBinding implements LayoutBinding {

    public final Button positiveButton;

    public final Button negativeButton;

    public ButtonPairBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView startBtn,
                              @NonNull TextView logo, @NonNull TextView endBtn,
                              @NonNull Button positiveButton, @NonNull Button negativeButton) {
        // Argument order decides which Button is which: the fifth parameter is positive and the
        // sixth is negative.
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }
}
