/*
 * Packages one of three AmsEnterMessage actions as a Runnable; the kind given at construction
 * picks which action run performs.
 */
package evdedex.ui.listeners;

import app.logging.EvdeDex;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.evdedex.infra.model.types.ChatState;

/**
 * Kinds 0 and 1 both call updateVoiceViews(), kind 2 resets the chat state, and 3 and above call resetVoice().
 */
public final class AmsEnterMessageTask implements Runnable {
    public final int kind;
    public final AmsEnterMessage message;

    @Override // java.lang.Runnable
    public final void run() {
        // Negative kinds also reach default and call resetVoice, just like 3 and above.
        switch (this.kind) {
            case 0: {
                AmsEnterMessage amsEnterMessage = this.message;
                amsEnterMessage.updateVoiceViews();
                break;
            }
            case 1: {
                AmsEnterMessage amsEnterMessage = this.message;
                amsEnterMessage.updateVoiceViews();
                break;
            }
            case 2: {
                AmsEnterMessage amsEnterMessage = this.message;
                EvdeDex.debug("AmsEnterMessage", "onAfterChangedText: Setting state to 'Not Typing'", null);
                // The field is assigned before the call, so it already holds ACTIVE when sendChatState runs.
                amsEnterMessage.sendChatState(amsEnterMessage.chatState = ChatState.ACTIVE);
                break;
            }
            case 3: {
                AmsEnterMessage amsEnterMessage = this.message;
                amsEnterMessage.resetVoice();
                break;
            }
            default: {
                AmsEnterMessage amsEnterMessage = this.message;
                amsEnterMessage.resetVoice();
                break;
            }
        }
    }

    /**
     * kind is not validated, so an unexpected value runs resetVoice without any error.
     */
    public AmsEnterMessageTask(AmsEnterMessage amsEnterMessage, int kind) {
        this.kind = kind;
        this.message = amsEnterMessage;
    }
}
