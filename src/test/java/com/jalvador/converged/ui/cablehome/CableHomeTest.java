/*
 * Signs in to a cable account on a stub server and checks the home screen. It covers the greeting
 * and account number, where the greeting graphic sits, and the screens reached from the broadband
 * row, the account number and the streaming button. It also checks that a dashboard load error
 * shows a warning and that retrying clears it. A new server is started and stopped around each
 * test, and each test signs in again from the landing screen.
 */
package com.jalvador.converged.ui.cablehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.model.ErrorResponse;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The cable home after a sign-in: the account from the server, and the screens its rows lead to. */
@RunWith(RobolectricTestRunner.class)
public class CableHomeTest {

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
     * Shared sign-in. The extra idle gives the home time to load the account before a test reads
     * the screen.
     */
    private static Activity signIn() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.idle(2000);
        return main;
    }

    @Test
    public void homeShowsTheAccountsProducts() throws Exception {
        Activity main = signIn();
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Hello Alex") && text.contains("Account number 123456789"));
        // The greeting graphic must have a width and lie inside the animated background on screen.
        Rect greeting = AppDriver.screenRect(main.findViewById(R.id.cableEmoji));
        assertTrue(greeting.toShortString(), greeting.width() > 0
                && AppDriver.screenRect(main.findViewById(R.id.animationBackground)).contains(greeting));
    }

    @Test
    public void serviceRowOpensItsPackagePage() throws Exception {
        Activity main = signIn();
        AppDriver.tap(main, R.id.broadbandLine);
        assertTrue(AppDriver.screenText(main).contains("Your Broadband package"));
        // The package page is expected in the in-app web view, at the server's package path for
        // the account's broadband product.
        assertEquals(server.baseUrl() + "/web/package-P100501",
                shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void accountNumberOpensTheAccountDetails() throws Exception {
        Activity main = signIn();
        AppDriver.tap(main, R.id.accountNumber);
        assertEquals("123456789", ((TextView) main.findViewById(R.id.detailsAccValue)).getText().toString());
        assertEquals("21", ((TextView) main.findViewById(R.id.detailsAreaValue)).getText().toString());
    }

    @Test
    public void streamingServicesOpenTheManagePage() throws Exception {
        // Set before sign-in, so the home's first load sees the section turned on.
        server.state.putRemoteConfig("svod360_home_section", "true");
        Activity main = signIn();
        AppDriver.tap(main, R.id.tv360Button);
        AppDriver.tap(main, R.id.button);
        // The manage page opens outside the app, so the test looks for the started intent instead
        // of a screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getDataString(), opened.getDataString().contains("manage-streaming-services"));
    }

    /** The account finds no connection; retry signs in again, and the home then loads the account again. */
    @Test
    public void retriedSignInReloadsTheHome() throws Exception {
        Activity main = signIn();
        // Stores a fresh sign-in code, so the retry can sign in again against the server.
        AppDriver.storeFreshCableCode(main, server.baseUrl(), "alex.morgan@example.com");
        MainActivityViewModel model = ((MainActivity) main).getViewModel();
        // Pushes a NO_INTERNET error straight into the view model's dashboard data. This is what
        // the home does when the account fails to load.
        model.getDashboardAndBillData().setValue(Resource.Companion.error(new Gson().fromJson("{errorCode:'NO_INTERNET'}", ErrorResponse.class)));
        AppDriver.idle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewBillsApiErrorWarning).getVisibility());
        // The warning dialog's button retries the sign-in.
        AppDriver.tap(main, R.id.dialogButton);
        AppDriver.idle(3000);
        // The warning is expected to hide again once the home reloads the account.
        assertEquals(View.GONE, main.findViewById(R.id.viewBillsApiErrorWarning).getVisibility());
    }
}
