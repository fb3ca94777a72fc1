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

/** The mobile bills tab shows the family plan's latest bill; its bill history downloads a bill's PDF. */
@RunWith(RobolectricTestRunner.class)
public class MobileBillsTest {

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
    public void latestBillThenHistoryPdf() throws Exception {
        Activity main = BillsDriver.openMobileTab(R.id.mobileBillsFragment);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£34.00"));
        AppDriver.tap(main, R.id.previousBillsButton);
        BillsDriver.tapRow(main, 1, R.id.itemBillHistory);
        String pdf = BillsDriver.lastDownload(main);
        assertTrue(pdf, pdf.matches(server.baseUrl() + "/mobile/bills/FA3001-\\d{6}/document"));
    }
}
