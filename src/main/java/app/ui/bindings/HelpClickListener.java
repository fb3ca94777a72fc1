/*
 * Forwards a tap on a help tile to one of two static handlers on NewHelpFragment, passing the
 * stored fragment and tile. Each branch brackets the handler call between CallbackCore.d and
 * CallbackCore.f, with f reached on both the normal return and the throwing path.
 */
package app.ui.bindings;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.jalvador.converged.help.NewHelpFragment;

import sh.k_2;

public final class HelpClickListener implements View.OnClickListener {
    /**
     * A value of 0 selects onDeviceHelpClick; every other value falls to the default branch and
     * onCustomerCommunityClick.
     */
    public final int action;
    public final NewHelpFragment fragment;
    public final RoamingClickListener.HelpTileUi item;

    @Override public final void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        switch (this.action) {
            case 0:
                NewHelpFragment fragment = this.fragment;
                RoamingClickListener.HelpTileUi item = this.item;
                k_2[] fieldsCheckers = NewHelpFragment.delegatedProperties;
                // The handler runs only after this call, and the try block guarantees the matching
                // CallbackCore.f follows it whatever the handler does.
                CallbackCore.d(listenerActionType, view);
                try {
                    NewHelpFragment.onDeviceHelpClick(fragment, item);
                    CallbackCore.f(listenerActionType);
                    return;
                } catch (Throwable th) {
                    CallbackCore.f(listenerActionType);
                    // Rethrown after CallbackCore.f, so a handler failure still reaches the
                    // caller.
                    throw th;
                }
            default:
                NewHelpFragment fragment2 = this.fragment;
                RoamingClickListener.HelpTileUi item2 = this.item;
                k_2[] fieldsCheckers2 = NewHelpFragment.delegatedProperties;
                CallbackCore.d(listenerActionType, view);
                try {
                    NewHelpFragment.onCustomerCommunityClick(fragment2, item2);
                    CallbackCore.f(listenerActionType);
                    return;
                } catch (Throwable th2) {
                    CallbackCore.f(listenerActionType);
                    throw th2;
                }
        }
    }

    public HelpClickListener(NewHelpFragment fragment, RoamingClickListener.HelpTileUi item, int action) {
        this.action = action;
        this.fragment = fragment;
        this.item = item;
    }
}
