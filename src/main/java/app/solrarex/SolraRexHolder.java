/*
 * Two static fields holding one shared layout and one shared tooltip action.
 */
package app.solrarex;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.action.TooltipAction;

public final class SolraRexHolder {
    public static ConstraintLayout layout;
    public static TooltipAction sharedInstance;
}
