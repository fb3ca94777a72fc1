/*
 * Reports whether the app can show notifications, and on Android O and later it treats any blocked
 * channel as disabled.
 */
package com.jalvador.converged.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

fun Context.areNotificationsEnabled(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val mgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (mgr!!.areNotificationsEnabled()) {
            // A single channel at IMPORTANCE_NONE makes the whole result false even when the
            // others are enabled; with no channels the result is true.
            for (channel in mgr.notificationChannels) {
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
            }
            true
        } else {
            false
        }
    } else {
        NotificationManagerCompat.from(this).areNotificationsEnabled()
    }
}
