package com.jalvador.converged.ui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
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
        assertTrue(AppDriver.screenText(main).contains("Broadband fault in your area"));

        ((CompoundButton) main.findViewById(R.id.smsSwitch)).setChecked(true);
        AppDriver.idle(1000);
        ((EditText) main.findViewById(R.id.mobilePhoneNumber)).setText("07700900123");
        AppDriver.tap(main, R.id.enableSMSButton);

        JsonObject subscription = server.state.accountByLogin("alex.morgan@example.com")
                .getAsJsonArray("smsSubscriptions").get(0).getAsJsonObject();
        assertEquals("OUT7001", subscription.get("eventId").getAsString());
        assertEquals("07700900123", subscription.get("mobileNumber").getAsString());
    }
}
