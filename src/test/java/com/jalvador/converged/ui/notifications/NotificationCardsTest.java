/*
 * Tests the card lists that NotificationManagerUtil builds, calling its list builders directly
 * without any screen and passing a PreferenceUtils backed by the Robolectric application. setUp
 * runs before every test and writes the preferences the builders read: a cable account flag, a
 * signed-in number, and the current time under the app promotion dismissal key. Each test feeds
 * one account state into a builder and checks the result. The actions helper reduces the result to
 * its actions so that assertEquals checks both which cards appear and their order.
 */
package com.jalvador.converged.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvador.converged.model.Notification;
import com.jalvador.converged.model.NotificationJson;
import com.jalvador.converged.util.PreferenceUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which carousel cards the home screens get for the account's state, and how dismissals keep them away. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCardsTest {

    /**
     * The shared singleton, so every test calls the same instance; only prefs is rebuilt in setUp.
     */
    private final NotificationManagerUtil cards = NotificationManagerUtil.INSTANCE;
    private PreferenceUtils prefs;

    @Before
    public void setUp() {
        prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        prefs.putBoolean("ADDED_CABLE_ACCOUNT", true);
        prefs.putString("ECARE_OAUTH_MSISDN", "07700900001");
        // Stamped with the current time; none of the exact lists asserted below contains an app
        // promotion card.
        prefs.putLong("DISMISSED_APP_PROMOTION_NOTIFICATION_TIMESTAMP", System.currentTimeMillis());
    }

    /**
     * Keeps the input order and maps one to one, so an empty list gives an empty list and
     * assertEquals on the result also checks card order.
     */
    private static List<NotificationAction> actions(List<Notification> list) {
        List<NotificationAction> result = new ArrayList<>();
        for (Notification n : list) result.add(n.getAction());
        return result;
    }

    @Test
    public void contractCardsFollowTheSpendCapAndDataState() {
        // A spend cap of REACHED gives the reached card in place of the warning, and a BalanceType
        // of WARNING gives the low-data card instead of the zero-data one.
        List<NotificationAction> reached = actions(cards.getContractMobileHomeScreenNotifications(
                prefs, SpendCapType.REACHED, BalanceType.WARNING, false, false));
        assertTrue(reached.contains(NotificationAction.SPENDCAPREACHED));
        assertFalse(reached.contains(NotificationAction.SPENDCAPWARNING));
        assertTrue(reached.contains(NotificationAction.DATALOWWARNING));
        assertFalse(reached.contains(NotificationAction.DATAZERO));

        // With the fourth argument true, the spend-cap warning is left out even though the cap is
        // WARNING, and the whole list is exactly SECURITYLOCK then DATAZERO.
        List<NotificationAction> excluded = actions(cards.getContractMobileHomeScreenNotifications(
                prefs, SpendCapType.WARNING, BalanceType.REACHED, true, false));
        assertFalse(excluded.contains(NotificationAction.SPENDCAPWARNING));
        assertEquals(List.of(NotificationAction.SECURITYLOCK, NotificationAction.DATAZERO), excluded);

        // A dismissed card stays away; the one for the other state is unaffected.
        prefs.actionNotification(NotificationAction.DATALOWWARNING);
        // The same WARNING balance that gave DATALOWWARNING above no longer gives it once that
        // action has been recorded in prefs.
        assertFalse(actions(cards.getContractMobileHomeScreenNotifications(
                prefs, SpendCapType.NONE, BalanceType.WARNING, false, false)).contains(NotificationAction.DATALOWWARNING));
    }

    @Test
    public void payAsYouGoCardsFollowTheBalance() {
        // For pay-as-you-go, the balance card comes first and SECURITYLOCK second, and a different
        // BalanceType swaps only the first card.
        assertEquals(List.of(NotificationAction.BALANCEREACHED, NotificationAction.SECURITYLOCK),
                actions(cards.getPaygMobileHomeScreenNotifications(prefs, BalanceType.REACHED)));
        assertEquals(List.of(NotificationAction.BALANCENOCARDWARNING, NotificationAction.SECURITYLOCK),
                actions(cards.getPaygMobileHomeScreenNotifications(prefs, BalanceType.WARNING_NO_CARD)));
    }

    @Test
    public void dismissedOfferCardsComeBackOnlyAfterTheirDays() {
        long day = TimeUnit.DAYS.toMillis(1);
        // Each key matches an offer id below and holds the time it was dismissed: one, eight and
        // 400 days ago.
        prefs.putLong("recent", System.currentTimeMillis() - day);
        prefs.putLong("old", System.currentTimeMillis() - 8 * day);
        prefs.putLong("forever", System.currentTimeMillis() - 400 * day);
        // Traced through the asserts: "recent" (1 day against 7) stays hidden, "old" (8 days
        // against 7) returns, "forever" with 0 stays hidden after 400 days, and the undismissed
        // referral with false is shown.
        List<NotificationJson> json = List.of(
                new NotificationJson("recent", true, "http://offer/1", 7),
                new NotificationJson("old", true, "http://offer/2", 7),
                new NotificationJson("forever", true, "http://offer/3", 0),
                new NotificationJson("cable_refer", false, "http://offer/4", 0));

        List<Notification> shown = cards.mapToNotificationOffers(prefs, json);

        assertEquals(2, shown.size());
        // Survivors keep their input order, so the returned offer is first and the referral
        // second.
        assertEquals("http://offer/2", shown.get(0).getUrl());
        assertEquals(14, shown.get(0).getPriority());
        // The referral is matched by its mapped event type rather than by URL, and the mapper
        // gives it priority 13 against 14 for the URL offer.
        assertEquals(NotificationAction.REFER_FRIEND, shown.get(1).getEventType());
        assertEquals(13, shown.get(1).getPriority());
    }
}
