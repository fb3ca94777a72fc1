/*
 * Forwards a click on a view to the caption preview fragment's send action. The call is bracketed
 * with Dynatrace user-action enter and exit events. The kind passed in picks a switch branch, but
 * both branches act identically, so any kind sends.
 */
package app.chat.ui;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;

public final class FragmentClickListener implements View.OnClickListener {
    /**
     * Selects a switch branch only, so no value changes the behavior.
     */
    public final int kind;
    public final com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment fragment;

    public FragmentClickListener(com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        // Both kinds trigger the same fragment action, wrapped in Dynatrace callback tracking
        switch (this.kind) {
            case 0:
                com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment clickedFragment = this.fragment;
                // Enter is recorded before send, so the tracked action spans the whole send call.
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    clickedFragment.send();
                    CallbackCore.onUserActionExit(listenerActionType);
                    return;
                } catch (Throwable th) {
                    CallbackCore.onUserActionExit(listenerActionType);
                    throw th;
                }
            default:
                com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment clickedFragment2 = this.fragment;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    clickedFragment2.send();
                    CallbackCore.onUserActionExit(listenerActionType);
                    return;
                } catch (Throwable th2) {
                    CallbackCore.onUserActionExit(listenerActionType);
                    throw th2;
                }
        }
    }
}
