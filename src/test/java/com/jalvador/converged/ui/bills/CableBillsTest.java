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

/** The native bills screen (the flag's default): the latest bill's status, its breakdown and its PDF, from the server. */
@RunWith(RobolectricTestRunner.class)
public class CableBillsTest {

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
    public void latestBillShowsItsStatusBreakdownAndPdf() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        assertTrue(AppDriver.screenText(main).contains("Paid"));
        AppDriver.tap(main, R.id.showBreakdownLabel);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Broadband 500\n£45.0") && text.contains("TV 200\n£28.0"));
        AppDriver.tap(main, R.id.quickButtonViewPDF);
        String pdf = BillsDriver.lastDownload(main);
        assertTrue(pdf, pdf.matches(server.baseUrl() + "/web/bill\\?statement=\\d{6}"));
    }
}
