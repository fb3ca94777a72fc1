/*
 * Stores a target, two arguments and a long at construction and, each time it runs, passes the
 * same values to l6_2.b when kind is 0 or to l6_2.c for any other kind; nothing is computed here.
 */
package app.dispatch2;

import bo.app.l6_2;
import bo.app.w4_2;
import bo.app.x5_2;

// Runs one of two calls on the target, selected by kind.
public final class ScheduledCall implements Runnable
{
    public final int kind;
    public final l6_2 target;
    public final w4_2 firstArgument;
    public final x5_2 secondArgument;
    public final long longArgument;

    public ScheduledCall(final l6_2 target, final w4_2 firstArgument, final x5_2 secondArgument, final long longArgument, final int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
        this.longArgument = longArgument;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            l6_2.c(this.target, this.firstArgument, this.secondArgument, this.longArgument);
        }
        else {
            l6_2.b(this.target, this.firstArgument, this.secondArgument, this.longArgument);
        }
    }
}
