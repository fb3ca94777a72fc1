/*
 * Parses conversation-changes socket messages and reacts to the first dialog they name. A
 * subscription waiting on that dialog is told it completed, and the dialog is marked as seen. The
 * changes then go to the controller's dialogs store, with a TypingEventCallback to run after
 * saving. Both flag maps live in the controller's SubscriptionManager.
 */
package app.messaging.events

import android.os.Bundle
import app.crawler.LocalBroadcastUtils
import app.logging.EvdeDex
import app.messaging.notification.ConversationChangesNotification
import com.evdedex.infra.errors.ErrorCode
import com.evdedex.infra.network.socket.SocketResponseHandler
import com.evdedex.messaging.commands.tasks.SubscriptionManager
import messaging2.MessagingController
import org.json.JSONException
import org.json.JSONObject

class MessagingEventHandler(val mController: MessagingController) : SocketResponseHandler<Any, Any>() {

    /**
     * Logs and returns null when the JSON can't be read, instead of throwing.
     */
    override fun parse(jsonObject: JSONObject): Any? {
        var messagingEventMessage: ConversationChangesNotification? = null
        try {
            messagingEventMessage = ConversationChangesNotification(jsonObject)
        } catch (exception: JSONException) {
            EvdeDex.errorWithCause("MessagingEventNotificationHandler", ErrorCode.ERR_00000056, "Error parsing JSON", exception)
        }

        return messagingEventMessage
    }

    override fun handle(msg: Any): Boolean {
        val notification = msg as ConversationChangesNotification

        // Only the first change's dialog id is used for the whole batch.
        if (notification.changes.isNotEmpty()) {
            val dialogId: String = notification.changes[0].dialogId

            // notify a subscription that waits for this dialog
            val subscriptionManager: SubscriptionManager = mController.taskRunner
            val wasWaiting = subscriptionManager.activeDialogs[dialogId] ?: false
            if (wasWaiting) {
                EvdeDex.logWarningFallback("SubscriptionManager", "onReceivedEvent! sending intent notification received for dialogId: " + dialogId)

                Bundle().apply {
                    putBoolean(SubscriptionManager.taskSuccessKey, true)
                    // The action is messageCompletedKey followed by the dialog id, so each dialog
                    // has its own completion broadcast.
                    LocalBroadcastUtils.sendBroadcastWithExtras("${SubscriptionManager.messageCompletedKey}$dialogId", this)
                }

                // Reset so that later events for this dialog don't broadcast completion again.
                subscriptionManager.activeDialogs.put(dialogId, false)
            }

            // mark the dialog as seen, keeping whether it was seen before
            val subscriptionManager2: SubscriptionManager = mController.taskRunner
            // put returns the previous flag, which is null (read as false) the first time a dialog
            // is seen and true afterwards.
            val isAdditionalInvite: Boolean? = subscriptionManager2.dialogFlags.put(dialogId, true)

            val kontovie: MessagingController = mController
            kontovie.dialogs.saveChanges(
                    dialogId, notification.changes, wasWaiting, isAdditionalInvite ?: false,
                    TypingEventCallback(this, notification, dialogId))
        }
        // Always reports the message as handled, even when it had no changes.
        return true
    }

    override fun getType(): String {
        return "ms.MessagingEventNotification"
    }

    companion object {
    }
}
