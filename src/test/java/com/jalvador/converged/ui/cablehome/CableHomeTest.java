package com.jalvador.converged.ui.cablehome;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** After a cable sign-in the home greets the account holder and shows the account number, both from the server. */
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

    @Test
    public void homeShowsTheAccountsProducts() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.idle(3000);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Hello Alex") && text.contains("Account number 123456789"));
    }
}
