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

/** From the plan tab: change plan, pick an offering, confirm it; the server then holds the new plan for the line. */
@RunWith(RobolectricTestRunner.class)
public class PlanChangeTest {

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
