package chat.viewholders;

import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.b_2;

/**
 * Click listener that forwards to A() on the holder. Every action type currently takes the same
 * path.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int value;

    public final b_2 holder;

    public ActionClickListener(b_2 holder, int actionType) {
        this.value = actionType;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (value) {
            case 0:
                b_2 target = holder;
                CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    target.A();
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
                break;
            default:
                b_2 defaultTarget = holder;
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
