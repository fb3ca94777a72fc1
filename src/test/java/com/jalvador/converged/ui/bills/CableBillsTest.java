package com.jalvador.converged.ui.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The native bills tab (the flag's default) of a cable account, each job from a signed-in home. */
@RunWith(RobolectricTestRunner.class)
public class CableBillsTest {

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

    /** The latest bill's status, its breakdown and its PDF, from the server. */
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

    /** Previous bills lists the server's statements; tapping one downloads its PDF. */
    @Test
    public void previousBillDownloadsItsPdf() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        AppDriver.tap(main, R.id.previousBillsButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("£80.60") && text.contains("£83.57") && text.contains("£105.00"));
        BillsDriver.tapRow(main, 2, R.id.itemBillHistory);
        String pdf = BillsDriver.lastDownload(main);
        assertTrue(pdf, pdf.matches(server.baseUrl() + "/web/bill\\?statement=\\d{6}"));
    }

    /** Upcoming charges totals the calls on the latest statement; the calls row opens each call. */
    @Test
    public void upcomingCallsOpenTheirDetail() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        AppDriver.tap(main, R.id.upcomingChargesButton);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("Calls\n£0.60"));
        BillsDriver.tapRow(main, 0, R.id.itemChargeType);
        text = AppDriver.screenText(main);
        assertTrue(text, text.contains("07700900555"));
    }

    /** The banner shows the broadband data of the value statement and opens best bits. */
    @Test
    public void bannerOpensBestBits() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        assertTrue(AppDriver.screenText(main).contains("412\nGB downloaded"));
        AppDriver.tap(main, R.id.cardViewDynamicBanner);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("412 GB") && text.contains("Broadband") && text.contains("TV"));
    }

    /** A pull to refresh on best bits reaches every tab: the TV tab then shows the new usage. */
    @Test
    public void bestBitsRefreshReachesEveryTab() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        AppDriver.tap(main, R.id.cardViewDynamicBanner);
        server.state.accountByLogin("alex.morgan@example.com").getAsJsonArray("valueStatement").get(1)
                .getAsJsonObject().getAsJsonArray("usage").get(0).getAsJsonObject().addProperty("value", "120");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeToRefreshLayout))).onRefresh();
        AppDriver.idle(2000);
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("TV".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        AppDriver.idle(500);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("120 hours"));
    }

    /** An account's first, unpaid bill: the first-bill notice shows once, then Make a payment opens the bill's payment page. */
    @Test
    public void firstBillNoticeThenPayment() throws Exception {
        JsonObject account = server.state.accountByLogin("alex.morgan@example.com");
        account.addProperty("billsShown", 1);
        account.addProperty("paidUpToMonthsAgo", 1);
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        // The first-bill notice is up: its button closes it.
        AppDriver.tap(main, R.id.dialogButton);
        shadowOf(main.getApplication()).clearNextStartedActivities();
        AppDriver.tap(main, R.id.quickButtonPayment);
        Intent page = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/web/payment", page.getData().toString().replaceAll("\\?.*", ""));
    }

    /** A PDF download that fails: the completion broadcast shows the error, and the next status poll does not crash. */
    @Test
    public void failedPdfDownloadShowsTheErrorOnce() throws Exception {
        Activity main = BillsDriver.openCableBills(R.id.cableBillsFragment);
        AppDriver.tap(main, R.id.quickButtonViewPDF);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = shadowOf(downloads).getRequestCount() - 1;
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppDriver.idle(1000);
        // The poller's check two seconds after the download started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.idle(1000);
        // The broadcast's context is the application, so the error is a toast; the app is still up.
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
