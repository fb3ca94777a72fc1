/*
 * Signs in by SIM against a stub server on port 8089 whose network line is a pay-as-you-go number.
 * It then walks the controls tab, its online account link, the More menu, the font size screen and
 * feedback, checking the navigation destination at each step. A server is started before and
 * stopped after each test.
 */
package com.jalvador.converged.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** A pay as you go line (SIM sign-in): its controls tab, and its More menu with accessibility and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MobileMoreTest {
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
    public void theControlsTabAndTheMoreMenuOfAPayAsYouGoLine() {
        // Set before signInBySim so that the SIM sign-in resolves to this line.
        server.state.networkLine = "07700900010";
        Activity main = AppDriver.signInBySim(AppDriver.launchToLanding());
        BottomNavigationView bar = main.findViewById(R.id.mobileBottomNav);
        // Selecting the item programmatically switches tabs just as a tap on the bar would.
        bar.setSelectedItemId(R.id.paygControlsFragment);
        AppDriver.idle(2000);
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        assertEquals(R.id.paygControlsFragment, nav.getCurrentDestination().getId());
        assertTrue(AppDriver.screenText(main), AppDriver.screenText(main).contains("Jamie"));
        AppDriver.tap(main, R.id.buttonOnlineAccount);
        assertEquals(R.id.webviewFragment, nav.getCurrentDestination().getId());
        nav.popBackStack();
        bar.setSelectedItemId(R.id.mobileHomeFragment);
        AppDriver.idle(2000);
        AppDriver.tap(main, R.id.moreButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Mobile coverage"));
        // Entries that belong to cable accounts must not appear for this line.
        assertFalse(text, text.contains("Orders and appointments") || text.contains("Account settings"));

        AppDriver.tap(main, R.id.accessibilityButton);
        AppDriver.tap(main, R.id.textOption3);
        assertEquals(R.id.fontSizeFragment, nav.getCurrentDestination().getId());
        // Pops back to More and keeps More itself on the stack (inclusive is false), so the
        // feedback buttons are on screen.
        nav.popBackStack(R.id.moreFragment, false);
        AppDriver.idle(1000);
        AppDriver.tap(main, R.id.feedbackIssueButton);
        AppDriver.tap(main, R.id.feedbackButton);
        assertEquals(R.id.webviewFragment, nav.getCurrentDestination().getId());
    }
}
