/*
 * Signs in a cable account against a stub server on port 8089 and dismisses a card, either on the
 * home carousel or on the notifications list. The dismissed card's title must then be missing from
 * the screen, and in the list case also from the home after the list is closed.
 */
package com.jalvador.converged.ui.notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** Dismissing a card, on the cable home's carousel or on the notifications list, takes it off both. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCardDismissTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Dismisses the first card of {@code cards} and returns its title. */
    private static String dismissFirst(RecyclerView cards) {
        // Takes the first attached child view, which on a freshly shown list is the first card.
        View card = cards.getChildAt(0);
        String title = ((TextView) card.findViewById(R.id.notificationTitle)).getText().toString();
        card.findViewById(R.id.notificationDismiss).performClick();
        // One second of idling lets the dismissal and the list update finish before the screen is
        // read.
        AppDriver.idle(1000);
        return title;
    }

    @Test
    public void dismissedCardLeavesTheCarousel() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        String title = dismissFirst(main.findViewById(R.id.notificationRecyclerView));
        assertFalse(AppDriver.screenText(main).contains(title));
    }

    @Test
    public void cardDismissedOnTheListLeavesTheHome() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.notificationIcon);
        String title = dismissFirst(main.findViewById(R.id.notificationsRecycler));
        assertFalse(AppDriver.screenText(main).contains(title));

        AppDriver.tap(main, R.id.closeText);
        String home = AppDriver.screenText(main);
        // Back on the home, the greeting confirms the home is showing, and the dismissed title
        // must not be there.
        assertTrue(home, home.contains("Hello Alex") && !home.contains(title));
    }
}
