/*
 * Turns a click into a call to the holder's A(), reported to Dynatrace's CallbackCore as a Clicked
 * user action. The action type given to the constructor selects the switch branch. Both branches,
 * as shown, run the same enter, A(), exit sequence.
 */
package chat.viewholders;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerUrlViewHolder;

public final class ActionClickListener implements View.OnClickListener {
    public final int value;

    public final AmsConsumerUrlViewHolder holder;

    public ActionClickListener(AmsConsumerUrlViewHolder holder, int actionType) {
        this.value = actionType;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (value) {
            case 0:
                AmsConsumerUrlViewHolder target = holder;
                CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                // The finally block pairs every onUserActionEnter with onUserActionExit. The
                // action is closed even when A() throws, and the exception still reaches the
                // caller.
                try {
                    target.A();
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
                break;
            default:
                AmsConsumerUrlViewHolder defaultTarget = holder;
                CallbackCore.ListenerActionType listenerActionType2 = CallbackCore.ListenerActionType.Clicked;
                CallbackCore.onUserActionEnter(listenerActionType2, view);
                try {
                    defaultTarget.A();
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType2);
                }
                break;
        }
    }
}
