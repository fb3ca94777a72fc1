/*
 * Reacts to broadcasts for a TtrController. It compares the intent's CONVERSATION_TARGET_ID extra
 * with the brandId of the controller's current conversation. On a match, it hides one of the
 * controller's two message views and passes the intent to the other. messageType, fixed at
 * construction, picks which view is shown. Intents for another conversation are only logged. The
 * receiver holds no state of its own and reads the controller's public fields at each call.
 */
package offhours;

import android.content.Context;
import android.content.Intent;

import app.chat.ui.FragmentHolder;

import app.logging.EvdeDex;

import app.network2.ReceiverRegistry;

/**
 * Routes TTR (type 0) and off hours (any other type) broadcasts of the current conversation
 * to the message views of the controller.
 */
public final class ConversationReceiver implements ReceiverRegistry.ReceiverListener {
    public final int messageType;
    public final TtrController controller;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (messageType) {
            case 0: {
                TtrController ttrController = controller;
                EvdeDex.debug("InlineMessagesController", "TTR broadcast", null);
                String targetId = intent.getStringExtra("CONVERSATION_TARGET_ID");
                // equals is called on brandId, so a missing extra gives a null targetId that
                // simply does not match. The cast throws ClassCastException if the conversation
                // provider is not a FragmentHolder.
                if (((FragmentHolder) ttrController.conversation).fragment.brandId.equals(targetId)) {
                    Context controllerContext = ttrController.context;
                    // Hiding the other view first keeps the two messages from appearing together.
                    ttrController.offHoursView.hideMessage();
                    // This branch passes the controller's stored context, while the other branch
                    // passes the context given to onReceive.
                    ttrController.ttrView.handleBroadcast(controllerContext, intent);
                }
                return;
            }
            default: {
                TtrController ttrController = controller;
                EvdeDex.debug("InlineMessagesController", "Off hours broadcast", null);
                String targetId = intent.getStringExtra("CONVERSATION_TARGET_ID");
                if (((FragmentHolder) ttrController.conversation).fragment.brandId.equals(targetId)) {
                    ttrController.ttrView.hideMessage();
                    ttrController.offHoursView.handleBroadcast(context, intent);
                }
                return;
            }
        }
    }

    public ConversationReceiver(TtrController controller, int messageType) {
        this.messageType = messageType;
        this.controller = controller;
    }
}
