package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.infra.Infra;

import app.logging.EvdeDex;
import consumer.PushMessageRecord;

/**
 * What the SDK keeps about its push messages: the pusher token ("key_push_type"), the ids of the
 * pushes received ("all_ids") and whether the consumer opened the app from one. Null until the SDK
 * has an application context.
 */
public final class PushPreferences {
    public static SharedPreferences preferences;

    static {
        Context context = Infra.instance.getContext();
        if (context != null) {
            preferences = context.getSharedPreferences("push_messages", Context.MODE_PRIVATE);
        }
    }

    /**
     * The pushes of the brand have been seen once the conversation screen is left: their ids and
     * the opened flag are dropped.
     */
    public static void onMovedToBackground(String brandId) {
        if (preferences == null) {
            return;
        }
        EvdeDex.debug("PushMessagePreferences", "Clearing push messages of " + brandId, null);
        preferences.edit().remove("all_ids").remove("is_push_notification_clicked").apply();
    }

    /**
     * The push with the id from the brand, or null when it isn't kept.
     */
    public static PushMessageRecord findMessage(String pushMessageId, String brandId) {
        if (preferences == null || !preferences.contains("message::" + pushMessageId + "::" + brandId)) {
            return null;
        }
        return new PushMessageRecord(pushMessageId, preferences.getString("json::" + pushMessageId + "::" + brandId, null));
    }
}
