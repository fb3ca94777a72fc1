package com.jalvador.dev.virginmobile.util.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.g
import androidx.core.app.j
import b.a.a_2
import com.evdedex.infra.d_2
import com.evdedex.infra.model.c
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.util.ImageUtils
import kotlin.jvm.internal.Ref

/**
 * NotificationUI is a singleton class that takes message properties from messagingService and
 * presents them to the user
 */
object MyAccountNotificationUI {
    private const val COUNT_KEY = "count"

    /**
     * Receives the number of unread messages.
     */
    private class UnreadCountCallback(private val count: Ref.IntRef) : d_2<Int, Exception> {
        /**
         * A null value is stored as 0.
         */
        override fun a(value: Int?) {
            count.element = value ?: 0
        }

        override fun a(exception: Exception?) {
            a_2.b("FIREBASE - Token register failed: {${exception?.message}}")
        }
    }

    /**
     * The notification Id for the associated messaging service notification.
     */
    private var notificationId = 0
    private var largeIcon: Bitmap? = null
    /**
     * Every body shown since the last clearNotifications; the inbox lists all of them, so this
     * grows until cleared.
     */
    private val  pendingMessages = ArrayList<String>()
    /**
     * The assigned group key in which the messages should be associated.
     */
    private var groupKey = "LP_GROUP"


    /**
     * The extra key value for the push notification key access.
     *
     */
    var notificationExtraKey = "push_notification"
        private set


    /**
     * Aggregates incoming message form the server and displays them within a notification.
     *
     * @param [mContext] context used to call the system
     * @param [pushMessage] pushed message from server.
     */
    fun showNotification(mContext: Context, pushMessage: c) {

        // Starts at 0, which is what the summary shows unless UnreadCountCallback has set it
        // before the builder reads it.
        val count = Ref.IntRef()
        count.element = 0
        mContext.getString(R.string.evdedex_app_id).let { appId ->
            pushMessage.c()
            com.evdedex.messaging.a.a.a_2.a(appId, UnreadCountCallback(count))
        }

        // Loaded on the first notification and reused for later ones.
        largeIcon ?: ImageUtils.getLogoImage(mContext).also {
            largeIcon = it
        }

        // Added before building so the new message is among the inbox lines below.
        pendingMessages.add(pushMessage.b())
        // Nothing is posted when no NotificationManager is returned.
        getNotificationManager(mContext)?.let { manager ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel("lpChannelIDKey", "lpChannelNameKey", NotificationManager.IMPORTANCE_HIGH).let {
                    it.enableVibration(true)
                    manager.createNotificationChannel(it)
                }
            }
            g.d().also { style ->
                pendingMessages.forEach {
                    style.a(it)
                }
            }.let { inbox ->

                g.c(mContext, "lpChannelIDKey")
                    .a("msg")
                    .a(R.mipmap.ic_myaccount_logo)
                    .a(true)
                    .b(3)
                    .b(groupKey)
                    .c(true)
                    .a(createPendingIntent(mContext))
                    .c("lpChannelIDKey")
                    .a(longArrayOf(1000, 1000, 1000))
                    .also {
                        if (Build.VERSION.SDK_INT == 21) {
                            it.a(inbox)
                            it.b(("Unread messages: " + count.element) as CharSequence)
                            it.a("Stuff folks... stuff" as CharSequence)
                        }

                        //Create summary notification
                        j.a(mContext).a(555, it.b())
                    }
            }
            g.c(mContext, "lpChannelIDKey")
                .a("msg")
                .a("${pushMessage.a()}:${pushMessage.b()}" as CharSequence)
                .a(R.mipmap.ic_myaccount_logo)
                .b(3)
                .b(groupKey)
                .a(true)
                .a(createPendingIntent(mContext))
                .c("lpChannelIDKey")
                .a(longArrayOf(1000, 1000, 1000))
                .also {
                    // Each message gets its own id counting up from 0, so clearNotifications can
                    // cancel ids 0 to notificationId - 1.
                    j.a(mContext).a(notificationId++, it.b())
                }
        }
    }

    /**
     * cancels all notif sent to the notification center.
     *
     */
    fun clearNotifications(mContext: Context) {
        pendingMessages.clear()
        getNotificationManager(mContext)?.let { manager->
            manager.cancel(555)
            // notificationId is never reset, so every clear cancels every id issued so far; with
            // notificationId 0 the range 0..-1 is empty.
            for(i in 0..notificationId-1) {
                manager.cancel(i)
            }
        }
    }

    /**
     * Return the assigned notification manager system service.
     *
     * @param [context] the context that will return the [NotificationManager]
     */
    private fun getNotificationManager(context: Context): NotificationManager? {
       return context.getSystemService(Context.NOTIFICATION_SERVICE).let {
           // Any other service type gives null instead of a ClassCastException.
           if (it is NotificationManager) it else null
       }
    }

    /**
     * create the tapable pending intent for the notifications to be present within notification center.
     *
     * @param [context] the context within the system to create and send the intent to the notification center.
     */
    private fun createPendingIntent(context: Context): PendingIntent {
        // SINGLE_TOP hands a tap to a MainActivity already on top through onNewIntent instead of
        // stacking a new one.
        return Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).apply {
            putExtra(notificationExtraKey, true)
        }.let { pushNotification ->
            PendingIntent.getActivity(
                context,
                0,
                pushNotification,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * handle the launcher badge updated by initiating a broadcast intent that the launcher can sort of listen.
     *
     * @param [context] the context used to call.
     * @param [number] the unread notification count to display to the launcher badge.
     */
    fun updateBadgeCount(context: Context, number :Int) {
        // plus(0) leaves the number unchanged.
        number.plus(0).also {
            // No broadcast is sent when no launcher activity of this package is found.
            getLauncherActivityName(context)?.let { name->
                Intent("intentBadgeCountUpdateKey").apply {
                    putExtra("badgeCountKey", it)
                    putExtra("badgeCountPackageName", context.packageName)
                    putExtra("badgeCountClassName", name)
                }.also { intent ->
                    context.sendBroadcast(intent)
                }
            }
        }
    }


    /**
     * Finds the name of this app's launcher activity.
     *
     * @param [context] context used to query the package manager
     */
    private fun getLauncherActivityName(context: Context): String? {

        val packageManager = context.packageManager

        val intent = Intent(Intent.ACTION_MAIN)
            .apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }.let { main ->
                packageManager.queryIntentActivities(main, 0)
            }

        intent.forEach {
            // Package names are compared ignoring case, and the first matching launcher activity
            // is returned.
            if (it.activityInfo.applicationInfo.packageName.equals(context.packageName, true)) {
                return it.activityInfo.name
            }
        }

        return null
    }

    /**
     * Class that receives the broadcasted transmission  for each sent notification object and puts them in action to change the badge count.
     *
     */
    class BadgeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives a badge count of 0.
            intent.getIntExtra("ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_EXTRA", 0).also {
                updateBadgeCount(context, it)
            }
        }
    }
}
