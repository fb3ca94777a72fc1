package com.jalvador.converged.ui.fmc.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvador.converged.model.Notification;
import com.jalvador.converged.ui.notifications.NotificationAction;
import com.jalvador.converged.util.PreferenceUtils;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cross-sell offer cards: when each stack may show one, and what a dismissal restarts. */
@RunWith(RobolectricTestRunner.class)
public class FmcXsusOffersTest {

    private PreferenceUtils prefs;
    private FmcXsusOffersManager offers;

    @Before
    public void setUp() {
        prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        // First opened five days ago, ten visits on each count: the visit limit is reached.
        prefs.putLong("DATE_THE_APP_WAS_FIRST_OPENED", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5));
        for (String stack : new String[] {"", "_STACK1", "_STACK2"}) {
            prefs.putInt("TIMES_THE_USER_OPENS_THE_APP" + stack, 10);
        }
        prefs.putLong("DATE_THE_USER_DISMISSED_FMC_OFFER", 0L);
        prefs.putLong("DATE_THE_USER_DISMISSED_STACK1_FMC_OFFER", 0L);
        prefs.putLong("DATE_THE_USER_DISMISSED_STACK2_FMC_OFFER", 0L);
        offers = new FmcXsusOffersManager(prefs);
    }

    @Test
    public void eachStackOffersItsNextCardOnceTheAppHasBeenUsedEnough() {
        List<Notification> cards = offers.setUp(false, false, List.of());
        assertEquals(2, cards.size());
        assertEquals(NotificationAction.ULTIMATE_OOMPH, cards.get(0).getEventType());
        assertEquals(NotificationAction.SPORTS_OOMPH, cards.get(1).getEventType());

        // Too few visits, too recent a first visit: nothing shows.
        prefs.putInt("TIMES_THE_USER_OPENS_THE_APP_STACK1", 2);
        prefs.putInt("TIMES_THE_USER_OPENS_THE_APP_STACK2", 2);
        assertNull(offers.setUp(false, false, List.of()));
    }

    @Test
    public void dismissingTheSecondStacksCardsRestartsThatStackOnly() {
        Notification sports = offers.setUp(false, false, List.of()).get(1);
        offers.markFmcXsusOfferAsDismissed(sports.getXsusOffer());
        // The second stack waits again; the first still offers its card.
        List<Notification> cards = offers.setUp(false, false, List.of());
        assertEquals(1, cards.size());
        assertEquals(NotificationAction.ULTIMATE_OOMPH, cards.get(0).getEventType());

        prefs.putInt("TIMES_THE_USER_OPENS_THE_APP_STACK2", 10);
        Notification movies = offers.setUp(false, false, List.of()).get(1);
        assertEquals(NotificationAction.MOVIES_OOMPH, movies.getEventType());
        offers.markFmcXsusOfferAsDismissed(movies.getXsusOffer());

        // The second stack's visits and date restart; the single stack's count is untouched, and
        // after its last card the second stack's cards may all come round again.
        assertEquals(0, (int) prefs.getInt("TIMES_THE_USER_OPENS_THE_APP_STACK2"));
        assertEquals(10, (int) prefs.getInt("TIMES_THE_USER_OPENS_THE_APP"));
        assertTrue(prefs.getLong("DATE_THE_USER_DISMISSED_STACK2_FMC_OFFER") > 0L);
        assertFalse(prefs.getBoolean("DISMISSED_WATCH_SPORTS_OOMPH_NOTIFICATION", false));
    }

    @Test
    public void singleStackCardCanBeDismissedAfterTheAccountBecomesUltimate() {
        // The card came from the single list; by the time it is dismissed the account has Ultimate Oomph.
        Notification ultimate = offers.setUp(true, false, List.of()).get(0);
        assertNull(offers.setUp(false, true, List.of()));
        offers.markFmcXsusOfferAsDismissed(ultimate.getXsusOffer());
        assertTrue(prefs.getBoolean("DISMISSED_ULTIMATE_OOMPH_NOTIFICATION", false));
        assertEquals(0, (int) prefs.getInt("TIMES_THE_USER_OPENS_THE_APP"));
    }
}
