package com.jalvador.converged.ui.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** A pay as you go line signed in by its SIM tops up from the mobile home's balance with its card's code. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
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
    public void aTopUpWithTheCardsCodeRaisesTheBalance() {
        Activity main = openTopUp();
        AppDriver.tap(main, R.id.topUpPlus);
        assertTrue(AppDriver.screenText(main), AppDriver.screenText(main).contains("New balance: £18.50"));
        AppDriver.tap(main, R.id.topUpNextBtn);
        ((TextView) main.findViewById(R.id.cvvEditText)).setText("987");
        AppDriver.tap(main, R.id.purchaseNowBtn);
        assertEquals(1850, server.state.line("07700900010").get("balancePence").getAsInt());
        AppDriver.tap(main, R.id.dialogDoneButton); // the success dialog, back to the home
        AppDriver.idle(2000);
        assertTrue(AppDriver.screenText(main), AppDriver.screenText(main).contains("£18.50"));
    }

    @Test
    public void aPurchaseTappedBeforeTheCodeIsTypedLeavesTheCodeFieldUsable() {
        Activity main = openTopUp();
        AppDriver.tap(main, R.id.topUpPlus);
        AppDriver.tap(main, R.id.topUpNextBtn);
        AppDriver.tap(main, R.id.purchaseNowBtn); // no code typed yet: nothing is sent
        assertTrue(main.findViewById(R.id.cvvEditText).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.confirmCardProgress).getVisibility());
    }

    @Test
    public void aSecondTapOnPurchaseWhileTheTopUpRunsChargesOnce() {
        Activity main = openTopUp();
        AppDriver.tap(main, R.id.topUpNextBtn);
        ((TextView) main.findViewById(R.id.cvvEditText)).setText("987");
        View purchase = main.findViewById(R.id.purchaseNowBtn);
        purchase.performClick();
        if (purchase.isEnabled()) {
            purchase.performClick(); // a second tap reaches only an enabled button
        }
        AppDriver.idle(2000);
        assertEquals(1350, server.state.line("07700900010").get("balancePence").getAsInt());
    }

    /** Signs the line in by its SIM and opens the top-up amount screen from the home's balance. */
    private Activity openTopUp() {
        server.state.networkLine = "07700900010";
        Activity main = AppDriver.signInBySim(AppDriver.launchToLanding());
        AppDriver.tap(main, R.id.balanceClicker);
        AppDriver.tap(main, R.id.buttonConfirm);
        return main;
    }
}
