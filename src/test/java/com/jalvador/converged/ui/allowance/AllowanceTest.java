/*
 * Checks the data breakdown that a mobile home opens, against a fresh stub server on port 8089
 * whose state the tests read and seed. Each test signs in a mobile user, idles while the home
 * loads, and taps the data row. It then reads the screen text and taps views found by id or,
 * through withText, by text. A bought add-on is checked both on screen and in the server's record
 * of the line, and an add-on seeded in that record before sign-in shows its guidance.
 */
package com.jalvador.converged.ui.allowance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Http;
import stubserver.State;
import stubserver.StubServer;

/** The data allowance a mobile home's data row opens: the line's breakdown from the server, add-ons, family tabs. */
@RunWith(RobolectricTestRunner.class)
public class AllowanceTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the home's data row, as the user does to see the breakdown. */
    private static void openData(Activity main) {
        ((ViewGroup) main.findViewById(R.id.mobileDataRow)).getChildAt(0).performClick();
        // Gives the breakdown time to load after the click on the row's first child.
        AppDriver.idle(3000);
    }

    /**
     * Depth-first search in child order for the first TextView whose text starts with the prefix.
     * It returns null when nothing matches, so a caller that clicks the result fails with a
     * NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void addOnBoughtFromTheDataBreakdown() throws Exception {
        Activity main = AppDriver.signInMobile(AppDriver.launchToLanding(), "jamie.lee@example.com");
        AppDriver.idle(2000);
        openData(main);
        String text = AppDriver.screenText(main);
        // The label and its amount appear on consecutive lines of the screen text.
        assertTrue(text, text.contains("Data in plan\n1GB left of 5GB"));

        withText(main.getWindow().getDecorView(), "1GB Data Boost").performClick();
        AppDriver.idle(2000);
        AppDriver.tap(main, R.id.buyAddOnButton);
        // Reads the stub server's state, which shows that the purchase reached the server and was
        // not only shown on screen.
        assertEquals("DATA1GB", server.state.line("07700900010").getAsJsonArray("addons")
                .get(0).getAsJsonObject().get("offeringId").getAsString());
        text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Your add-on is on its way to 07700 900010."));
    }

    @Test
    public void infoIconExplainsTheAllowance() throws Exception {
        Activity main = AppDriver.signInMobile(AppDriver.launchToLanding(), "jamie.lee@example.com");
        AppDriver.idle(2000);
        openData(main);
        AppDriver.tap(main, R.id.imageInformation);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle);
        assertEquals("Data in your plan", title.getText().toString());
    }

    @Test
    public void familyTabShowsTheMembersData() throws Exception {
        Activity main = AppDriver.signInMobile(AppDriver.launchToLanding(), "sam.taylor@example.com");
        AppDriver.idle(2000);
        RadioGroup numbers = main.findViewById(R.id.pickerList);
        // This user has several numbers, so the radio button is picked by its tag rather than its
        // position before the picker's login and OK.
        numbers.check(numbers.findViewWithTag("07700900001").getId());
        AppDriver.tap(main, R.id.pickerLoginButton);
        AppDriver.tap(main, R.id.okBtn);
        openData(main);

        AppDriver.tap(main, R.id.accountPicker);
        ((TabLayout) main.findViewById(R.id.famPlanDrawerTabLayout)).getTabAt(1).select();
        AppDriver.idle(2000);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Jo\nTotal Data\n512MB left of 10GB"));
    }

    @Test
    public void dataAddOnShowsTheDataGuidance() throws Exception {
        // Seeded before sign-in and dated today, so the add-on is already on the server when the
        // app loads the line.
        server.state.line("07700900010").getAsJsonArray("addons")
                .add(Http.obj("offeringId", "DATA1GB", "date", State.today().toString()));
        Activity main = AppDriver.signInMobile(AppDriver.launchToLanding(), "jamie.lee@example.com");
        AppDriver.idle(2000);
        openData(main);
        String text = AppDriver.screenText(main);
        // The expected text stops before the renewal date, which is left unchecked.
        assertTrue(text, text.contains("Data beyond your allowance costs \u00a33.00 until your allowance renews on "));
    }
}
