/*
 * Keeps the three spinners and the submit button of a form. The root and the four text views
 * passed to the constructor are not stored.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.LayoutBinding;

public final class SpinnerFormBinding implements LayoutBinding {

    public final Spinner fromSpinner;
    public final Spinner toSpinner;
    public final Button submitButton;
    public final Spinner unitSpinner;

    public SpinnerFormBinding(@NonNull ConstraintLayout root, @NonNull Spinner fromSpinner,
                               @NonNull TextView toLabel, @NonNull Spinner toSpinner,
                               @NonNull TextView unitLabel, @NonNull Button submitButton,
                               @NonNull Spinner unitSpinner, @NonNull TextView unitTitle,
                               @NonNull TextView amountType) {
        // All three spinners share one type, so position decides the mapping: the second argument
        // is from, the fourth is to and the seventh is unit.
        this.fromSpinner = fromSpinner;
        this.toSpinner = toSpinner;
        this.submitButton = submitButton;
        this.unitSpinner = unitSpinner;
    }

}
