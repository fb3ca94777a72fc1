/*
 * Signs in a cable account against a stub server on port 8089 and taps the internal notifications
 * icon. After the introduction is closed with its okay button, both content card titles held by
 * the server must be on screen.
 */
package com.jalvador.converged.ui.notifications;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The home's internal notifications icon: the introduction once, then the account's content cards from the server. */
@RunWith(RobolectricTestRunner.class)
public class InternalNotificationsTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void iconOpensTheContentCards() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.internalNotificationIcon);
        // The introduction is shown first and must be closed before the cards appear.
        AppDriver.tap(main, R.id.okayButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Your new router is on its way") && text.contains("Faster broadband in your area"));
    }
}
