/*
 * Signs a cable account in through AppDriver against a stub server on port 8089 and opens More
 * from the cable home. One test checks that More lists cable entries, the version and no mobile
 * entries, and that the legal screen opens. The other turns on the security lock on a device
 * without a screen lock and expects the settings prompt, with the switch and its preference left
 * off.
 */
package com.jalvador.converged.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.widget.CompoundButton;
import androidx.navigation.Navigation;
import androidx.test.core.app.ApplicationProvider;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The More menu of a cable account, opened from the cable home's More button, and the security lock it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in and taps More; both tests start from this screen.
     */
    private static Activity cableMore() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.moreButton);
        return main;
    }

    private static int destination(Activity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void aCableAccountSeesItsOwnEntriesAndOpensThem() throws Exception {
        Activity main = cableMore();
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Orders and appointments") && text.contains("Account settings")
                && text.contains("Version 22.3.108"));
        // Mobile-only entries must be absent for a cable account.
        assertFalse(text, text.contains("Mobile coverage") || text.contains("Move my number"));

        AppDriver.tap(main, R.id.legalStuffButton);
        assertEquals(R.id.legalStuffFragment, destination(main));
        assertTrue(AppDriver.screenText(main).contains("Privacy policy"));
    }

    @Test
    public void theSecurityLockAsksForADeviceScreenLockFirst() throws Exception {
        Activity main = cableMore();
        AppDriver.tap(main, R.id.securityLockButton);
        CompoundButton lock = main.findViewById(R.id.securityLockSwitch);
        AppDriver.tap(main, R.id.securityLockSwitch);
        // The device has no screen lock: the warning offers its settings and the lock stays off.
        AppDriver.tap(main, R.id.dialogButton);
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric's shadow application records started activities; the next one must be the
        // system security settings intent.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(lock.isChecked());
        // The stored preference must also stay false, not only the switch on screen.
        assertFalse(JalvaDorApp.getInstance().getDependencyInjector().getPreferencesUtils()
                .getBoolean("IS_SECURITY_LOCK_SECURED", false));
    }
}
