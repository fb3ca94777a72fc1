package com.jalvador.converged.ui.bills;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** Upcoming charges totals the calls on the latest statement; the calls row opens each call. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingChargesTest {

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
    public void callsOpenTheirDetail() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        AppDriver.tap(main, R.id.upcomingChargesButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Calls\n£0.60"));
        BillsDriver.tapRow(main, 0, R.id.itemChargeType);
        text = AppDriver.screenText(main);
        assertTrue(text, text.contains("07700900555"));
    }
}
