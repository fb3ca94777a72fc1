/*
 * Forwards a success result, together with the stored context and list, to n4_2.a when kind is 0
 * and to n4_2.b for any other kind; the cast to Void lets only null through.
 */
package app.dispatch2;

import android.content.Context;

import bo.app.n4_2;

import java.util.List;

// Callback handlers
public final class ResultDispatcher implements i8.e_2
{
    public final int kind;
    public final Context context;
    public final List list;

    public ResultDispatcher(final Context context, final List list, final int kind) {
        this.kind = kind;
        this.context = context;
        this.list = list;
    }

    @Override
    public final void onSuccess(final Object o) {
        final int kind = this.kind;
        if (kind != 0) {
            n4_2.b(this.context, this.list, (Void)o);
        }
        else {
            n4_2.a(this.context, this.list, (Void)o);
        }
    }
}
