package com.jalvador.converged.util.evdedex

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.ui.common.ApplicationObserver
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import logging.Logger
import logutil.LogMessages
import com.google.firebase.messaging.RemoteMessage
import app.braze.ContentCardsService
import org.koin.android.ext.android.inject
import syvania.fcm.PingIdPushHelper
import app.storage.ProfileWriter

class EvdeDexMessagingService : FirebaseMessagingService() {

    private val preferenceUtils: IPreferenceUtils by inject()
    private val evdeDexMessageDao: ProfileWriter by inject()
    private val brazePushNotifications: ContentCardsService by inject()

    private var localBroadcastManager: LocalBroadcastManager? = null


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.d("Firebase -> Message Received")

        // Falls back to the "message_id" key when "google.message_id" is absent, and id stays null
        // if neither is present.
        val id = remoteMessage.messageId
        // Joins every data value, not a single field, with spaces in the map's iteration order.
        val message = remoteMessage.data.values.joinToString(separator = " ")
        val sentTime: Any? = remoteMessage.sentTime
        // The sent time may arrive as a Long or a String; an unparsable value or any other type
        // becomes 0.
        val timestamp = when (sentTime) {
            is Long -> sentTime
            is String -> try {
                sentTime.toLong()
            } catch (e: NumberFormatException) {
                val sentTimeText = sentTime.toString()
                // The capacity of 19 is the length of "Invalid sent time: ".
                LogMessages.appendAndLog(
                    StringBuilder(sentTimeText.length + 19),
                    "Invalid sent time: ",
                    sentTimeText,
                    "FirebaseMessaging"
                )
                0L
            }
            else -> 0L
        }
        Logger.d("Firebase -> Message(id:%s, message:%s, timestamp:%d)", id, message, timestamp)

        // Braze messages are handled first, so only non-Braze messages reach the PingID check and
        // the EvdeDex store.
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)) {
            sendNotification(FirebaseIntent.BRAZE_INTENT_FILTER)
        } else {
            val data = remoteMessage.data

            // PingID messages return here, so they are never saved or badged.
            if (data.containsKey("calleren") && data["calleren"].equals("true")) {
                Logger.e("this Fcm msg is intended for the PingID SDK. msg:%s", data["message"])
                val extras = Bundle()
                for ((key, value) in data) extras.putString(key, value)
                PingIdPushHelper.handlePushMessage(applicationContext, remoteMessage.from, extras)
                return
            }

            // The message is saved before notifying, so the badge count includes it.
            evdeDexMessageDao.insertItem(
                EvdeDexMessage(id, message, timestamp)
            )
            sendNotification(FirebaseIntent.EVDEDEX_INTENT_FILTER)
        }

    }

    private fun sendNotification(intentFilter: String) {
        val evdeDexPushNotificationEnabled =
            preferenceUtils.getBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED")
        // A stored account_type counts as logged in; when it is absent, nothing is broadcast or
        // badged.
        val isUserLoggedIn = preferenceUtils.getString("account_type") != null
        if (isUserLoggedIn) {
            // If app is in foreground, send a broadcast to signal new message is received.
            if (ApplicationObserver.inForeground) {
                val intent = Intent(intentFilter)
                // The manager is null until onCreate runs, and in that case the broadcast is
                // skipped.
                localBroadcastManager?.sendBroadcast(intent)
            } else {
                // Otherwise show the badge on the app icon.
                when (intentFilter) {
                    FirebaseIntent.EVDEDEX_INTENT_FILTER -> {
                        // Only EvdeDex badges depend on the preference; Braze badges always
                        // show in the background.
                        if (evdeDexPushNotificationEnabled) {
                            showAndroidBadge()
                        }
                    }
                    FirebaseIntent.BRAZE_INTENT_FILTER -> {
                        showAndroidBadge()
                    }
                }
            }
        }
    }

    private fun showAndroidBadge() {
        val brazeUnreadMessageCount = brazePushNotifications.getUnviewedCardCount()

        val realm = Realm.getDefaultInstance()
        val liveChatMessages = Realm.getDefaultInstance()
            .copyFromRealm(realm.where(EvdeDexMessage::class.java).findAll())
        NotificationBadgeUtils.showAndroidBadge(applicationContext, liveChatMessages, brazeUnreadMessageCount)
    }

    /**
     * Receivers must register for these action strings.
     */
    object FirebaseIntent {
        const val EVDEDEX_INTENT_FILTER = "EVDEDEX_MESSAGE_ARRIVED"
        const val BRAZE_INTENT_FILTER = "BRAZE_CONTENT_CARD_ARRIVED"
    }

    override fun onCreate() {
        super.onCreate()
        Logger.d("Firebase -> Messaging Instantiated")
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    /**
     * Replaces any previously stored token.
     */
    override fun onNewToken(token: String) {
        preferenceUtils.putString("FIREBASE_TOKEN", token)
    }

}
