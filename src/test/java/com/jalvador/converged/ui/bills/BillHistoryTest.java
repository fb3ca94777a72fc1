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

/** Previous bills lists the server's statements; tapping one downloads its PDF. */
@RunWith(RobolectricTestRunner.class)
public class BillHistoryTest {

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
    public void previousBillDownloadsItsPdf() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        AppDriver.tap(main, R.id.previousBillsButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£80.60") && text.contains("£83.57") && text.contains("£105.00"));
        BillsDriver.tapRow(main, 2, R.id.itemBillHistory);
        String pdf = BillsDriver.lastDownload(main);
        assertTrue(pdf, pdf.matches(server.baseUrl() + "/web/bill\\?statement=\\d{6}"));
    }
}
