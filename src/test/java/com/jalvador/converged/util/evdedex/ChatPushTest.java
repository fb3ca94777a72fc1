/*
 * Delivers chat pushes to EvdeDexMessagingService as Robolectric-built services and reads what the
 * shadow NotificationManager holds under id 386. push() waits until the notification at that id
 * changes, so each call returns what its own message produced. The test first stores the cable
 * account type and enables EvdeDex pushes. It then sends two messages and checks that the second
 * notification carries a count of 2 and its text.
 */
package com.jalvador.converged.util.evdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.jalvador.converged.AppDriver;
import com.jalvador.converged.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat push reaching the app in the background: stored, and shown with the app icon's badge count. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    private static Notification push(String id, String text) {
        // Shaped like a Firebase messaging intent: the action, a message id, and the chat text in
        // the message extra.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", id)
                .putExtra("message", text);
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Captured before delivery so the loop below can tell a newly posted notification from the
        // previous one, comparing by reference.
        Notification before = shadowOf(manager).getNotification(386);
        Robolectric.buildService(EvdeDexMessagingService.class, intent).create().startCommand(0, 1);
        // Polls at most 100 times with 20 ms idles, about 2 seconds in all, and stops once id 386
        // holds a different object; on timeout the old notification, or null, is returned.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(386) == before; i++) {
            AppDriver.idle(20);
        }
        return shadowOf(manager).getNotification(386);
    }

    @Test
    public void chatPushesInTheBackgroundAreCountedOnTheBadge() {
        PreferenceUtils preferences = new PreferenceUtils(ApplicationProvider.getApplicationContext());
        preferences.putString("account_type", "cable");
        preferences.putBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", true);

        push("m1", "agent@brand: Your engineer is booked");
        Notification second = push("m2", "agent@brand: for Friday");
        assertNotNull(second);
        // number is the badge count: after two background chat pushes it must be 2.
        assertEquals(2, second.number);
        // The extras' string form doubles as the failure message, so a mismatch shows what was
        // actually posted.
        assertTrue(String.valueOf(second.extras), String.valueOf(second.extras).contains("for Friday"));
    }
}
