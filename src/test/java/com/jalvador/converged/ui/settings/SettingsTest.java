/*
 * Signs in a cable account, opens the account picker and goes to settings through the generated
 * directions action called on the NavController. Each toggle is checked in the preferences held by
 * the app's injector, and the security lock row must change the current destination. The second
 * test rebuilds the security lock error dialog and expects it to close itself.
 */
package com.jalvador.converged.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragmentDirections;
import com.jalvador.converged.ui.securitylock.SecurityLockErrorDialogFragment;
import com.jalvador.converged.util.IPreferenceUtils;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/**
 * Settings, through the account picker's settings route (the graph's action; no view of this
 * version calls it): help push notifications on and, after the dialog, off; marketing push off;
 * the security lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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
    public void pushTogglesAreKeptAndTheSecurityLockOpens() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.accountsButton);
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        // The action is called directly on the NavController instead of through a tap.
        nav.navigate(AccountPickerDialogFragmentDirections.Companion.actionAccountPickerDialogFragmentToSettingsFragment());
        AppDriver.idle(1000);
        AppDriver.tap(main, R.id.notificationsOption);
        IPreferenceUtils prefs = JalvaDorApp.getInstance().getDependencyInjector().getPreferencesUtils();
        AppDriver.tap(main, R.id.helpNotificationsSwitch);
        // Turning the switch on saves at once, with no dialog.
        assertTrue(prefs.getBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", false));
        AppDriver.tap(main, R.id.helpNotificationsSwitch);
        AppDriver.tap(main, R.id.dialogButton); // the dialog's "turn off"
        // The default is true here, so false can only come from the stored value.
        assertFalse(prefs.getBoolean("EVDEDEX_PUSH_NOTIFICATIONS_ENABLED", true));
        // The second switch turns off without a dialog, and the default of true again shows a
        // stored false.
        AppDriver.tap(main, R.id.brazeNotificationsSwitch);
        assertFalse(prefs.getBoolean("BRAZE_ENABLED", true));

        AppDriver.tap(main, R.id.backButton);
        AppDriver.tap(main, R.id.securityLockOption);
        // The current destination's id shows that the security lock screen opened.
        assertEquals(R.id.securityLockFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void securityLockErrorOpenOnARotationDoesNotCrash() {
        // The Kotlin callback is written as a Java lambda that returns Unit.INSTANCE.
        assertNull(AppDriver.recreatedWith(new SecurityLockErrorDialogFragment(() -> Unit.INSTANCE)));
    }
}
