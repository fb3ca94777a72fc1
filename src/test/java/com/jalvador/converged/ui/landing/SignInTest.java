/*
 * Drives sign-in from the landing screen against a StubServer on port 8089. It covers cable, MFA,
 * mobile with one or several numbers, a refused sign-in, a code exchange with a mismatched
 * verifier, SIM sign-in, and the legal links in the landing header. The landing screen is opened
 * afresh in each test. @Before clears the Authorization header left in the process-wide header
 * map, and @After closes the app before stopping the server. Screens are checked through
 * MainActivity's navController destination and dialogs through fragment tags, and waits are
 * bounded polls of AppDriver.idle.
 */
package com.jalvador.converged.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.api.headers.ApiRequestHeaders;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.util.PreferenceUtils;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubserver.StubServer;

/** Sign-in from the landing screen against the local stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Started in startServer() and stopped in stopServer(), one instance per test.
     */
    private StubServer server;

    @Before
    public void startServer() {
        // A new process: the app's shared header map keeps, for the life of the process, the bearer
        // token an earlier test's eCare balance read wrote into it.
        ApiRequestHeaders.INSTANCE.getDefaultHeaders().remove("Authorization");
        // The header is removed before the server starts, so no request in this test carries an
        // earlier bearer token.
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        // Ends this test's app: its activities would otherwise still observe the process's static
        // ErrorLiveData and take the next test's error events.
        AppDriver.closeApp();
        // The server stops only after the app is closed.
        server.stop();
    }

    private static int destination(Activity main) {
        // Only valid when main is a MainActivity; the cast throws otherwise.
        return ((MainActivity) main).navController.getCurrentDestination().getId();
    }

    private static boolean showing(Activity main, String tag) {
        // A dialog counts as showing while a fragment with that tag is in the activity's support
        // fragment manager.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirHelpArticles() {
        // The test reads the clickable spans in the landing header and records where each one
        // leads.
        Activity main = AppDriver.launchToLanding();
        TextView header = main.findViewById(R.id.landingSubHeader);
        Spanned text = (Spanned) header.getText();
        Map<String, String> opened = new HashMap<>();
        // Each link is clicked in turn. getNextStartedActivity then takes the intent that click
        // started, so the map pairs each link's visible text with the article id it passes.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(header);
            // If a click started no activity, help is null and the next line throws.
            Intent help = shadowOf(main.getApplication()).getNextStartedActivity();
            opened.put(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString(),
                    help.getStringExtra("com.helpshift.support.ID"));
        }
        // Map equality requires exactly these two links with these ids: an extra or missing link
        // fails.
        assertEquals(Map.of("Terms & Conditions", "terms-and-conditions", "Privacy Policy", "privacy-policy"), opened);
    }

    @Test
    public void cableSignInOpensCableHome() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInCable(main, "alex.morgan@example.com");

        assertEquals(R.id.cableHomeFragment, destination(main));
        // A token held by the app is the sign that the code exchange completed.
        assertNotNull(JalvaDorApp.getInstance().getOAuthToken());
    }

    @Test
    public void mfaCableSignInRunsAppAuthCodeFlow() throws Exception {
        // MFA is switched on in remote config before launch, so the sign-in takes that path.
        server.state.putRemoteConfig("deploy_mfa", "true");
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInCable(main, "alex.morgan@example.com");

        // The IS_MFA preference records that this sign-in took the MFA path.
        assertEquals(true, new PreferenceUtils(main).getBoolean("IS_MFA", false));
        assertEquals(R.id.cableHomeFragment, destination(main));
    }

    /** The destination of {@code main} once it is {@code id}, or after about ten seconds. */
    private static int destinationOnce(Activity main, int id) {
        // Up to 50 rounds of AppDriver.idle(200), stopping as soon as the destination matches.
        for (int i = 0; i < 50 && destination(main) != id; i++) {
            AppDriver.idle(200);
        }
        return destination(main);
    }

    @Test
    public void mobileSignInWithOneNumberOpensMobileHomeWithItsBalance() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInMobile(main, "jamie.lee@example.com");

        // Mobile home can arrive later than cable home, so the test waits for it rather than
        // checking at once.
        assertEquals(R.id.mobileHomeFragment, destinationOnce(main, R.id.mobileHomeFragment));
        AppDriver.idle(1000);
        // The label and the amount must come one after the other, joined by a newline in the
        // screen text.
        assertTrue(AppDriver.screenText(main).contains("Your balance\n£3.50"));
    }

    @Test
    public void mobileSignInWithSeveralNumbersPicksOneAndOpensItsHome() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.signInMobile(main, "sam.taylor@example.com");
        // An account with several numbers stops at the picker before any home screen.
        assertEquals(R.id.mobileLoginPickerFragment, destinationOnce(main, R.id.mobileLoginPickerFragment));

        RadioGroup numbers = main.findViewById(R.id.pickerList);
        // Picker rows are tagged with their number, so the radio tagged "07700900002" is the one
        // checked.
        numbers.check(numbers.findViewWithTag("07700900002").getId());
        AppDriver.tap(main, R.id.pickerLoginButton);
        assertEquals(R.id.mobileHomeFragment, destinationOnce(main, R.id.mobileHomeFragment));
        AppDriver.idle(1000);
        // The greeting must come from the picked number's home screen.
        assertTrue(AppDriver.screenText(main).contains("Hello Jo"));
    }

    @Test
    public void refusedSignInShowsAnErrorAndNoToken() {
        Activity main = AppDriver.launchToLanding();
        // The redirect carries an error and no code, so no exchange can take place.
        AppDriver.deliver(main, new Intent(Intent.ACTION_VIEW, Uri.parse("vmconvapp://signin?error=access_denied")));

        assertEquals(true, showing(main, "ErrorDialog"));
        assertNull(JalvaDorApp.getInstance().getOAuthToken());
    }

    @Test
    public void codeExchangedWithAnotherVerifierIsRefused() throws Exception {
        Activity main = AppDriver.launchToLanding();
        // The logon button is clicked directly, instead of signInCable, so the pending deep link
        // can be changed before the browser step.
        main.findViewById(R.id.landingLogonCable).performClick();
        AppDriver.idle(3000);
        // A value other than this sign-in's verifier is set before the browser sign-in completes,
        // and the code exchange that follows is expected to fail.
        JalvaDorApp.getInstance().setPendingDeepLink("not-the-verifier-of-this-sign-in-0123456789abcdef");
        AppDriver.browserSignIn(main, "alex.morgan@example.com");
        // The loop waits up to 50 rounds for the error dialog, then checks it and the missing
        // token.
        for (int i = 0; i < 50 && !showing(main, "ErrorDialog"); i++) {
            AppDriver.idle(200);
        }

        assertNull(JalvaDorApp.getInstance().getOAuthToken());
        assertEquals(true, showing(main, "ErrorDialog"));
    }

    /** The device's active network goes over {@code transport} (Wi-Fi or mobile data) alone. */
    private static void network(Activity main, int transport) {
        // Used by simSignInAsksForWifiOffFirst to switch the active network from Wi-Fi to mobile
        // data between two taps.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        // The capabilities are bound to the active network, which is what the app's connectivity
        // checks read.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @Test
    public void simSignInAsksForWifiOffFirst() {
        server.state.networkLine = "07700900010";
        Activity main = AppDriver.launchToLanding();
        // On Wi-Fi, the SIM sign-in must not proceed.
        network(main, NetworkCapabilities.TRANSPORT_WIFI);
        main.findViewById(R.id.landingLogonMobile).performClick();
        AppDriver.idle(1000);

        main.findViewById(R.id.simLoginButton).performClick();
        AppDriver.idle(1000);
        // The app stays on the mobile login screen and shows the WifiDialog.
        assertEquals(R.id.mobileLoginFragment, destination(main));
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("WifiDialog"));

        // Once on mobile data, the same button completes the sign-in and opens mobile home.
        network(main, NetworkCapabilities.TRANSPORT_CELLULAR);
        main.findViewById(R.id.simLoginButton).performClick();
        assertEquals(R.id.mobileHomeFragment, destinationOnce(main, R.id.mobileHomeFragment));
    }
}
