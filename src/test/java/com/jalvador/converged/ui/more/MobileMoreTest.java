package com.jalvador.converged.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.util.PreferenceUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The More menu of a mobile line (SIM sign-in), its accessibility and feedback screens. */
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
    public void aMobileLineSeesItsEntriesAndOpensAccessibilityAndFeedback() {
        server.state.networkLine = "07700900010";
        Activity main = AppDriver.launchToLanding();
        new PreferenceUtils(main).putLong("LAST_SEEN_ROLLOVER", System.currentTimeMillis());
        AppDriver.tap(main, R.id.landingLogonMobile);
        AppDriver.tap(main, R.id.simLoginButton);
        AppDriver.idle(3000);
        AppDriver.tap(main, R.id.moreButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Mobile coverage"));
        assertFalse(text, text.contains("Orders and appointments") || text.contains("Account settings"));
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);

        AppDriver.tap(main, R.id.accessibilityButton);
        AppDriver.tap(main, R.id.textOption3);
        assertEquals(R.id.fontSizeFragment, nav.getCurrentDestination().getId());
        nav.popBackStack(R.id.moreFragment, false);
        AppDriver.idle(1000);
        AppDriver.tap(main, R.id.feedbackIssueButton);
        AppDriver.tap(main, R.id.feedbackButton);
        assertEquals(R.id.webviewFragment, nav.getCurrentDestination().getId());
    }
}
