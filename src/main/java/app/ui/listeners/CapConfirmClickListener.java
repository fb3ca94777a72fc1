/*
 * Click handler that calls sendText on its BaseEnterMessage, wrapped in CallbackCore user-action
 * enter and exit calls. The exit runs in finally, so it happens even when sendText throws.
 */
package app.ui.listeners;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;

public final class CapConfirmClickListener implements View.OnClickListener {
    public final int variant;
    public final BaseEnterMessage message;

    public CapConfirmClickListener(BaseEnterMessage baseEnterMessage, int i) {
        this.variant = i;
        this.message = baseEnterMessage;
    }

    @Override
    public final void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            this.message.sendText();
        } finally {
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }
}
