/*
 * Drives the whole app under Robolectric against a local stub server: it signs in a cable account
 * and opens notification preferences from the More screen. It then turns off the shadow
 * NotificationManager's enabled flag and reopens the screen to see the status text follow. The
 * final tap must start the system app-details settings for this package, which is read back from
 * the shadow application's queue of started activities.
 */
package com.jalvador.converged.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import androidx.test.core.app.ApplicationProvider;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** Notification preferences from the More screen: what the device allows, and the way to its settings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPreferencesTest {

    private StubServer server;

    @Before
    public void start() {
        // A fresh server on port 8089 for each test; stopping it in @After frees the port for the
        // next one.
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void blockedNotificationsLeadToTheAppsSettings() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.moreButton);
        AppDriver.tap(main, R.id.textNotificationPreferences);
        assertTrue(AppDriver.screenText(main).contains("Notifications are on"));

        // The user blocks the app's notifications in the device settings and comes back.
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The screen is left and reopened before the check, because the flag changed while it was
        // showing.
        AppDriver.tap(main, R.id.backButton);
        AppDriver.tap(main, R.id.textNotificationPreferences);
        assertTrue(AppDriver.screenText(main).contains("Notifications are off"));
        AppDriver.tap(main, R.id.button);
        // Pops the next activity started from the application context; the action and "package:"
        // URI identify the app's own details page.
        Intent settings = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
