package com.evdedex.infra.messaging_ui.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.evdedex.infra.Infra;

/**
 * The chat notifications shown on the device for the SDK's conversations, posted under the tag
 * TAG.
 */
public class NotificationController {
    public static final String TAG = "evdedex_chat";
    public static final int NOTIFICATION_ID = 1212322;

    public static final NotificationController instance = new NotificationController();

    /**
     * Removes the chat notification, e.g. when the consumer signs out.
     */
    public void removeAll() {
        Context context = Infra.instance.getContext();
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(TAG, NOTIFICATION_ID);
        }
    }
}
