/*
 * Checks the app's start from its launcher against a fresh stub server on port 8089 for each test.
 * One test skips onboarding to reach the landing screen. One seeds stored preferences so that the
 * launch opens What's New. One points remote config at the stub server and counts the SIM carrier
 * callback's answers.
 */
package com.jalvador.converged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.test.core.app.ApplicationProvider;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.ui.onboarding.OnboardingActivity;
import com.jalvador.converged.ui.whatsnew.WhatsNewActivity;
import com.jalvador.converged.util.PreferenceUtils;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The app's start from its launcher: onboarding on a first run, then the landing (sign-in) screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void firstRunShowsOnboardingThenLanding() {
        Activity first = AppDriver.launch();
        assertTrue(first instanceof OnboardingActivity);

        first.findViewById(R.id.skipBtn).performClick();
        Activity main = AppDriver.follow(first);

        assertTrue(main instanceof MainActivity);
        // Checks the nav controller's current destination and not just the activity, because
        // MainActivity also hosts the home screens that other tests reach.
        assertEquals(R.id.landingFragment, ((MainActivity) main).navController.getCurrentDestination().getId());
        assertTrue(AppDriver.screenText(main).contains(main.getString(R.string.landing_sign_in_cable)));
    }

    /** An update from the previous minor version shows What's New again, though it was dismissed there. */
    @Test
    public void minorVersionUpdateShowsWhatsNew() {
        PreferenceUtils preferences = new PreferenceUtils(ApplicationProvider.getApplicationContext());
        // Seeds the state of an earlier install: a cable account, a stored version name and What's
        // New already dismissed, all written before the launch.
        preferences.putString("account_type", "cable");
        preferences.putString("VERSION_NAME", "22.2.100");
        preferences.putBoolean("HAS_USER_DISMISSED_WHATS_NEW_SCREEN", true);
        assertTrue(AppDriver.launch() instanceof WhatsNewActivity);
    }

    @Test
    public void aFailedSimCarrierFetchAnswersOnce() {
        // Points remote config at a path of the stub server named missing, so the fetch fails; the
        // finally clears it so later tests in the same JVM keep the default URL.
        System.setProperty("firebase.remoteconfig.url", server.baseUrl() + "/firebase/missing");
        try {
            AppDriver.launch();
            AtomicInteger answers = new AtomicInteger();
            // This is a Kotlin lambda returning Unit, so from Java it must return Unit.INSTANCE
            // explicitly.
            new RemoteConfigHelper().getVirginSimCarriers((success, simInfo) -> {
                answers.incrementAndGet();
                return Unit.INSTANCE;
            });
            // Idles long enough for a late second answer to arrive; expecting exactly 1 fails both
            // when no answer comes and when it comes twice.
            AppDriver.idle(3000);
            assertEquals(1, answers.get());
        } finally {
            System.clearProperty("firebase.remoteconfig.url");
        }
    }
}
