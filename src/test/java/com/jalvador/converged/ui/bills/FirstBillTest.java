package com.jalvador.converged.ui.bills;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** An account's first, unpaid bill: the first-bill notice shows once, then Make a payment opens the bill's payment page. */
@RunWith(RobolectricTestRunner.class)
public class FirstBillTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
        JsonObject account = server.state.accountByLogin("alex.morgan@example.com");
        account.addProperty("billsShown", 1);
        account.addProperty("paidUpToMonthsAgo", 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstBillNoticeThenPayment() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        // The first-bill notice is up: its button closes it.
        AppDriver.tap(main, R.id.dialogButton);
        shadowOf(main.getApplication()).clearNextStartedActivities();
        AppDriver.tap(main, R.id.quickButtonPayment);
        Intent page = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/web/payment", page.getData().toString().replaceAll("\\?.*", ""));
    }
}
