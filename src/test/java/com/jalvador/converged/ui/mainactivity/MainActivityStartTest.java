/*
 * Drives the app from launch on Robolectric, with a local server on port 8089 started before and
 * stopped after each test. A helper gets past onboarding with its skip button to reach
 * MainActivity, and the tests then read its navigation destination or its fragment manager.
 */
package com.jalvador.converged.ui.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** MainActivity from the app's start: its first screen with no account, the loading dialog queue. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8089);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts to MainActivity to reach its navController field, so it throws for any other activity,
     * and returns the id of the graph's current destination.
     */
    private static int destination(Activity main) {
        return ((MainActivity) main).navController.getCurrentDestination().getId();
    }

    /** No account stored: onboarding, then MainActivity's landing screen. */
    private static MainActivity startAtLanding() {
        Activity screen = AppDriver.launch();
        assertEquals("OnboardingActivity", screen.getClass().getSimpleName());
        View skip = screen.findViewById(R.id.skipBtn);
        // Enabling the button first means the click does not depend on whether onboarding had
        // enabled it yet.
        skip.setEnabled(true);
        skip.performClick();
        return (MainActivity) AppDriver.follow(screen);
    }

    @Test
    public void noStoredAccountLeadsToLanding() {
        assertEquals(R.id.landingFragment, destination(startAtLanding()));
    }

    @Test
    public void loadingDialogStaysUntilEveryQueuedRequestEnds() {
        MainActivity main = startAtLanding();
        // Two shows and one hide leave one request open, so after 200 ms of idling the dialog must
        // still be attached. The second hide brings the count to zero and removes it.
        main.showLoadingDialogQueuing(true);
        main.showLoadingDialogQueuing(true);
        main.showLoadingDialogQueuing(false);
        AppDriver.idle(200);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));
        main.showLoadingDialogQueuing(false);
        AppDriver.idle(200);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));
    }
}
