/*
 * Checks MainActivity as the host of the signed-in app against a StubServer on port 8089. It
 * covers where a relaunch or rotation lands, that each bottom-bar item reaches its destination,
 * and how deep links route inside and outside the app. It also covers the double back to exit,
 * dialogs that come back after recreation, an expired-token refresh, the chat badge, and the
 * update prompt after the app closes. setUp closes any app left by an earlier test before starting
 * the server. tearDown clears the token-lifetime properties and stops the server even if closing
 * the app throws. signedIn waits until the remote config has rebuilt the cable bar.
 */
package com.jalvador.converged.ui.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.helpshift.support.SupportActivity;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.model.ErrorCode;
import com.jalvador.converged.model.ErrorResponse;
import com.jalvador.converged.model.dialog.Action;
import com.jalvador.converged.ui.fmc.FmcWelcomeDialogFragment;
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorDialogFragment;
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorView;
import com.jalvador.converged.util.evdedex.EvdeDexMessagingService;
import java.lang.reflect.Field;
import java.time.Duration;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** MainActivity as the host of the signed-in app: start routing, bottom bar, deep links, back, errors, chat badge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHostTest {

    /**
     * One instance per test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Closing first means no activity from an earlier test is still running when this one
        // starts.
        AppDriver.closeApp();
        server = StubServer.start(8089);
    }

    @After
    public void tearDown() {
        // Only expiredLoginOnAHomeRefreshShowsTheApiErrorDialog sets these. Clearing them keeps
        // the short lifetimes from reaching later tests in the same JVM.
        System.clearProperty("stub.accessTokenSeconds");
        System.clearProperty("stub.refreshTokenSeconds");
        // try/finally makes sure the server stops, freeing port 8089, even if closing the app
        // throws.
        try {
            AppDriver.closeApp();
        } finally {
            server.stop();
        }
    }

    /**
     * Waits up to 300 rounds of 200 ms for the bills item, which only appears once the remote
     * config's menu is in place.
     */
    private static MainActivity signedIn() throws Exception {
        MainActivity main = (MainActivity) AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        // the bar's menu is replaced once the remote config answers
        for (int i = 0; i < 300 && cableBar(main).getMenu().findItem(R.id.cableBillsFragment) == null; i++) {
            AppDriver.idle(200);
        }
        return main;
    }

    private static int destination(MainActivity main) {
        // Reads the current destination straight from MainActivity's navController.
        return main.navController.getCurrentDestination().getId();
    }

    private static BottomNavigationView cableBar(MainActivity main) {
        return main.findViewById(R.id.cableBottomNav);
    }

    /**
     * Delivers the URI as an ACTION_VIEW intent, then idles 1.5 s for the navigation.
     */
    private static void view(MainActivity main, String uri) {
        AppDriver.deliver(main, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        AppDriver.idle(1500);
    }

    @Test
    public void relaunchAfterCableSignInGoesStraightToCableHome() throws Exception {
        signedIn();
        // Closing and launching again shows where a saved sign-in takes a new start of the app.
        AppDriver.closeApp();
        // launch() is used, not launchToLanding, because the app should skip the landing screen
        // here.
        Activity again = AppDriver.launch();

        assertTrue(again instanceof MainActivity);
        assertEquals(R.id.cableHomeFragment, destination((MainActivity) again));
        assertEquals(View.VISIBLE, cableBar((MainActivity) again).getVisibility());
    }

    /** The destination of {@code main} once it is {@code id}, or after about ten seconds. */
    private static int destinationOnce(MainActivity main, int id) {
        // Up to 50 rounds of AppDriver.idle(200), stopping once the destination is id.
        for (int i = 0; i < 50 && destination(main) != id; i++) {
            AppDriver.idle(200);
        }
        return destination(main);
    }

    @Test
    public void relaunchAfterMobileSignInGoesStraightToMobileHome() throws Exception {
        AppDriver.signInMobile(AppDriver.launchToLanding(), "jamie.lee@example.com");
        AppDriver.closeApp();
        MainActivity again = (MainActivity) AppDriver.launch();

        assertEquals(R.id.mobileHomeFragment, destinationOnce(again, R.id.mobileHomeFragment));
        assertEquals(View.VISIBLE, again.findViewById(R.id.mobileBottomNav).getVisibility());
    }

    @Test
    public void rotationOnMobileHomeKeepsTheScreenAndItsBar() throws Exception {
        MainActivity main = (MainActivity) AppDriver.signInMobile(AppDriver.launchToLanding(), "jamie.lee@example.com");
        destinationOnce(main, R.id.mobileHomeFragment);
        ActivityController<? extends Activity> controller = AppDriver.controller(main);
        // recreate() destroys and rebuilds the activity, as a rotation does, and controller.get()
        // then returns the new instance.
        controller.recreate();
        AppDriver.idle(1500);

        MainActivity again = (MainActivity) controller.get();
        assertEquals(R.id.mobileHomeFragment, destination(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.mobileBottomNav).getVisibility());
    }

    @Test
    public void cableBarTabsOpenTheirScreens() throws Exception {
        MainActivity main = signedIn();
        Menu menu = cableBar(main).getMenu();
        // The help tab is on the bar whenever the help-journey flag is off.
        assertNotNull(menu.findItem(R.id.helpFragment));
        // Items are selected from the last to the first, and each selection must land on the
        // destination with the same id.
        for (int i = menu.size() - 1; i >= 0; i--) {
            int item = menu.getItem(i).getItemId();
            cableBar(main).setSelectedItemId(item);
            AppDriver.idle(1500);
            // The message names the item's resource entry, so a failure says which tab broke.
            assertEquals(main.getResources().getResourceEntryName(item), item, destination(main));
        }
    }

    @Test
    public void mobileBarTabsOpenTheirScreens() throws Exception {
        MainActivity main = (MainActivity) AppDriver.signInMobile(AppDriver.launchToLanding(), "jamie.lee@example.com");
        destinationOnce(main, R.id.mobileHomeFragment);
        BottomNavigationView bar = main.findViewById(R.id.mobileBottomNav);
        for (int i = bar.getMenu().size() - 1; i >= 0; i--) {
            int item = bar.getMenu().getItem(i).getItemId();
            bar.setSelectedItemId(item);
            AppDriver.idle(1500);
            assertEquals(main.getResources().getResourceEntryName(item), item, destination(main));
        }
    }

    @Test
    public void helpFlagSwapsTheHelpTabForTheHelpJourney() throws Exception {
        // The flag is set before sign-in so the bar is built from it.
        server.state.putRemoteConfig("help_fp_enabled", "true");
        MainActivity main = signedIn();
        Menu menu = cableBar(main).getMenu();
        assertNull(menu.findItem(R.id.helpFragment));
        assertNotNull(menu.findItem(R.id.helpJourney));
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        MainActivity main = signedIn();
        view(main, "vmconvapp://bills");
        // The first deep link waits with destinationOnce, and the later ones are checked right
        // after the 1.5 s idle in view.
        assertEquals(R.id.cableBillsFragment, destinationOnce(main, R.id.cableBillsFragment));
        view(main, "vmconvapp://ordersAppointments");
        assertEquals(R.id.orderAppointmentListFragment, destination(main));
        view(main, "vmconvapp://status");
        assertEquals(R.id.statusFragment, destination(main));
        // An http link carrying the DEEPLINK_USE_WEBVIEW extra stays in the app on the webview
        // screen. Without the extra, the next test shows the same URL going to the browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/web/offers"))
                .putExtra(MainActivity.DEEPLINK_USE_WEBVIEW, true).putExtra(MainActivity.DEEPLINK_WEBVIEW_TITLE, "Offers");
        AppDriver.deliver(main, web);
        AppDriver.idle(1500);
        assertEquals(R.id.webviewFragment, destination(main));
    }

    @Test
    public void deepLinksLeavingTheAppOpenHelpOrTheBrowser() throws Exception {
        MainActivity main = signedIn();
        // Drains the intents started during sign-in, so the next call returns the one the deep
        // link starts.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) { }

        // The helpSection id reaches the help SupportActivity as its ID extra.
        view(main, "vmconvapp://helpSection?id=S-ACCOUNTS");
        Intent help = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("S-ACCOUNTS", help.getStringExtra("com.helpshift.support.ID"));

        String page = server.baseUrl() + "/web/offers";
        // With no extras, the same web URL leaves the app as an ACTION_VIEW intent carrying that
        // URL.
        view(main, page);
        Intent browser = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, String.valueOf(browser.getData()));
    }

    @Test
    public void backOnHomeAsksForASecondTapBeforeExiting() throws Exception {
        MainActivity main = signedIn();
        // The first back press only shows the tap-to-exit toast and keeps home open.
        main.onBackPressed();
        // The idle lets the toast be posted before it is read.
        AppDriver.idle(300);
        assertEquals(main.getString(R.string.tap_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(R.id.cableHomeFragment, destination(main));

        // A second press after the toast finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredLoginOnAHomeRefreshShowsTheApiErrorDialog() throws Exception {
        // The token lifetimes are read from these properties, so both tokens last only 4 seconds.
        System.setProperty("stub.accessTokenSeconds", "4");
        System.setProperty("stub.refreshTokenSeconds", "4");
        MainActivity main = signedIn();
        // Thread.sleep waits 4.5 s of real time, outlasting both 4-second lifetimes before the
        // refresh is triggered.
        Thread.sleep(4500);

        // The nav host's primary navigation fragment is the home screen showing at that moment,
        // whose swipe layout is refreshed.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        SwipeRefreshLayout swipe = host.getChildFragmentManager().getPrimaryNavigationFragment()
                .requireView().findViewById(R.id.swipeToRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, so onRefresh can be called directly. This depends on the library keeping
        // that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppDriver.idle(3000);

        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        // Comparing classes turns a missing dialog into a null-versus-class failure instead of a
        // NullPointerException.
        assertEquals(ApiErrorDialogFragment.class, dialog == null ? null : dialog.getClass());
    }

    @Test
    public void errorDialogOpenOnARotationShowsTheSameError() {
        // A dialog built from an empty ErrorResponse must come back after recreation with the
        // server-error title.
        DialogFragment shown = AppDriver.recreatedWith(ErrorDialogFragment.Factory.newInstance(new ErrorResponse()));
        TextView title = shown.getDialog().findViewById(R.id.dialogTitle);
        assertEquals(shown.getString(R.string.dialog_error_server_error), title.getText().toString());
    }

    @Test
    public void authenticationErrorOpenOnARotationClosesItself() {
        // A listener that does nothing, needed only to build the authentication error dialog.
        MainActivity.DialogListener listener = new MainActivity.DialogListener() {
            public void onDialogButtonClick(boolean fromFailPage, ErrorCode errorCode) { }
            public void onDialogButtonClick(Action action) { }
            public void onSecondaryLinkTapped() { }
            public void onBackPressed() { }
            public void onHelpShiftButtonClick(int buttonIndex) { }
        };
        // The constructor arguments are passed as they are, in the order AuthenticationErrorView
        // takes them.
        AuthenticationErrorView model = new AuthenticationErrorView(R.string.cannot_identify, R.string.authentication_error_network_message,
                R.string.authentication_error_network_button_text, true, true, R.string.authentication_error_wifi_on,
                R.string.helpshift_auth_fail_id, true, null, null, false, true, false);
        // A null result means the dialog did not come back after recreation.
        assertNull(AppDriver.recreatedWith(AuthenticationErrorDialogFragment.Factory.newInstance(model, listener)));
    }

    @Test
    public void fmcWelcomeOpenOnARotationShowsTheSameWelcome() {
        AppDriver.launchToLanding(); // the app's main view model, which the welcome takes
        // The Kotlin callback written in Java must return Unit.INSTANCE.
        DialogFragment shown = AppDriver.recreatedWith(new FmcWelcomeDialogFragment(true, FmcWelcomeDialogFragment.FmcType.WELCOME, () -> Unit.INSTANCE));
        assertEquals(View.VISIBLE, shown.getDialog().findViewById(R.id.groupOomphUltimate).getVisibility());
    }

    @Test
    public void chatMessageArrivingInTheAppBadgesTheHelpTab() throws Exception {
        MainActivity main = signedIn();
        // A push intent with the messaging event action and a message id, carrying a chat message.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", "m1").putExtra("message", "agent@brand: Your engineer is booked");
        // Building, creating and starting the messaging service hands it the push, as a delivered
        // message would.
        Robolectric.buildService(EvdeDexMessagingService.class, push).create().startCommand(0, 1);
        AppDriver.idle(1500);

        TextView badge = cableBar(main).findViewById(R.id.notificationBadgeCount);
        assertNotNull(badge);
        // One message gives a badge count of "1".
        assertEquals("1", badge.getText().toString());
    }

    /** The app is closed while an update is due; it comes back in another screen, and no update prompt is put up for the closed one. */
    @Test
    public void closedAppPutsUpNoUpdatePromptForItsGoneScreen() {
        Activity main = AppDriver.launchToLanding();
        // The required minimum version is set to 99999 on the server, so an update is due.
        server.state.putRemoteConfig("update_app_prompt", "{\"minAppVersionSupported\":\"99999\"}");
        // Zeroing the stored fetch_time makes the last remote config fetch look old, so a new
        // fetch picks up update_app_prompt.
        main.getSharedPreferences("com.google.firebase.remoteconfig", 0).edit().putLong("fetch_time", 0).commit();
        AppDriver.closeApp();
        // Advancing the clock with no activity open leaves the app in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app is in the background
        // A plain AppCompatActivity is the screen the app comes back in.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppDriver.idle(3000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The test passes if there is no dialog at all or if the latest one is not showing.
        assertTrue(prompt == null || !prompt.isShowing());
    }
}
