package app.dispatch2;

import bo.app.n4_2;
import bo.app.r1_2;

// Reports the success or failure of a task for the target.
public final class ReportingCallback implements i8.e_2, i8.d_2
{
    public final r1_2 target;

    public ReportingCallback(final r1_2 target, final int kind) {
        this.target = target;
    }

    /**
     * Success and failure both go to n4_2.a with this target; the argument type picks the
     * overload.
     */
    @Override
    public void onFailure(final Exception ex) {
        n4_2.a(this.target, ex);
    }

    @Override
    public void onSuccess(final Object o) {
        n4_2.a(this.target, (Void)o);
    }
}
