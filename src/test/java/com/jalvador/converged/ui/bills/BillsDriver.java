package com.jalvador.converged.ui.bills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import java.io.IOException;

/** The bill tests' common steps: a cable sign-in from the app's start, then the bills tab of the bottom bar. */
final class BillsDriver {

    private BillsDriver() {
    }

    /** Signs in to the cable account and opens the bills tab ({@code item}: the bar item the app's flag puts there). */
    static Activity openCableBills(int item) throws IOException {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        // The bar gets its menu once the sign-in is through and the remote config answered: wait for that.
        BottomNavigationView bar = main.findViewById(R.id.cableBottomNav);
        for (long end = System.currentTimeMillis() + 60_000; (bar.getVisibility() != View.VISIBLE
                || bar.getMenu().findItem(item) == null) && System.currentTimeMillis() < end; ) {
            AppDriver.idle(200);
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
