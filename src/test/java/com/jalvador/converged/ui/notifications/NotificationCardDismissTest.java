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

/** Dismissing a card of the cable home's carousel takes it off the carousel. */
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

    @Test
    public void dismissedCardLeavesTheCarousel() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        RecyclerView cards = main.findViewById(R.id.notificationRecyclerView);
        View card = cards.getChildAt(0);
        String title = ((TextView) card.findViewById(R.id.notificationTitle)).getText().toString();
        assertTrue(AppDriver.screenText(main).contains(title));

        card.findViewById(R.id.notificationDismiss).performClick();
        AppDriver.idle(1000);
        assertFalse(AppDriver.screenText(main).contains(title));
    }
}
