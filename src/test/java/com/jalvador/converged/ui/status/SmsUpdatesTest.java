/*
 * Drives the app through AppDriver against a StubServer that is started before each test and
 * stopped after it, with a cable account signed in and the services status screen opened. The
 * first test turns on the SMS switch, types a number and enables updates, then reads the
 * subscription the server recorded for the account. The second test posts a NO_INTERNET error onto
 * the refresh-token LiveData and taps the dialog's button. It then checks that the status
 * dashboard value has been replaced by a new object.
 */
package com.jalvador.converged.ui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import stubserver.StubServer;

/** From the cable home's status link: the open outage, and its SMS updates switch subscribing a number on the server. */
@RunWith(RobolectricTestRunner.class)
public class SmsUpdatesTest {

    private StubServer server;

    @Before
    public void startServer() {
        // Every start here is paired with the stop in stopServer, so each test gets its own stub
        // and the port is released before the next test starts one.
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void smsSwitchSubscribesTheNumber() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.servicesStatus);
        // The outage text shows the screen loaded the account's open outage; the subscription
        // checked below must carry that outage's id, OUT7001.
        assertTrue(AppDriver.screenText(main).contains("Broadband fault in your area"));

        ((CompoundButton) main.findViewById(R.id.smsSwitch)).setChecked(true);
        // Gives the switch's effect time to settle before the number field and the enable button
        // are used.
        AppDriver.idle(1000);
        ((EditText) main.findViewById(R.id.mobilePhoneNumber)).setText("07700900123");
        AppDriver.tap(main, R.id.enableSMSButton);

        // Reads the subscription from the stub's state, not the screen, so the check sees what
        // reached the server; get(0) throws if the array is empty, which fails the test when
        // nothing was subscribed.
        JsonObject subscription = server.state.accountByLogin("alex.morgan@example.com")
                .getAsJsonArray("smsSubscriptions").get(0).getAsJsonObject();
        assertEquals("OUT7001", subscription.get("eventId").getAsString());
        assertEquals("07700900123", subscription.get("mobileNumber").getAsString());
    }

    /** The token refresh finds no connection; retry signs in again, and the status is then asked for again. */
    @Test
    public void retriedSignInAsksForTheStatusAgain() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.servicesStatus);
        AppDriver.storeFreshCableCode(main, server.baseUrl(), "alex.morgan@example.com");
        MainActivityViewModel model = ((MainActivity) main).getViewModel();
        // Kept so the final check can compare by reference: assertNotSame passes only once a new
        // object is posted, even if its contents equal the old one.
        Object shown = model.getStatusFragmentDashboardData().getValue();
        // The error is set directly instead of coming from a failed call; the lenient Gson parse
        // fills only errorCode, leaving the other ErrorResponse fields at their defaults.
        model.getRefreshTokenLiveData().setValue(Resource.Companion.error(new Gson().fromJson("{errorCode:'NO_INTERNET'}", ErrorResponse.class)));
        AppDriver.idle(1000);
        AppDriver.tap(main, R.id.dialogButton);
        // The longer wait lets the retried sign-in and the second status request complete before
        // the dashboard value is read.
        AppDriver.idle(3000);
        assertNotSame(shown, model.getStatusFragmentDashboardData().getValue());
    }
}
