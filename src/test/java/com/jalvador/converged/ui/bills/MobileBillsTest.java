package com.jalvador.converged.ui.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.ui.plan.dialogs.PlanChangeSuccessDialogFragment;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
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
            System.clearProperty("stub.accessTokenSeconds");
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

    /** The server refuses the app's token once: the bill history renews it, asks again and lists the server's bills, not the cached ones. */
    @Test
    public void historyAfterARefusedTokenListsTheServersBills() throws Exception {
        System.setProperty("stub.accessTokenSeconds", "3");
        Activity main = BillsDriver.openMobileTab(R.id.mobileBillsFragment);
        // The app forgets its token's expiry, so it takes the token for valid and learns of the expiry from the server's 401.
        JalvaDorApp.getInstance().getDependencyInjector().getPreferencesUtils().putLong("MOBILE_EXPIRED_IN", 0);
        Thread.sleep(3500);
        server.state.accountByLogin("sam.taylor@example.com").addProperty("billsShown", 1);
        AppDriver.tap(main, R.id.previousBillsButton);
        RecyclerView bills = main.findViewById(R.id.recyclerView);
        assertEquals(AppDriver.screenText(main), 2, bills.getAdapter().getItemCount());
    }

    /** The customer holds two financial accounts: the picker lists both; picking the second shows its latest bill. */
    @Test
    public void pickedFinancialAccountShowsItsBill() throws Exception {
        Activity main = BillsDriver.openMobileTab(R.id.mobileBillsFragment);
        AppDriver.tap(main, R.id.textFinancialAccount);
        ViewGroup accounts = main.findViewById(R.id.linearAccountNumbers);
        String text = AppDriver.screenText(main);
        assertTrue(text, accounts.getChildCount() == 2 && text.contains("AC3001") && text.contains("AC3003"));
        accounts.getChildAt(1).performClick();
        AppDriver.idle(4000);
        assertEquals("AC3003", ((TextView) main.findViewById(R.id.textFinancialAccount)).getText().toString());
        assertEquals(AppDriver.screenText(main), "£30.00", ((TextView) main.findViewById(R.id.billAmount)).getText().toString());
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
        Fragment success = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SuccessDialogFragment\n");
        assertEquals("Plan changed", ((TextView) success.requireView().findViewById(R.id.dialogTitle)).getText().toString());
    }

    @Test
    public void planChangedOpenOnARotationShowsTheSameText() {
        DialogFragment shown = AppDriver.recreatedWith(new PlanChangeSuccessDialogFragment("Plan changed", new SpannableString("Your new plan starts on 1 June"), "Okay", null));
        assertEquals("Plan changed", ((TextView) shown.getDialog().findViewById(R.id.dialogTitle)).getText().toString());
    }

    /** Recent charges total this period's use; a charge opens its detail. */
    @Test
    public void recentChargeOpensItsDetail() throws Exception {
        Activity main = BillsDriver.openMobileTab(R.id.mobileBillsFragment);
        AppDriver.tap(main, R.id.recentChargesButton);
        assertEquals("£4.50", ((TextView) main.findViewById(R.id.textBillAmount)).getText().toString());
        RecyclerView days = main.findViewById(R.id.recyclerView);
        View charge = ((RecyclerView) days.getChildAt(0).findViewById(R.id.chargeDetailsRecyclerView)).getChildAt(0);
        String type = ((TextView) charge.findViewById(R.id.textDescription)).getText().toString();
        charge.performClick();
        AppDriver.idle(2000);
        assertEquals(type, ((TextView) main.findViewById(R.id.tvMbTypeContent)).getText().toString());
    }

    /** Upcoming charges give the plan's monthly charge, not yet billed. */
    @Test
    public void upcomingChargesTotalThePlan() throws Exception {
        Activity main = BillsDriver.openMobileTab(R.id.mobileBillsFragment);
        AppDriver.tap(main, R.id.upcomingChargesButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£20.00"));
    }

    /** The plan's total cost opens its breakdown: the plan, the family saving, the extras. */
    @Test
    public void costBreakdownOfThePlan() throws Exception {
        Activity main = BillsDriver.openMobileTab(R.id.mobilePlanFragment);
        AppDriver.tap(main, R.id.totalCostOverlay);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£10.00 CR") && text.contains("£4.50\nTotal\n£14.50"));
    }

    /** The plan tab logs each of the line's plan types (SIM only, contract, term), not only the last. */
    @Test
    public void planTabLogsEachPlanType() throws Exception {
        BillsDriver.openMobileTab(R.id.mobilePlanFragment);
        StringBuilder types = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            Matcher type = Pattern.compile("Mobile_Plan_Type=(\\w+)").matcher(item.msg);
            if (type.find()) types.append(type.group(1)).append(' ');
        }
        assertTrue(types.toString(), types.toString().contains("Mobile_Plan_SIMO ") && types.toString().contains("Mobile_Plan_SIMO_12months_or_longer "));
    }

    /** The offerings are still listed after reviewing one and coming back, each time. */
    @Test
    public void offeringsStayListedAfterReviewAndBack() throws Exception {
        Activity main = BillsDriver.openMobileTab(R.id.mobilePlanFragment);
        AppDriver.tap(main, R.id.changePlanLayout);
        AppDriver.tap(main, R.id.upgradeDataButton);
        for (int i = 0; i < 2; i++) {
            AppDriver.tap(main, R.id.choosePlanButton);
            ((MainActivity) main).navController.navigateUp();
            AppDriver.idle(2000);
        }
        RecyclerView plans = main.findViewById(R.id.recyclerViewPlans);
        assertTrue(AppDriver.screenText(main), plans.getAdapter().getItemCount() > 0);
    }
}
