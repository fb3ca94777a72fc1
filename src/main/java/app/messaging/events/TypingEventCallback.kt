/*
 * After a dialog's changes are saved, this callback handles each change of event type ordinal 1
 * whose originator differs from the brand token of the dialog's target. For each such change it
 * broadcasts the agent typing state with the originator id, then posts a ChatAdapter with the same
 * state to the main thread.
 */
package app.messaging.events

import android.os.Bundle
import app.account.Dialog
import app.crawler.LocalBroadcastUtils
import app.logging.EvdeDex
import app.messaging.notification.ConversationChangesNotification
import app.network2.ResultCallback
import com.evdedex.api.response.model.Event
import com.evdedex.infra.Infra
import messaging2.LinkHandler
import messaging2.ChatAdapter

class TypingEventCallback(
    val handler: MessagingEventHandler,
    val event: ConversationChangesNotification,
    val dialogId: String) :
    ResultCallback<Dialog, Exception> {
    override fun onSuccess(result: Dialog?) {
        val dialog = result
        val controller = handler.mController
        // A null result throws here, because the dialog is force-unwrapped.
        val myBrandId = controller.getBrandToken(dialog!!.targetId)
        // The loop variable hides the event property, so inside the loop event is one change.
        for (event in this.event.changes) {
            EvdeDex.logWarningFallback("MessagingEventNotificationHandler", "saving message in dialog " + dialogId)

            val etype: Event.Types? = event.event.type
            val originatorId = event.originatorId
            if (etype == null) {
                continue
            }

            // only the event type with ordinal 1, and not when sent by this brand
            if (etype.ordinal != 1 || myBrandId == originatorId) {
                continue
            }

            // chat state with ordinal 1 marks typing
            val isTyping = event.event.chatState?.ordinal == 1
            val extra = Bundle()
            extra.putBoolean("is_typing", isTyping)
            extra.putString("originator_id", originatorId)
            LocalBroadcastUtils.sendBroadcastWithExtras("agent_typing", extra)
            val updater: LinkHandler = controller.profileUpdater
            Infra.instance.postOnMainThread(ChatAdapter(updater, isTyping, 2))
        }
    }

    /**
     * Errors from saving are ignored.
     */
    override fun onError(e: Exception) {
    }
}
