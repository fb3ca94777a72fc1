/*
 * Sends a click on an AmsEnterMessage control to one of five actions, chosen by the kind fixed at
 * construction. Kind 0 asks the chat callback for record-audio permission, 1 stops recording, 2
 * deletes it, 3 sends it, and any other value plays it. Kinds 0 to 3 run their action between
 * CallbackCore enter and exit calls. The exit call sits in a finally block, so it still runs if
 * the action throws. The default path hands the view to AmsEnterMessage.playRecording with no such
 * wrapping here.
 */
package evdedex.ui.listeners;

import android.view.View;

import app.chat.ui.ConversationFragment.ChatFragmentCallback;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

public final class AmsEnterMessageClickListener implements View.OnClickListener {
    public final int kind;
    public final AmsEnterMessage owner;

    public AmsEnterMessageClickListener(AmsEnterMessage amsEnterMessage, int kind) {
        this.kind = kind;
        this.owner = amsEnterMessage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        switch (this.kind) {
            case 0: {
                AmsEnterMessage amsEnterMessage = this.owner;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    // With no chatListener the click does nothing beyond the enter and exit calls.
                    // The cast requires the listener to be a ChatFragmentCallback, or a
                    // ClassCastException is thrown.
                    if (amsEnterMessage.chatListener != null) {
                        ((ChatFragmentCallback) amsEnterMessage.chatListener).requestRecordAudioPermission(new MicPermissionCallback(amsEnterMessage));
                    }
                    // Leaving through this break still runs the finally block first, and the
                    // switch does not fall through into case 1.
                    break;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
            case 1: {
                AmsEnterMessage amsEnterMessage = this.owner;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    amsEnterMessage.stopRecording();
                    break;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
            case 2: {
                AmsEnterMessage amsEnterMessage = this.owner;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    amsEnterMessage.deleteRecording(false, null);
                    break;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
            case 3: {
                AmsEnterMessage amsEnterMessage = this.owner;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    amsEnterMessage.sendRecording(false, null);
                    break;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
            default:
                // Any value other than 0 to 3, including a negative one, lands here.
                AmsEnterMessage.playRecording(this.owner, view);
                break;
        }
    }
}
