/*
 * Seeds the countdown start times in preferences, one map per countdown type keyed by number. It
 * then builds SpendControlsViewModel for that number and moves Robolectric's main looper forward
 * in virtual time. Worked through: a start 15.5 s ago plus 1 s of idling leaves about 43.5 s of
 * the 60, which the check accepts as 43 to 45, and 45 more seconds bring it to 0. A start 120 s
 * ago is already past 60 s, so that countdown never runs.
 */
package com.jalvador.converged.ui.services.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector;
import java.time.Duration;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 60-second wait after a service is turned off: on the spend controls screen's return, a wait
 * still under way resumes from its stored start and ends; one that has run out starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ToggleCountdownTest {

    /**
     * Replaces the whole map for the type with a single entry for the first line, dated millis
     * before now.
     */
    private static void startedAgo(DependencyInjector injector, String type, long millis) {
        HashMap<Object, Object> starts = new HashMap<>();
        starts.put("07700900001", System.currentTimeMillis() - millis);
        injector.getPreferencesUtils().putHashMap(type, starts);
    }

    @Test
    public void aWaitUnderWayResumesAndEndsWhileARunOutOneStartsNothing() {
        DependencyInjector injector = JalvaDorApp.getInstance().getDependencyInjector();
        startedAgo(injector, "PARENTAL_CONTROL_COUNTDOWN", 15_500);
        startedAgo(injector, "PREMIUM_CALL_BAR_COUNTDOWN", 120_000);
        SpendControlsViewModel vm = new SpendControlsViewModel(injector);
        // Set before setServicesCountdowns, because the start maps are looked up by this number.
        vm.setSelectedMsisdn("07700900001");

        vm.setServicesCountdowns();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(vm.getCountdownFlagRunning("PARENTAL_CONTROL_COUNTDOWN"));
        int left = vm.getParentalControlCountdownTimeLeft().getValue();
        assertTrue("seconds left " + left, left >= 43 && left <= 45);
        assertFalse(vm.getCountdownFlagRunning("PREMIUM_CALL_BAR_COUNTDOWN"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // After the time jump, idle() also runs any task that has just become due, so the finished
        // state is in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vm.getCountdownFlagRunning("PARENTAL_CONTROL_COUNTDOWN"));
        assertEquals(0, (int) vm.getParentalControlCountdownTimeLeft().getValue());
    }
}
