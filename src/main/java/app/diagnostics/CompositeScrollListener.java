/*
 * Fans each scroll-change event out to every listener in the held list, in list order, passing the
 * same view and the four scroll values unchanged.
 */
package app.diagnostics;

import android.view.View;

import java.util.List;

public final class CompositeScrollListener implements View.OnScrollChangeListener {
    public final List<View.OnScrollChangeListener> listeners;

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        List listeners2 = this.listeners;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listeners2, "$listeners");
        // A listener that throws stops the ones after it in the list from being called.
        for (Object obj : listeners2) {
            ((View.OnScrollChangeListener) obj).onScrollChange(view, i, i2, i3, i4);
        }
    }

    public CompositeScrollListener(List<View.OnScrollChangeListener> list) {
        this.listeners = list;
    }
}
