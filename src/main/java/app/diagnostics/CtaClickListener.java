/*
 * Forwards a view click to a CtaListener as onCtaButtonTapped, passing the destination and action
 * fixed at construction. The variant value picks one of two branches, which differ only in reading
 * SecondaryCtaView.stable before the call. Both branches call CallbackCore.d before the listener
 * runs and CallbackCore.f after it, whether it returns or throws.
 */
package app.diagnostics;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;

public final class CtaClickListener implements View.OnClickListener {
    public final int variant;
    public final PrimaryCtaView.CtaListener listener;
    public final String ctaDestination;
    public final String action;

    @Override
    public final void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        // Only 0 selects the first branch, and every other value, negative ones included, falls to
        // default. Either way the same listener gets the same two strings.
        switch (variant) {
            case 0: {
                PrimaryCtaView.CtaListener ctaListener = this.listener;
                String str = this.ctaDestination;
                String str2 = this.action;
                CallbackCore.d(listenerActionType, view);
                // If any check or the listener throws, the catch still calls CallbackCore.f, so it
                // is paired with the earlier CallbackCore.d, and then rethrows the same throwable.
                try {
                    kb.b_2.i(ctaListener, "$listener");
                    kb.b_2.i(str, "$ctaDestination");
                    kb.b_2.i(str2, "$action");
                    ctaListener.onCtaButtonTapped(str, str2);
                    CallbackCore.f(listenerActionType);
                    return;
                } catch (Throwable th) {
                    CallbackCore.f(listenerActionType);
                    throw th;
                }
            }
            default: {
                PrimaryCtaView.CtaListener ctaListener = this.listener;
                String str = this.ctaDestination;
                String str2 = this.action;
                // Reads a static field of the secondary view class.
                int stable = SecondaryCtaView.stable;
                CallbackCore.d(listenerActionType, view);
                try {
                    kb.b_2.i(ctaListener, "$listener");
                    kb.b_2.i(str, "$ctaDestination");
                    kb.b_2.i(str2, "$action");
                    ctaListener.onCtaButtonTapped(str, str2);
                    CallbackCore.f(listenerActionType);
                    return;
                } catch (Throwable th) {
                    CallbackCore.f(listenerActionType);
                    throw th;
                }
            }
        }
    }

    /**
     * Variant comes last in the argument list. All fields are final, so a listener instance always
     * targets the same listener, destination and action.
     */
    public CtaClickListener(PrimaryCtaView.CtaListener ctaListener, String str, String str2, int variant) {
        this.variant = variant;
        this.listener = ctaListener;
        this.ctaDestination = str;
        this.action = str2;
    }
}
