/*
 * Checks how the cable bill screen's view model turns a dashboard and bill into a UI state, by
 * feeding it hand-written JSON instead of a server. Each test builds a DashboardAndBill with Gson,
 * hands it to the view model as a successful Resource, and reads the UI state back straight away.
 * Some cases also parse the same bill into a BillResponse and ask for its payment status, so that
 * the newer view model and the older bill logic are checked against the same expected value. One
 * case changes the default locale and restores it in a finally block, because the locale is shared
 * by all tests in the JVM.
 */
package com.jalvador.converged.ui.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.model.ErrorCode;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.cable.bill.BillResponse;
import com.jalvador.converged.model.cable.home.DashboardAndBill;
import com.jalvador.converged.model.cable.user.Dashboard;
import com.jalvador.converged.ui.bills.cable.bills.BillState;
import com.jalvador.converged.ui.bills.cable.bills.CableBillsUiState;
import com.jalvador.converged.ui.bills.cable.bills.CableBillsViewModel;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cable bill screen's state, from the dashboard and bill the app loaded. */
@RunWith(RobolectricTestRunner.class)
public class CableBillStateTest {

    /**
     * A dashboard whose account has status 'A'. Cases that only vary the bill put it first. Names
     * are unquoted and strings use single quotes, which Gson's lenient reading accepts.
     */
    private static final String ACTIVE = "dashboard:{DashboardResponse:{success:{accountDetails:{statusCode:'A'}}}}";
    /**
     * A fresh view model for each test, so no state carries over from one case to the next.
     */
    private CableBillsViewModel model;

    @Before
    public void setUp() {
        AppDriver.startProviders();
        // Built only for what its constructor sets up; the instance is not kept.
        new RemoteConfigHelper();
        model = new CableBillsViewModel(JalvaDorApp.getInstance().getDependencyInjector());
    }

    /**
     * Wraps the fragment in braces to make one object, so a caller passes just
     * "dashboard:…,billResponse:…". The state is read straight after the setter, which means the
     * test expects the setter to have updated it by then.
     */
    private CableBillsUiState stateFor(String json) {
        model.setBillState(Resource.Companion.success(new Gson().fromJson("{" + json + "}", DashboardAndBill.class)));
        return model.getUiState().getValue();
    }

    private BillState billStateFor(String bill) {
        // The cast throws ClassCastException if the view model chose any state other than
        // UpdateBillState, and that failure is what flags a wrong branch.
        return ((CableBillsUiState.UpdateBillState) stateFor(ACTIVE + ",billResponse:" + bill)).getBillState();
    }

    @Test
    public void partPaidAndOverdueBills() {
        // A bill of 45.00 with a payment of 20.0 is expected to be PartPaid, with 45.00 − 20.0 =
        // 25.0 still owing.
        BillState partPaid = billStateFor(
                "{customerStatementList:[{latestBillAmount:'45.00',latestBillDateStr:'08 Dec',paymentList:{amount:{amount:20.0}}}]}");
        assertTrue(partPaid instanceof BillState.PartPaid);
        assertEquals(25.0, partPaid.getAmount(), 0.001);
        // The same 45.00 bill with 45.0 in arrears is expected to be Overdue.
        assertTrue(billStateFor("{accountBalance:{amountInArrears:45.0},"
                + "customerStatementList:[{latestBillAmount:'45.00',latestBillDateStr:'08 Dec'}]}") instanceof BillState.Overdue);
    }

    /** A payment sent as a credit (negative) that clears the bill is paid, on this screen and on the older bills screen. */
    @Test
    public void billClearedByANegativePaymentIsPaid() {
        String json = "{customerStatementList:[{latestBillAmount:'45.00',paymentList:{amount:{amount:-45.0}}}]}";
        // The payment is −45.0 against a 45.00 bill. The test expects the sign to be ignored, so
        // the bill counts as cleared.
        assertTrue(billStateFor(json) instanceof BillState.Paid);
        BillResponse bill = new Gson().fromJson(json, BillResponse.class);
        assertEquals(BillResponse.BILL_PAYMENT_STATUS.PAID,
                bill.getBillPaymentStatus(bill.getCustomerStatementList().get(0), null).getStatus());
    }

    /** Suspended over the credit limit on a device with a comma decimal separator: both screens get the minimum payment. */
    @Test
    public void minimumPaymentUnderACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // Under Locale.GERMANY the decimal separator is a comma, so any amount parsed or formatted
        // with the default locale would go wrong here.
        Locale.setDefault(Locale.GERMANY);
        try {
            String dashboard = "{DashboardResponse:{success:{accountDetails:{accountSuspended:true,statusCode:'A'}}}}";
            String json = "{creditDetails:{creditLimit:'1000',shadowCreditLimit:'800',availableCreditLimit:'-50',"
                    + "isUsageOverCreditLimit:true},customerStatementList:[{latestBillAmount:'45.00'}]}";
            BillState state = ((CableBillsUiState.UpdateBillState) stateFor("dashboard:" + dashboard + ",billResponse:" + json)).getBillState();
            // The cast doubles as a check that the suspended, over-limit account gives the
            // SuspendedOverCredit state.
            assertEquals(251.0, ((BillState.SuspendedOverCredit) state).getSecondAmount(), 0.001);
            BillResponse bill = new Gson().fromJson(json, BillResponse.class);
            // The older path needs the dashboard passed separately, so it is parsed on its own
            // into a Dashboard.
            assertEquals(251.0, bill.getBillPaymentStatus(bill.getCustomerStatementList().get(0),
                    new Gson().fromJson(dashboard, Dashboard.class)).getAdditionalAmount(), 0.001);
        } finally {
            // Restored even when an assertion fails, so later tests don't run under the German
            // locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void noBillsUnavailableAndBillErrors() {
        // A first account with nothing billed yet.
        assertSame(CableBillsUiState.NoBills.INSTANCE,
                stateFor(ACTIVE + ",billResponse:{customerStatementList:[{latestBillAmount:'0.00'}]}"));
        // The bill service answered with a fault and no statements.
        assertEquals(new CableBillsUiState.BillUnavailable(true),
                stateFor(ACTIVE + ",billResponse:{customerStatementList:[],failure:{}}"));
        // No bill at all for a disconnected account: the screen is told the account's status.
        CableBillsUiState error = stateFor("dashboard:{DashboardResponse:{success:{accountDetails:{statusCode:'F'}}}}");
        // consume() hands over the one-shot event's content, which is expected to be the account's
        // status code.
        assertEquals("F", ((CableBillsUiState.BillError) error).getEvent().consume());
    }

    @Test
    public void payAndViewBillBeforeTheBillSummaryArrivesShowTheGenericError() {
        // No bill state has been set, so there is no summary to pay from. Both actions are
        // expected to give a GENERIC error event.
        model.makePayment();
        assertEquals(ErrorCode.GENERIC,
                ((CableBillsUiState.Error) model.getUiState().getValue()).getErrorResponse().consume().getErrorCode());
        model.viewBillPDF();
        assertEquals(ErrorCode.GENERIC,
                ((CableBillsUiState.Error) model.getUiState().getValue()).getErrorResponse().consume().getErrorCode());
    }
}
