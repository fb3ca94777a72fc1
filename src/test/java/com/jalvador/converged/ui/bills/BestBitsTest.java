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

/** The bills screen's banner shows the broadband data of the value statement and opens best bits. */
@RunWith(RobolectricTestRunner.class)
public class BestBitsTest {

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
    public void bannerOpensBestBits() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        assertTrue(AppDriver.screenText(main).contains("412\nGB downloaded"));
        AppDriver.tap(main, R.id.cardViewDynamicBanner);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("412 GB") && text.contains("Broadband") && text.contains("TV"));
    }
}
