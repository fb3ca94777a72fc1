/*
 * Drives a signed-in cable user through the account picker in MainActivity, with a fresh stub
 * server on port 8089 around each test. Each screen change is checked through destinationOnce,
 * which polls the nav controller until the expected destination shows or time runs out. One test
 * adds a mobile account by browser sign-in and switches back to cable. The other signs out and
 * expects the landing screen and a false cable sign-in flag.
 */
package com.jalvador.converged.ui.accountpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.util.PreferenceUtils;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The account picker of a signed-in user: add the mobile account, switch between accounts, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountPickerTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The destination of {@code main} once it is {@code id}, or after about ten seconds. */
    private static int destinationOnce(Activity main, int id) {
        // The check runs before each wait, so a destination already reached returns at once; 50
        // waits of 200 ms make the ten seconds.
        for (int i = 0; i < 50 && ((MainActivity) main).navController.getCurrentDestination().getId() != id; i++) {
            AppDriver.idle(200);
        }
        // Returns whatever destination is current even on timeout, so the caller's assertEquals
        // reports the id actually reached.
        return ((MainActivity) main).navController.getCurrentDestination().getId();
    }

    @Test
    public void addsTheMobileAccountAndSwitchesBack() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInCable(main, "alex.morgan@example.com");
        assertEquals(R.id.cableHomeFragment, destinationOnce(main, R.id.cableHomeFragment));
        AppDriver.tap(main, R.id.accountsButton);
        assertEquals(R.id.accountPickerDialogFragment, destinationOnce(main, R.id.accountPickerDialogFragment));

        AppDriver.tap(main, R.id.addMobileAccount);
        AppDriver.tap(main, R.id.emailPwdLoginButton);
        // Signs in the second account through the browser flow; the cable account is never signed
        // out, which the switch back below relies on.
        AppDriver.browserSignIn(main, "jamie.lee@example.com");
        assertEquals(R.id.mobileHomeFragment, destinationOnce(main, R.id.mobileHomeFragment));

        AppDriver.tap(main, R.id.accountsButton);
        AppDriver.tap(main, R.id.cableLayout);
        assertEquals(R.id.cableHomeFragment, destinationOnce(main, R.id.cableHomeFragment));
    }

    @Test
    public void signOutReturnsToLanding() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInCable(main, "alex.morgan@example.com");
        assertEquals(R.id.cableHomeFragment, destinationOnce(main, R.id.cableHomeFragment));
        AppDriver.tap(main, R.id.accountsButton);
        AppDriver.tap(main, R.id.accountsLogout);
        AppDriver.tap(main, R.id.buttonSignOut);
        // Advances the main looper's clock by one second so that tasks the sign-out posted with a
        // delay run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(R.id.landingFragment, destinationOnce(main, R.id.landingFragment));
        // Passing true as the fallback means only a stored false passes, not a missing key.
        assertFalse(new PreferenceUtils(main).getBoolean("CABLE_IS_SIGNED_IN", true));
    }
}
