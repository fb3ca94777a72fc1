/*
 * Tests the help tab of a signed-in cable account against a StubServer on port 8089. Remote config
 * values put on the server switch between the help tab and the help-journey page: help_fp_enabled
 * turns the latter on, and help_tiles replaces its tile list. openHelp signs in and selects the
 * helpFragment tab, while the help-journey tests select helpJourney themselves. Assertions read
 * the whole screen's text, the navigation destination, or the WebView's last loaded URL, which
 * shows how a tile's link is turned into the page the app opens.
 */
package com.jalvador.converged.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The help tab's topics and FAQs, the Oomph FAQ, and the eCare sign-in help link. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Started in start() and stopped in stop(), so a remote config value put in one test goes with
     * its own server instance.
     */
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        // Stopping frees port 8089 for the next test's start().
        server.stop();
    }

    @Test
    public void helpTopicOpensItsFaqSection() throws Exception {
        Activity main = openHelp();
        AppDriver.tap(main, R.id.broadbandLayout);
        String topic = AppDriver.screenText(main);
        // Passing the screen text as the assertion message shows what was on screen when a check
        // fails.
        assertTrue(topic, topic.contains("Broadband help") && topic.contains("Slow broadband"));

        ((RecyclerView) main.findViewById(R.id.helpCatsRecycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The text is read from whatever activity AppDriver.follow returns for main after the
        // first category row is clicked.
        String faq = AppDriver.screenText(AppDriver.follow(main));
        // The checked text names the FAQ section id, so the test pins which section opened, not
        // only that one did.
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
        // No sign-in happens here: the ecareHelp deep link is delivered to the landing screen
        // itself.
        Activity main = AppDriver.launchToLanding();
        AppDriver.deliver(main, new Intent(Intent.ACTION_VIEW, Uri.parse("vmconvapp://ecareHelp")));
        // The second of idle time gives the link's screen time to show before its text is read.
        AppDriver.idle(1000);
        assertTrue(AppDriver.screenText(main).contains("I've forgotten my password"));
    }

    @Test
    public void newHelpPageShowsRemoteTilesAndNotification() throws Exception {
        // The flag must be on the server before sign-in, so the cable bar offers helpJourney
        // rather than helpFragment.
        server.state.putRemoteConfig("help_fp_enabled", "true");
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        ((BottomNavigationView) main.findViewById(R.id.cableBottomNav)).setSelectedItemId(R.id.helpJourney);
        AppDriver.idle(2000);
        // The cable tiles and notification of the remote config; the mobile ones are left out.
        String text = AppDriver.screenText(main);
        // The cable tiles and the cable notification show, while the mobile tile text is absent.
        assertTrue(text, text.contains("Broadband") && text.contains("View your bill") && text.contains("Planned work tonight"));
        assertFalse(text, text.contains("Top up"));
        // The signed-in cable account, from the dashboard
        assertTrue(text, text.contains("123456789"));

        // Closing the notification hides its whole section, not just the close icon.
        AppDriver.tap(main, R.id.closeIcon);
        assertEquals(View.GONE, main.findViewById(R.id.notificationBarInfoSection).getVisibility());

        ((RecyclerView) main.findViewById(R.id.tiles)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.idle(2000);
        // A tile whose action is webview opens the web container destination inside the app.
        assertEquals(R.id.webContainerFragment,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        // Compare the next test. Here the loaded URL carries src=app followed by
        // &softcableID=123456789, while a link with no query gets ?softcableID=123456789 as its
        // only query.
        assertEquals("http://127.0.0.1:8089/web/help/broadband?src=app&softcableID=123456789", url);
    }

    @Test
    public void newHelpTileWithoutAQueryGetsTheAccountIdAsItsQuery() throws Exception {
        server.state.putRemoteConfig("help_fp_enabled", "true");
        // This tile list holds one cable Broadband tile with an analytics tag and a link with no
        // query.
        server.state.putRemoteConfig("help_tiles", "{\"main_topics\": [{\"user\": \"cable\", \"name\": \"Broadband\", "
                + "\"icon\": \"ic_broadband\", \"action\": \"webview\", \"link\": \"http://127.0.0.1:8089/web/help/broadband\", "
                + "\"gatag\": \"Help_Broadband\"}], \"popular_topics\": []}");
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        ((BottomNavigationView) main.findViewById(R.id.cableBottomNav)).setSelectedItemId(R.id.helpJourney);
        AppDriver.idle(2000);
        ((RecyclerView) main.findViewById(R.id.tiles)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.idle(2000);
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8089/web/help/broadband?softcableID=123456789", url);
    }

    @Test
    public void newHelpPageShowsTheErrorScreenWhenATileHasNoAnalyticsTag() throws Exception {
        server.state.putRemoteConfig("help_fp_enabled", "true");
        // The only tile here lacks a gatag field, so no tile is clicked: the page goes to the
        // error screen as soon as it loads.
        server.state.putRemoteConfig("help_tiles", "{\"main_topics\": [{\"user\": \"cable\", \"name\": \"Broadband\", "
                + "\"icon\": \"ic_broadband\", \"action\": \"webview\", \"link\": \"http://127.0.0.1:8089/web/help?a=1\"}], \"popular_topics\": []}");
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        ((BottomNavigationView) main.findViewById(R.id.cableBottomNav)).setSelectedItemId(R.id.helpJourney);
        AppDriver.idle(2000);
        // The general API error destination is expected in place of the help page.
        assertEquals(R.id.generalApiErrorFragment,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertTrue(AppDriver.screenText(main).contains("Try again"));
    }

    /**
     * Selects the helpFragment tab, then idles two seconds so it can load before the caller reads
     * it.
     */
    private static Activity openHelp() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        ((BottomNavigationView) main.findViewById(R.id.cableBottomNav)).setSelectedItemId(R.id.helpFragment);
        AppDriver.idle(2000);
        return main;
    }
}
