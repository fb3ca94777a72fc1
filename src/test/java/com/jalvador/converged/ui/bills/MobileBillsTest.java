package com.jalvador.converged.ui.bills;

import static org.junit.Assert.assertEquals;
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

/** The mobile bills and plan tabs of the family plan's bill payer, each job from a signed-in home. */
@RunWith(RobolectricTestRunner.class)
public class MobileBillsTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        try {
            AppDriver.closeApp();
        } finally {
            server.stop();
        }
    }

    /** The bills tab shows the latest bill; its bill history downloads a bill's PDF. */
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

    /** From the plan tab: change plan, pick an offering, confirm it; the server then holds the new plan for the line. */
    @Test
    public void chosenPlanIsHeldByTheServer() throws Exception {
        Activity main = BillsDriver.openMobileTab(R.id.mobilePlanFragment);
        assertTrue(AppDriver.screenText(main).contains("30GB Family Plan"));
        AppDriver.tap(main, R.id.changePlanLayout);
        AppDriver.tap(main, R.id.upgradeDataButton);
        String offers = AppDriver.screenText(main);
        AppDriver.tap(main, R.id.choosePlanButton);
        AppDriver.tap(main, R.id.confirmationButton);
        assertEquals(offers + "\n" + AppDriver.screenText(main), "PLAN100",
                server.state.line("07700900001").get("pendingTariffId").getAsString());
    }
}
