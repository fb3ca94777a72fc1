/*
 * Runs one end-to-end test on the first line of a two-number mobile account: it raises the spend
 * cap by one step, turns roaming off and renames the account. Each change is checked against the
 * stub server's line JSON. servicesOfFirstLine and the view-tree searches titled and find are
 * package-visible statics that MobileProfileTest reuses.
 */
package com.jalvador.converged.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.util.PreferenceUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The services tab of a signed-in mobile line: its spend cap, roaming and (profile tab) account name, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class MobileServicesTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in to the two-number account, picks 07700900001 and opens its services tab. */
    static Activity servicesOfFirstLine() throws Exception {
        Activity main = AppDriver.launchToLanding();
        // This line's rolled-over data was seen a moment ago, so the home asks nothing on the way.
        new PreferenceUtils(main).putLong("LAST_SEEN_ROLLOVER", System.currentTimeMillis());
        AppDriver.signInMobile(main, "sam.taylor@example.com");
        // Polls for the number picker up to 50 times at 200 ms, about ten seconds; if it never
        // shows, the next line fails on a null group.
        for (int i = 0; i < 50 && main.findViewById(R.id.pickerList) == null; i++) {
            AppDriver.idle(200);
        }
        RadioGroup numbers = main.findViewById(R.id.pickerList);
        // Each radio button is tagged with its number, so the button is found by its tag and
        // checked by its id.
        numbers.check(numbers.findViewWithTag("07700900001").getId());
        AppDriver.tap(main, R.id.pickerLoginButton);
        AppDriver.idle(2000);
        ((BottomNavigationView) main.findViewById(R.id.mobileBottomNav)).setSelectedItemId(R.id.mobileServicesFragment);
        AppDriver.idle(3000);
        return main;
    }

    /**
     * Reads the field from the server's live line each time it is called, so it always reflects
     * the latest tap.
     */
    private String line(String field) {
        return server.state.line("07700900001").get(field).getAsString();
    }

    /** Spend cap, roaming and account name in one sign-in (a second mobile sign-in in one test class found no number picker). */
    @Test
    public void theLinesCapRoamingAndNameAreChangedAndKept() throws Exception {
        Activity main = servicesOfFirstLine();
        // Before the change the cap is £20 with £15.50 left, which means £4.50 has been spent.
        assertTrue(AppDriver.screenText(main).contains("£15.50 left of £20"));
        AppDriver.tap(main, R.id.changeCapButton);
        AppDriver.tap(main, R.id.specificRadio);
        AppDriver.tap(main, R.id.dialogButton);
        AppDriver.tap(main, R.id.spendCapPlus);
        AppDriver.tap(main, R.id.setSpendCapBtn);
        // One plus step takes the cap from £20 to £25, which the server stores in pence as 2500.
        assertEquals("2500", line("spendCapPence"));
        AppDriver.tap(main, R.id.dialogDoneButton);
        AppDriver.idle(2000);
        // The spend stays at £4.50, so £20.50 is left of the new £25.
        assertTrue(AppDriver.screenText(main).contains("£20.50 left of £25"));

        titled(main.getWindow().getDecorView(), "Roaming").performClick(); // opens the roaming row
        AppDriver.idle(1000);
        AppDriver.tap(main, R.id.roamingSwitch);
        AppDriver.tap(main, R.id.dialogButton); // the warning's "Turn off roaming"
        assertEquals("DISABLED", line("roaming"));
        AppDriver.tap(main, R.id.buttonOkay);

        // Tab 1 is the profile tab, which holds the account name.
        find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(1).select();
        AppDriver.idle(2000);
        AppDriver.tap(main, R.id.accountNameButton);
        ((TextView) main.findViewById(R.id.accountNameInput)).setText("Work phone");
        AppDriver.tap(main, R.id.nameConfirmBtn);
        assertEquals("Work phone", line("username"));
    }

    /**
     * Searches the tree depth first, parent before children, for a TextView whose whole text
     * equals the given text, and returns the first match or null.
     */
    static View titled(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = titled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first search by type; the root itself is returned if it matches, and null
     * means no view of that type exists.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
