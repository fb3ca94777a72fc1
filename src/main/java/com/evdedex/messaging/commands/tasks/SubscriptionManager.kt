/*
 * Posts a SubscribeMessagingEventsRequest to the EventBus at most once per dialog ID held in this
 * instance, after resolving the brand's connection URL through the controller's accounts
 * controller. The companion keys are plain strings exposed as static fields for Java callers.
 */
package com.evdedex.messaging.commands.tasks

import app.events.EventBus
import app.logging.EvdeDex
import app.requests.SubscribeMessagingEventsRequest
import messaging2.MessagingController

class SubscriptionManager {

    /**
     * Marks dialog IDs already subscribed; subscribe only adds to it, so a second call with the
     * same ID just logs.
     */
    var activeDialogs = HashMap<String, Boolean>()
    /**
     * Records per dialog whether the subscription was consumer initiated, written in step with
     * activeDialogs.
     */
    var dialogFlags = HashMap<String, Boolean>()

    companion object {
        @JvmStatic
        var taskSuccessKey = "TASK_SUCCESS"
        @JvmStatic
        var taskErrorKey = "TASK_ERROR_MESSAGE"

        @JvmStatic
        var messageCompletedKey = "MESSAGE_EVENT_COMPLETED"
    }

    fun subscribe(
        controller: MessagingController,
        brandID: String,
        conversationId: String,
        dialogId: String,
        fromSeq: Int,
        isConsumerInitiated: Boolean
    ) {
        var fromSequence = fromSeq
        // -1 is mapped to 0, so the request starts from sequence 0; any other value, including
        // other negatives, passes through unchanged.
        if (fromSequence == -1) {
            fromSequence = 0
        }
        val connectionUrl: String? =
            controller.accountsController.resolveAccountKey(brandID)

        // Without a URL nothing is recorded, so a later call for the same dialog can still
        // subscribe.
        if (connectionUrl == null) {
            EvdeDex.logWarningFallback(
                "SubscriptionManager",
                "The brand (wih ID: $brandID) has no connection URL!"
            )
            return
        }

        // Subscribe only once per dialog
        if (!activeDialogs.containsKey(dialogId)) {
            EvdeDex.logWarningFallback(
                "SubscriptionManager",
                "Adding subscription for dialogId: $dialogId from seq: $fromSequence"
            )
            activeDialogs[dialogId] = true
            dialogFlags[dialogId] = isConsumerInitiated
            val request = SubscribeMessagingEventsRequest(
                connectionUrl,
                conversationId,
                dialogId,
                fromSequence
            )
            EventBus.getInstance().post(request)
        } else {
            EvdeDex.logWarningFallback(
                "SubscriptionManager",
                "Already added subscription for dialogId: $dialogId Subscription already exists!"
            )
        }
    }

}
