package com.jalvador.dev.virginmobile.util.messaging

import android.content.Context
import android.content.Intent
import b.a.a_2
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evdedex.infra.model.c
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.activity.MainActivity

/**
 * Custom firebase messaging implementation
 *
 * Incoming EvdeDex push messages are forwarded to the running app by a local broadcast, or shown
 * as a notification when the app is not running.
 */

class EvdeDexMessagingService : FirebaseMessagingService() {

    /**
     * The broadcastManager used to communicate with other local semantic components.
     */
    private var liveChatBroadcastManager: androidx.f.a.a_2?  = null

    /**
     * Define new broadcastManager to communicate with the running app
     */
    override fun onCreate() {
        super.onCreate()
        a_2.a("FIREBASE SETUP")
            .let { liveChatBroadcastManager = androidx.f.a.a_2.a(this) }
    }

    /**
     * Implementation of the FirebaseMessageReceiving.
     *
     * - If the app is running, the message body is broadcast locally.
     * - Otherwise a notification is created for the message.
     *
     * @param message the received remote message
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        a_2.a("FIREBASE message received")
        // Only the first data value is read and split on every colon: "Hi:there" gives header "Hi"
        // and body "there"; with "a:b:c" the text after the second colon is dropped.
        message?.data?.values?.firstOrNull()?.split(":")?.let {
            // A value without a colon yields one part, so the message is dropped before the unread
            // count changes.
            if (it.size < 2) return
            val pushHeader = it[0]
            val pushBody = it[1]
            getSharedPreferences("myaccountprefs", Context.MODE_PRIVATE).let { sharedPreferences ->
                val lpUnreadCount = sharedPreferences.getInt("LP_UNREAD_COUNT", 0) + 1
                // The count goes up on every accepted message, whether it is broadcast or shown as
                // a notification; apply writes it asynchronously.
                val editor = sharedPreferences.edit()

                editor.putInt("LP_UNREAD_COUNT", lpUnreadCount)
                editor.apply()

                // The in-app broadcast carries only the body; the header is used only when a
                // notification is built.
                if (MainActivity.isRunning) {
                    Intent("evdedex").apply {
                        // Nothing is sent if liveChatBroadcastManager is still null.
                        putExtra("lpMessage", pushBody)
                    }.let { liveMessageTransmissionMessage ->
                        liveChatBroadcastManager?.b(
                            liveMessageTransmissionMessage
                        )
                    }
                } else {
                    getString(R.string.evdedex_app_id).let { lineOfId ->
                        c(
                            lineOfId,
                            pushHeader,
                            pushBody
                        )
                    }.also { pushMessage ->
                        MyAccountNotificationUI.showNotification(applicationContext, pushMessage)
                    }

                }
            }
        }
    }
}
