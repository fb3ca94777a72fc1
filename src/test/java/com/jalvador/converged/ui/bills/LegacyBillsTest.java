/*
 * Checks the older bills screen, which the remote flag native_billing set to false puts on the
 * cable bottom bar: the latest bill's amount and status, then its direct debit details.
 */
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

/** With native billing off, the bills tab is the older screen: the latest bill, then its direct debit details. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBillsTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
        // Set before the app launches, so the bar's menu is built with the older screen's item.
        server.state.putRemoteConfig("native_billing", "false");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void latestBillThenDirectDebitDetails() throws Exception {
        // The item id is the older screen's, and openCableBills waits until the bar holds that
        // item.
        Activity main = BillsDriver.openCableBills(R.id.billsFragment);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£80.60") && text.contains("Paid"));
        // The direct debit page is expected to show the payer name and a masked account number.
        AppDriver.tap(main, R.id.viewDirectDebitButton);
        text = AppDriver.screenText(main);
        assertTrue(text, text.contains("A MORGAN") && text.contains("****5678"));
    }
}
