/*
 * Posts one notification under a fixed id and uses its number field as the app badge count, and
 * cancels that id to clear the badge. showAndroidBadge makes sure the channel exists on API 26 and
 * up, then posts what getMessageNotification builds; that method adds a MessagingStyle from
 * getMessages when there are messages. The badge and clear paths share CHANNEL_ID and
 * NOTIFICATION_ID, so each new post replaces the earlier notification rather than stacking.
 */
package com.jalvador.converged.util.evdedex

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.navigation.NavDeepLinkBuilder
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.ui.mainactivity.MainActivity
import logging.Logger

/**
 * Shows or clears one EvdeDex chat notification and sets the app icon badge count through it.
 */
object NotificationBadgeUtils {


    const val CHANNEL_ID: String = "vm_channel_01"
    const val PING_CHANNEL_ID: String = "vm_channel_02"

    /**
     * Shared by showAndroidBadge and clearAndroidBadge, so a later post replaces the previous
     * notification and a cancel removes it.
     */
    private const val NOTIFICATION_ID: Int = 386
    const val PING_NOTIFICATION_ID: Int = 486

    private fun getMessageNotification(
        context: Context,
        evdeDexMessages: List<EvdeDexMessage>,
        brazeNotificationCount: Int
    ): Notification {
        // With no messages the notification has only an icon, a colour and a number, with no text,
        // style or tap action, so it only carries the badge count; for example, an empty list and
        // a count of 3 give number 3.
        if (evdeDexMessages.isEmpty()) {
            return NotificationCompat.Builder(context, CHANNEL_ID)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .setNumber(brazeNotificationCount)
                .setSmallIcon(R.drawable.ic_push_notification)
                .build()
        }

        // The same size is passed twice: once to choose the plural form and once as its format
        // argument, so 2 messages give the plural text for 2.
        val messagesNumber = context.resources.getQuantityString(
            R.plurals.notification_message_count,
            evdeDexMessages.size,
            evdeDexMessages.size
        )
        // Tapping opens MainActivity at evdeDexFragment through the nav graph, and setAutoCancel
        // below removes the notification on that tap.
        val pendingIntent = NavDeepLinkBuilder(context)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.xml.nav_graph)
            .setDestination(R.id.evdeDexFragment)
            .createPendingIntent()
        // The badge number covers both sources: 2 messages and a count of 3 give 5.
        val totalNotificationsCount = evdeDexMessages.size + brazeNotificationCount
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher_round
                )
            )
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            .setSubText(messagesNumber)
            .setStyle(getMessages(context, evdeDexMessages))
            .setContentIntent(pendingIntent)
            .setNumber(totalNotificationsCount)
        return builder.build()
    }


    @SuppressLint("NewAPi")
    fun clearAndroidBadge(applicationContext: Context) {
        // The notification is cancelled on every API level; below O only the log line differs.
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        notificationManager.cancel(NotificationBadgeUtils.NOTIFICATION_ID)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Logger.log("EvdeDex -> Removing OS App icon badge")
        } else {
            Logger.log("EvdeDex -> Device does not support app icon badges")
        }
    }

    @SuppressLint("NewAPi")
    fun showAndroidBadge(applicationContext: Context, evdeDexMessages: List<EvdeDexMessage>, brazeNotificationCount: Int) {
        val notificationManager = NotificationManagerCompat.from(applicationContext)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel importance is always HIGH, as an existing channel's importance cannot be raised.
            val importance = NotificationManager.IMPORTANCE_HIGH

            // On API 26 and up a notification is only shown once its channel exists, so this runs
            // before every notify; creating a channel that already exists updates its name and
            // description.
            val channel = NotificationChannel(
                CHANNEL_ID,
                applicationContext.getString(R.string.help_messaging_channel_name),
                importance
            )
            channel.description = applicationContext.getString(R.string.help_messaging_channel_desc)
            // Lets launchers show a badge for notifications posted on this channel.
            channel.setShowBadge(true)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(NotificationBadgeUtils.NOTIFICATION_ID, NotificationBadgeUtils.getMessageNotification(applicationContext, evdeDexMessages, brazeNotificationCount))
    }

    /**
     * Every message is credited to a single person named after the app, with the launcher icon,
     * and each is stamped with the current time, so all of them appear as sent just now.
     */
    private fun getMessages(context: Context, evdeDexMessages: List<EvdeDexMessage>): NotificationCompat.MessagingStyle {

        val personBuilder: Person.Builder = Person.Builder()
        personBuilder.setName(context.getString(R.string.app_name))
        val icon = IconCompat.createWithResource(context, R.mipmap.ic_launcher_round)
        personBuilder.setIcon(icon)

        val yourAccountPerson = personBuilder.build()
        val messagingStyle = NotificationCompat.MessagingStyle(yourAccountPerson)

        for (message in evdeDexMessages) {
            // A message with null text is skipped and adds nothing to the style, but it still
            // counts toward the list size that the caller uses for the subtext and the badge
            // number.
            var messageText = message.message ?: continue
            context.getString(R.string.app_name)
            // Strip the "name@...:" prefix so only the message body is shown
            if (messageText.contains("@") && messageText.contains(":")) {
                // Keeps everything after the first colon wherever it falls: "agent@x: Hello"
                // becomes " Hello" with its leading space, and "Note: mail a@b" becomes " mail
                // a@b".
                messageText = messageText.substring(
                    startIndex = messageText.indexOf(":") + 1,
                    endIndex = messageText.length
                )
            }
            messagingStyle.addMessage(
                NotificationCompat.MessagingStyle.Message(
                    messageText,
                    System.currentTimeMillis(),
                    yourAccountPerson
                )
            )
        }
        return messagingStyle
    }

}
