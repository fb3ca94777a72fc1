// Stand-in for the Braze SDK's com.braze.push.BrazeFirebaseMessagingService: handleBrazeRemoteMessage
// takes a push whose data has "_ab" = "true" as a Braze push: it broadcasts
// "com.braze.push.intent.NOTIFICATION_RECEIVED" to the app, and posts a notification (title "t",
// text "a") whose tap broadcasts "com.braze.push.intent.NOTIFICATION_OPENED" and whose dismissal
// broadcasts "com.braze.push.intent.NOTIFICATION_DELETED". Each broadcast carries the push data as
// string extras, and "extra" (a JSON object of strings in the data) as a Bundle extra.
package com.braze.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BrazeFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "com_appboy_default_notification_channel";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    @Override
    public void onMessageReceived(RemoteMessage message) {
        handleBrazeRemoteMessage(this, message);
    }

    /** False, doing nothing, when the push is not a Braze push. */
    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (!"true".equals(data.get("_ab"))) {
            return false;
        }
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        if (data.get("extra") != null) {
            Bundle extra = new Bundle();
            try {
                JSONObject json = new JSONObject(data.get("extra"));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extra.putString(key, json.getString(key));
                }
            } catch (JSONException e) {
                Log.w("Braze", "Push extra is not a JSON object", e);
            }
            extras.putBundle("extra", extra);
        }
        String packageName = context.getPackageName();
        context.sendBroadcast(new Intent("com.braze.push.intent.NOTIFICATION_RECEIVED").setPackage(packageName).putExtras(extras));

        int id = NEXT_ID.getAndIncrement();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent opened = PendingIntent.getBroadcast(context, id,
                new Intent("com.braze.push.intent.NOTIFICATION_OPENED").setPackage(packageName).putExtras(extras), flags);
        PendingIntent deleted = PendingIntent.getBroadcast(context, id,
                new Intent("com.braze.push.intent.NOTIFICATION_DELETED").setPackage(packageName).putExtras(extras), flags);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        // Only the icon, title, text and the tap and dismiss intents are set, while the Braze
        // SDK's notification also uses other push fields such as images and action buttons.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(data.get("t"))
                .setContentText(data.get("a"))
                .setContentIntent(opened)
                .setDeleteIntent(deleted)
                .setAutoCancel(true)
                .build();
        manager.notify("Braze", id, notification);
        return true;
    }
}
