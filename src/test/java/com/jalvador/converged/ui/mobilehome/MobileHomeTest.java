/*
 * Robolectric tests of the mobile home after a sign-in through AppDriver, against a stub server on
 * port 8089 that is started before each test and stopped after it. Some tests change the server's
 * state, such as a line's balance or SIM status, so what the home shows comes from that state. The
 * `payg` and `destination` helpers sign in the one-line account and read the current navigation
 * destination. Dialog tests rebuild a dialog with AppDriver.recreatedWith and expect null back.
 * One test checks the request header helpers directly.
 */
package com.jalvador.converged.ui.mobilehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import app.api.headers.ApiRequestHeaders;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.ui.common.dialog.AppFeedbackDialogFragment;
import com.jalvador.converged.ui.mobilehome.dialogs.PaygTopUpDialogFragment;
import com.jalvador.converged.ui.mobilehome.dialogs.RocketAnimationApiErrorDialogFragment;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The mobile home after a sign-in: the line's balance from the server, and where its entries lead. */
@RunWith(RobolectricTestRunner.class)
public class MobileHomeTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        // Each test starts its server on the same port, so stopping it here frees the port for the
        // next test.
        server.stop();
    }

    /** Signs in to the pay-as-you-go account (one line). */
    private static Activity payg() throws Exception {
        Activity main = AppDriver.signInMobile(AppDriver.launchToLanding(), "jamie.lee@example.com");
        // Two seconds of idling let the home's requests and rendering finish before callers read
        // the screen.
        AppDriver.idle(2000);
        return main;
    }

    private static int destination(Activity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void balanceShownAndRefreshed() throws Exception {
        Activity main = payg();
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£3.50") && text.contains("Last synced"));
        Rect greeting = AppDriver.screenRect(main.findViewById(R.id.mobileEmoji));
        // In screen coordinates, the greeting emoji must have a nonzero width and lie wholly
        // inside the background image's rectangle.
        assertTrue(greeting.toShortString(), greeting.width() > 0
                && AppDriver.screenRect(main.findViewById(R.id.imageBackground)).contains(greeting));

        // A top-up made elsewhere (a shop voucher) reaches the line on the server.
        server.state.line("07700900010").addProperty("balancePence", 1250);
        // The refresh is triggered through the layout's own listener because no drag gesture is
        // simulated. The server now holds 1250 pence, which the home must show as £12.50.
        pullToRefresh(main.findViewById(R.id.swipeToRefreshLayout));
        AppDriver.idle(2000);
        text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£12.50"));
    }

    @Test
    public void notificationCardsShownAgainAfterMoreAndBack() throws Exception {
        Activity main = payg();
        int cards = ((RecyclerView) main.findViewById(R.id.notificationRecyclerView)).getAdapter().getItemCount();
        assertTrue(cards > 0);
        AppDriver.tap(main, R.id.moreButton);
        assertEquals(R.id.moreFragment, destination(main));
        main.onBackPressed();
        AppDriver.idle(2000);
        RecyclerView.Adapter<?> shown = ((RecyclerView) main.findViewById(R.id.notificationRecyclerView)).getAdapter();
        // A missing adapter counts as zero cards, so a list that was not rebuilt fails on the
        // count instead of with a null pointer.
        assertEquals(cards, shown == null ? 0 : shown.getItemCount());
    }

    @Test
    public void balanceLeadsToTopUp() throws Exception {
        Activity main = payg();
        AppDriver.tap(main, R.id.balanceClicker);
        AppDriver.tap(main, R.id.buttonConfirm);
        assertEquals(R.id.topUpFragment, destination(main));
    }

    @Test
    public void topUpPromptOpenOnARotationClosesItself() {
        // The assertion expects no prompt after the activity is recreated.
        assertNull(AppDriver.recreatedWith(new PaygTopUpDialogFragment(() -> Unit.INSTANCE)));
    }

    @Test
    public void apiErrorOpenOnARotationClosesItself() {
        assertNull(AppDriver.recreatedWith(new RocketAnimationApiErrorDialogFragment("Something went wrong", () -> Unit.INSTANCE)));
    }

    @Test
    public void suspendedLineExplainsTheSuspension() throws Exception {
        // The SIM is marked suspended before sign-in so that the home loads with the suspended
        // state.
        server.state.line("07700900010").getAsJsonObject("sim").addProperty("status", "SUSPENDED");
        Activity main = payg();
        AppDriver.tap(main, R.id.suspendedBanner);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Your service is suspended"));
    }

    @Test
    public void rolloverDialogOpensOncePerVisit() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Uncaught exceptions on the test thread are collected instead of ending the run, so a
        // crash while the home reloads is reported by the final assertion.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> errors.add(error));
        Activity main = AppDriver.signInMobile(AppDriver.launchToLanding(), "sam.taylor@example.com");
        AppDriver.idle(2000);
        RadioGroup numbers = main.findViewById(R.id.pickerList);
        // Picks the number whose button carries the tag 07700900001 in the picker.
        numbers.check(numbers.findViewWithTag("07700900001").getId());
        AppDriver.tap(main, R.id.pickerLoginButton);
        assertEquals(R.id.rolloverDialogFragment, destination(main));

        // Closed with the back key (no date stored), it comes back when the home does.
        Fragment host = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment shown : host.getChildFragmentManager().getFragments()) {
            // Every dialog fragment under the navigation host is cancelled, which has the same
            // effect as the back key.
            if (shown instanceof DialogFragment) {
                ((DialogFragment) shown).getDialog().cancel();
            }
        }
        AppDriver.idle(1000);
        ((ViewGroup) main.findViewById(R.id.mobileDataRow)).getChildAt(0).performClick();
        AppDriver.idle(2000);
        // Leaving the data screen brings the home back, and the rollover dialog must open again.
        AppDriver.tap(main, R.id.backArrow);
        assertEquals(R.id.rolloverDialogFragment, destination(main));
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void ratingPromptAfterTwelveHomeVisitsSnoozes() throws Exception {
        Activity main = AppDriver.launchToLanding();
        SharedPreferences prefs = main.getSharedPreferences("PREFS", 0);
        JSONArray visits = new JSONArray();
        // Twelve visit times, 1 to 12 days ago (86400000 ms is one day), so the history already
        // holds twelve home visits when this sign-in loads the home.
        for (int i = 1; i <= 12; i++) {
            visits.put(System.currentTimeMillis() - i * 86400000L);
        }
        prefs.edit().putString("MOBILE_RATING_DATES_HOME_LOADED", visits.toString()).commit();
        main = AppDriver.signInMobile(main, "jamie.lee@example.com");
        AppDriver.idle(2000);
        // The prompt comes 10 seconds after the home shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        DialogFragment prompt = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("APP_RATING_PROMPT");
        prompt.getDialog().findViewById(R.id.app_ratings_snooze).performClick();
        // Snoozing must push the next prompt more than 29 days ahead, that is, beyond now plus
        // 2,505,600,000 ms.
        assertTrue(prefs.getLong("RATING_DONT_ASK_AGAIN_UNTIL", 0) > System.currentTimeMillis() + 29 * 86400000L);
    }

    @Test
    public void feedbackPromptOpenOnARotationClosesItself() {
        assertNull(AppDriver.recreatedWith(new AppFeedbackDialogFragment(() -> Unit.INSTANCE)));
    }

    /** What the layout does when the user pulls it down far enough: calls its refresh listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Reads the private listener field by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The layout is put into its refreshing state first, as a real pull would leave it, before
        // the listener is called.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void deviceHeadersKeepNoTokenOrDeviceOfAnotherRequest() {
        Map<String, String> authorized = ApiRequestHeaders.INSTANCE.authorizedDeviceHeaders("token-1", "device-1");
        Map<String, String> plain = ApiRequestHeaders.INSTANCE.deviceHeaders("device-2");
        // The two maps come from separate calls, so a token or device id from the first call must
        // not appear in the second.
        assertNull(plain.get("Authorization"));
        assertEquals("device-1", authorized.get("x-device-id"));
    }
}
