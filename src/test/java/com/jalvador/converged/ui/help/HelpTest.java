package com.jalvador.converged.ui.help;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The help tab's topics and FAQs, the Oomph FAQ, and the eCare sign-in help link. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(8089);
        // A new app process: the main view model, which the app keeps for its process, starts empty.
        MainViewModelFactory.INSTANCE.setMainViewModelInstance(null);
    }

    @After
    public void stop() {
        server.stop();
        MainViewModelFactory.INSTANCE.setMainViewModelInstance(null);
    }

    @Test
    public void helpTopicOpensItsFaqSection() throws Exception {
        Activity main = openHelp();
        AppDriver.tap(main, R.id.broadbandLayout);
        String topic = AppDriver.screenText(main);
        assertTrue(topic, topic.contains("Broadband help") && topic.contains("Slow broadband"));

        ((RecyclerView) main.findViewById(R.id.helpCatsRecycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        String faq = AppDriver.screenText(AppDriver.follow(main));
        assertTrue(faq, faq.contains("FAQ section FAQ-BROADBAND-HELP"));
    }

    @Test
    public void oomphCustomerReadsTheOomphFaq() throws Exception {
        // The account's broadband package is one of the Oomph packages.
        server.state.putRemoteConfig("oomph_packages", "P100501");
        Activity main = openHelp();
        AppDriver.tap(main, R.id.viewFmcCableInfo);
        String text = AppDriver.screenText(main);
        assertTrue(text, text.contains("How Oomph works") && text.contains("Your SIMs"));
    }

    @Test
    public void ecareHelpLinkOpensSignInHelp() throws Exception {
        Activity main = AppDriver.launchToLanding();
        AppDriver.deliver(main, new Intent(Intent.ACTION_VIEW, Uri.parse("vmconvapp://ecareHelp")));
        AppDriver.idle(1000);
        assertTrue(AppDriver.screenText(main).contains("I've forgotten my password"));
    }

    private static Activity openHelp() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        ((BottomNavigationView) main.findViewById(R.id.cableBottomNav)).setSelectedItemId(R.id.helpFragment);
        AppDriver.idle(2000);
        return main;
    }
}
