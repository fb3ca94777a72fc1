package com.jalvador.converged.ui.bills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory;
import java.io.IOException;
import java.lang.reflect.Field;

/** The bill tests' common steps: a cable sign-in from the app's start, then the bills tab of the bottom bar. */
final class BillsDriver {

    private BillsDriver() {
    }

    /**
     * A new app process: the view model factories keep the first view model they build for the
     * process, so one left by an earlier test's app (its repositories, its server's token) goes.
     */
    private static void newProcess() {
        MainViewModelFactory.INSTANCE.setMainViewModelInstance(null);
        try {
            for (String[] kept : new String[][] {{"CableBillsViewModelFactory", "instance"},
                    {"BillsViewModelFactory", "billsViewModelInstance"}}) {
                Field field = Class.forName("com.jalvador.converged.ui.bills.cable.viewmodel." + kept[0])
                        .getDeclaredField(kept[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in to the cable account and opens the bills tab ({@code item}: the bar item the app's flag puts there). */
    static Activity openCableBills(int item) throws IOException {
        newProcess();
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.idle(3000);
        BottomNavigationView bar = main.findViewById(R.id.cableBottomNav);
        for (int i = 0; i < 20 && bar.getMenu().findItem(item) == null; i++) {
            AppDriver.idle(500);
        }
        if (bar.getMenu().findItem(item) == null) {
            throw new AssertionError("no bills item in the bar: " + AppDriver.screenText(main));
        }
        bar.setSelectedItemId(item);
        AppDriver.idle(4000);
        return main;
    }

    /** Signs in to the family account's bill payer (07700900001) and opens {@code item} of the mobile bar. */
    static Activity openMobileTab(int item) throws IOException {
        newProcess();
        Activity main = AppDriver.signInMobile(AppDriver.launchToLanding(), "sam.taylor@example.com");
        AppDriver.idle(2000);
        RadioGroup numbers = main.findViewById(R.id.pickerList);
        numbers.check(numbers.findViewWithTag("07700900001").getId());
        AppDriver.tap(main, R.id.pickerLoginButton);
        AppDriver.idle(3000);
        ((BottomNavigationView) main.findViewById(R.id.mobileBottomNav)).setSelectedItemId(item);
        AppDriver.idle(4000);
        return main;
    }

    /** Taps the view {@code id} of row {@code index} of the screen's list. */
    static void tapRow(Activity main, int index, int id) {
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(index).findViewById(id).performClick();
        AppDriver.idle(3000);
    }

    /** The address of the last download the app handed to the download manager. */
    static String lastDownload(Activity main) {
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        int count = shadowOf(downloads).getRequestCount();
        return count == 0 ? null : shadowOf(shadowOf(downloads).getRequest(count - 1)).getUri().toString();
    }
}
