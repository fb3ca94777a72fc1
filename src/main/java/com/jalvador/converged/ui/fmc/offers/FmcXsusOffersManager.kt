/*
 * Chooses which upsell offer cards, if any, to add to the user's notification list, and records
 * dismissals so later choices skip them. setUp stores the two account flags and takes one of two
 * paths. One path picks one offer from a single list, gated by one counter and date. The other
 * picks up to one offer from each of two fixed lists, each gated by its own counter and dismissal
 * date. Every choice reads state kept in the injected preferences: a per-offer dismissed flag,
 * app-open counters, the first-open date and per-stack dismissal dates, which
 * markFmcXsusOfferAsDismissed writes back; loadMaxDays and loadMaxTimes must run before setUp for
 * new limits to apply to that call.
 */
package com.jalvador.converged.ui.fmc.offers

import com.jalvador.converged.model.Notification
import com.jalvador.converged.ui.notifications.NotificationAction
import com.jalvador.converged.ui.notifications.NotificationManagerUtil
import com.jalvador.converged.util.IPreferenceUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit
import logging.Logger

/**
 * Holds no offer state of its own beyond the two limits and the flags from the latest setUp call;
 * everything else lives in sharedPreferences, so two instances over the same preferences see the
 * same dismissals.
 */
class FmcXsusOffersManager(
    private val sharedPreferences: IPreferenceUtils
) {

    /**
     * Limit in whole days, used both for the time since the app was first opened and for the time
     * since the last dismissal; replaced by loadMaxDays.
     */
    private var maxDays: Int = 30
    /**
     * Limit on the per-stack app-open counter; replaced by loadMaxTimes.
     */
    private var maxTimes: Int = 10

    /**
     * Landing page for each offer; an offer's URL is also how it is matched against cards already
     * on screen, so two offers sharing a URL would hide each other.
     */
    companion object {
        private const val FASTER_SPEED_OOMPH_URL =
            "https://www.provider.example/content/provider/dotcom/en/myapp/packages/faster-speeds-with-oomph.html?utm_source=convergedapp&utm_medium=mobile_app"
        private const val WATCH_SPORTS_OOMPH_UTL =
            "https://www.provider.example/content/provider/dotcom/en/myapp/packages/watch-sports-with-oomph.html?utm_source=convergedapp&utm_medium=mobile_app"
        private const val STAY_CONNECTED_OOMPH_URL =
            "https://www.provider.example/content/provider/dotcom/en/myapp/packages/stay-connected-with-oomph.html?utm_source=convergedapp&utm_medium=mobile_app"
        private const val GET_MOVIES_OOMPH_URL =
            "https://www.provider.example/content/provider/dotcom/en/myapp/packages/get-movies-with-oomph.html?utm_source=convergedapp&utm_medium=mobile_app"
        private const val ULTIMATE_OOMPH_URL =
            "https://www.provider.example/content/provider/dotcom/en/myapp/packages/ultimate-oomph-bundle.html?utm_source=convergedapp&utm_medium=mobile_app"
    }

    /**
     * Both flags are overwritten on every setUp call and read only by getArrayOfFmcXsusOffers, so
     * before the first setUp they hold their false defaults.
     */
    private var cableAccountWithTvProduct = false
    private var ultimateOomph = false


    /**
     * Starts a list over once its final offer is dismissed, by clearing every dismissed flag in
     * that list. For example, dismissing the movies offer, the last of the two STACK2 offers,
     * clears both STACK2 flags, while dismissing the sports offer clears nothing.
     */
    private fun checkToResetFmcXsusOffersArray(dismissedFlag: String, stackState: FmcXsusStackState) {
        val fmcXsusOffers: Array<FmcXsusOffer> = when (stackState) {
            // ONE_STACK offers only come from the single-list path, so that list is checked here.
            FmcXsusStackState.ONE_STACK -> createArrayOfFmcXsusOffersForCableAccountWithTvProduct()
            // STACK1 is checked against the ONE_STACK list; both lists use the same three flag
            // keys in the same order and end with the faster-speed flag, so this reset also clears
            // exactly the STACK1 offers.
            FmcXsusStackState.STACK1 -> createArrayOfFmcXsusOffersForCableAccountWithTvProduct()
            else -> createArrayOfFmcXsusOffersForOomphUser()
        }

        // Once the last offer of the list is dismissed, the whole list starts over
        if (dismissedFlag == fmcXsusOffers[fmcXsusOffers.size - 1].dismissedFlag) {
            for (fmcXsusOffer in fmcXsusOffers) {
                // Writing false reads the same as a missing key to the getBoolean(..., false)
                // checks in the selection methods.
                sharedPreferences.putBoolean(fmcXsusOffer.dismissedFlag, false)
            }
        }
    }

    /**
     * ultimateOomph is tested first, so it wins when both flags are true; its list is empty, so
     * the single-list path then finds no offer and setUp returns null.
     */
    private fun getArrayOfFmcXsusOffers(): Array<FmcXsusOffer> {
        return if (ultimateOomph)
            createArrayOfFmcXsusOffersForUltimateOomphUser()
        else if (cableAccountWithTvProduct)
            createArrayOfFmcXsusOffersForCableAccountWithTvProduct()
        else
            createArrayOfFmcXsusOffers()
    }

    /**
     * Returns the first offer in list order that is neither flagged dismissed nor already on
     * screen as a card with the same URL, or null when every offer is excluded. With the
     * three-offer cable list, if ultimate is dismissed and stay-connected is already displayed,
     * faster-speed is returned.
     */
    private fun getTheFollowingOfferToDisplay(currentlyDisplayedCards: List<Notification>): FmcXsusOffer? {
        for (fmcXsusOffer in getArrayOfFmcXsusOffers()) {
            val offerAlreadyShown = sharedPreferences.getBoolean(fmcXsusOffer.dismissedFlag, false)
            val offerAlreadyExist =
                currentlyDisplayedCards.any { existingOffer -> existingOffer.url == fmcXsusOffer.url }

            if (!offerAlreadyShown && !offerAlreadyExist)
                return fmcXsusOffer
        }
        return null
    }

    /**
     * Return the next offers for stack1 and stack2
     */
    private fun getTheFollowingOffersToDisplay(currentlyDisplayedCards: List<Notification>):
            Pair<FmcXsusOffer?, FmcXsusOffer?> {
        var fmcXsusOffer1: FmcXsusOffer? = null
        var fmcXsusOffer2: FmcXsusOffer? = null

        // Stack1 draws from the three offers marked STACK1 and stack2 from the two marked STACK2,
        // so each stack advances through its own list independently.
        val fmcXsusOffers1 = createArrayOfFmcXsusOffersForCableAccountWithTvProductForStack1()
        val fmcXsusOffers2 = createArrayOfFmcXsusOffersForOomphUserForStack2()
        // firstOrNull only serves to stop at the first match; its return value is discarded and
        // the match is captured by the assignment to fmcXsusOffer1.
        fmcXsusOffers1.firstOrNull { fmcXsusOffer ->
            val offerAlreadyShown = sharedPreferences.getBoolean(fmcXsusOffer.dismissedFlag, false)
            val offerAlreadyExist =
                currentlyDisplayedCards.any { existingOffer -> existingOffer.url == fmcXsusOffer.url }

            if (!offerAlreadyShown && !offerAlreadyExist) {
                fmcXsusOffer1 = fmcXsusOffer
                return@firstOrNull true
            }
            false
        }

        // Same selection for stack2, written to fmcXsusOffer2; a null half of the returned pair
        // means that stack has nothing left to show.
        fmcXsusOffers2.firstOrNull { fmcXsusOffer ->
            val offerAlreadyShown = sharedPreferences.getBoolean(fmcXsusOffer.dismissedFlag, false)
            val offerAlreadyExist =
                currentlyDisplayedCards.any { existingOffer -> existingOffer.url == fmcXsusOffer.url }

            if (!offerAlreadyShown && !offerAlreadyExist) {
                fmcXsusOffer2 = fmcXsusOffer
                return@firstOrNull true
            }
            false
        }

        return Pair(fmcXsusOffer1, fmcXsusOffer2)
    }

    /**
     * Zeroes the app-open counter that belongs to the given date key and stores the current epoch
     * milliseconds under that key, restarting both the open-count and the days-since-dismissal
     * measures for that stack. A key outside the three listed still gets the timestamp but resets
     * no counter.
     */
    private fun resetParametersToDisplayFmcXsusOffers(dateTheUserDismissedLastFmcOffer: String) {
        when (dateTheUserDismissedLastFmcOffer) {
            "DATE_THE_USER_DISMISSED_FMC_OFFER" -> sharedPreferences.putInt("TIMES_THE_USER_OPENS_THE_APP", 0)
            "DATE_THE_USER_DISMISSED_STACK1_FMC_OFFER" -> sharedPreferences.putInt("TIMES_THE_USER_OPENS_THE_APP_STACK1", 0)
            "DATE_THE_USER_DISMISSED_STACK2_FMC_OFFER" -> sharedPreferences.putInt("TIMES_THE_USER_OPENS_THE_APP_STACK2", 0)
        }

        sharedPreferences.putLong(
            dateTheUserDismissedLastFmcOffer,
            Calendar.getInstance().timeInMillis
        )
    }

    /**
     * Gate for the single-list path. Returns false when any of the three preference reads is null;
     * otherwise true once any limit is reached: opens at least maxTimes, or whole days since first
     * open or since the last dismissal at least maxDays. With limits 10 and 30, 4 opens, first
     * open 12 days ago and a dismissal 31 days ago gives true; 4 opens, 12 days and 5 days gives
     * false.
     */
    private fun shouldDisplayFmcXsusOffer(dateTheUserDismissedLastFmcOffer: String): Boolean {
        val timesUserOpensTheApp =
            sharedPreferences.getInt("TIMES_THE_USER_OPENS_THE_APP")
        val dateTheAppWasFirstOpened =
            sharedPreferences.getLong("DATE_THE_APP_WAS_FIRST_OPENED")
        val dateTheUserDismissedFmcXsusNotification =
            sharedPreferences.getLong(dateTheUserDismissedLastFmcOffer)

        return if (timesUserOpensTheApp == null ||
            dateTheAppWasFirstOpened == null ||
            dateTheUserDismissedFmcXsusNotification == null
        )
            false
        else {
            val daysSinceUserLaunchedAppForTheFirstTime = TimeUnit.MILLISECONDS.toDays(
                Calendar.getInstance().timeInMillis - dateTheAppWasFirstOpened
            )
            // A stored 0 means no dismissal time was recorded and counts as 0 days, so only the
            // counter and the first-open age can then open the gate. toDays truncates, so 47 hours
            // counts as 1 day.
            val daysSinceUserDismissedLastFmcOffer = if (dateTheUserDismissedFmcXsusNotification == 0L)
                0L else TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().timeInMillis - dateTheUserDismissedFmcXsusNotification)

            Logger.log(
                "timesUserOpensTheApp: $timesUserOpensTheApp/$maxTimes " +
                        "daysSinceUserLaunchedAppForTheFirstTime: $daysSinceUserLaunchedAppForTheFirstTime/$maxDays " +
                        "daysSinceUserDismissedLastFmcOffer: $daysSinceUserDismissedLastFmcOffer/$maxDays"
            )

            // Negated conjunction: the offer is held back only while every measure is still below
            // its limit. Days since first open only grows, so once it reaches maxDays this gate
            // stays open on every later call.
            !(timesUserOpensTheApp < maxTimes &&
                    daysSinceUserLaunchedAppForTheFirstTime.toInt() < maxDays &&
                    daysSinceUserDismissedLastFmcOffer.toInt() < maxDays)
        }
    }

    /**
     * Return true if the next offers for stack1 should be displayed
     */
    private fun shouldDisplayFmcXsusStack1Offers(dateTheUserDismissedLastFmcOffer: String): Boolean {
        // Same rule as shouldDisplayFmcXsusOffer, but counting opens under the stack1 counter key;
        // the first-open date is shared by all three gates.
        val timesUserOpensTheApp =
            sharedPreferences.getInt("TIMES_THE_USER_OPENS_THE_APP_STACK1")
        val dateTheAppWasFirstOpened =
            sharedPreferences.getLong("DATE_THE_APP_WAS_FIRST_OPENED")
        val dateTheUserDismissedFmcXsusNotification =
            sharedPreferences.getLong(dateTheUserDismissedLastFmcOffer)

        return if (timesUserOpensTheApp == null ||
            dateTheAppWasFirstOpened == null ||
            dateTheUserDismissedFmcXsusNotification == null
        )
            false
        else {
            val daysSinceUserLaunchedAppForTheFirstTime = TimeUnit.MILLISECONDS.toDays(
                Calendar.getInstance().timeInMillis - dateTheAppWasFirstOpened
            )
            val daysSinceUserDismissedLastFmcOffer = if (dateTheUserDismissedFmcXsusNotification == 0L)
                0L else TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().timeInMillis - dateTheUserDismissedFmcXsusNotification)

            Logger.log(
                "timesUserOpensTheApp stack1: $timesUserOpensTheApp/$maxTimes " +
                        "daysSinceUserLaunchedAppForTheFirstTime: $daysSinceUserLaunchedAppForTheFirstTime/$maxDays " +
                        "daysSinceUserDismissedLastFmcOffer: $daysSinceUserDismissedLastFmcOffer/$maxDays"
            )

            !(timesUserOpensTheApp < maxTimes &&
                    daysSinceUserLaunchedAppForTheFirstTime.toInt() < maxDays &&
                    daysSinceUserDismissedLastFmcOffer.toInt() < maxDays)
        }
    }

    /**
     * Return true if the next offers for stack2 should be displayed
     */
    private fun shouldDisplayFmcXsusStack2Offers(dateTheUserDismissedLastFmcOffer: String): Boolean {
        // Stack2 counterpart, reading its own open counter together with the stack2 dismissal date
        // passed in.
        val timesUserOpensTheApp =
            sharedPreferences.getInt("TIMES_THE_USER_OPENS_THE_APP_STACK2")
        val dateTheAppWasFirstOpened =
            sharedPreferences.getLong("DATE_THE_APP_WAS_FIRST_OPENED")
        val dateTheUserDismissedFmcXsusNotification =
            sharedPreferences.getLong(dateTheUserDismissedLastFmcOffer)

        return if (timesUserOpensTheApp == null ||
            dateTheAppWasFirstOpened == null ||
            dateTheUserDismissedFmcXsusNotification == null
        )
            false
        else {
            val daysSinceUserLaunchedAppForTheFirstTime = TimeUnit.MILLISECONDS.toDays(
                Calendar.getInstance().timeInMillis - dateTheAppWasFirstOpened
            )
            val daysSinceUserDismissedLastFmcOffer = if (dateTheUserDismissedFmcXsusNotification == 0L)
                0L else TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().timeInMillis - dateTheUserDismissedFmcXsusNotification)

            Logger.log(
                "timesUserOpensTheApp stack2: $timesUserOpensTheApp/$maxTimes " +
                        "daysSinceUserLaunchedAppForTheFirstTime: $daysSinceUserLaunchedAppForTheFirstTime/$maxDays " +
                        "daysSinceUserDismissedLastFmcOffer: $daysSinceUserDismissedLastFmcOffer/$maxDays"
            )

            !(timesUserOpensTheApp < maxTimes &&
                    daysSinceUserLaunchedAppForTheFirstTime.toInt() < maxDays &&
                    daysSinceUserDismissedLastFmcOffer.toInt() < maxDays)
        }
    }

    /**
     * True when any card already carries the FMC_OFFERS action; this matches by action only, not
     * by URL as the offer selection does.
     */
    fun checkFmcXsusOfferAlreadyExists(notifications: ArrayList<Notification>): Boolean {
        return notifications.any { notification ->
            notification.action == NotificationAction.FMC_OFFERS
        }
    }

    /**
     * Takes effect at the next gate check and is not range-checked; with 0, no non-negative day
     * count is below the limit, so the day conditions open every gate.
     */
    fun loadMaxDays(maxDays: Int) {
        this.maxDays = maxDays
    }

    /**
     * Takes effect at the next gate check; with 0, no non-negative open count is below the limit,
     * so every gate opens.
     */
    fun loadMaxTimes(maxTimes: Int) {
        this.maxTimes = maxTimes
    }

    /**
     * A null offer is ignored. The dismissed flag is set before checkToResetFmcXsusOffersArray
     * runs, so dismissing a list's last offer sets and then immediately clears all of that list's
     * flags, and the list starts again from its first offer once the gate reopens.
     */
    fun markFmcXsusOfferAsDismissed(fmcXsusOffer: FmcXsusOffer?) {
        if (fmcXsusOffer != null) {
            sharedPreferences.putBoolean(fmcXsusOffer.dismissedFlag, true)

            // ONE_STACK dismissals reset the single-list counter and date; STACK1 resets the
            // stack1 pair, and any other state, here STACK2, resets the stack2 pair.
            when (fmcXsusOffer.stackState) {
                FmcXsusStackState.ONE_STACK -> resetParametersToDisplayFmcXsusOffers(
                    "DATE_THE_USER_DISMISSED_FMC_OFFER"
                )

                FmcXsusStackState.STACK1 -> resetParametersToDisplayFmcXsusOffers(
                    "DATE_THE_USER_DISMISSED_STACK1_FMC_OFFER"
                )

                else -> resetParametersToDisplayFmcXsusOffers(
                    "DATE_THE_USER_DISMISSED_STACK2_FMC_OFFER"
                )
            }
            checkToResetFmcXsusOffersArray(fmcXsusOffer.dismissedFlag, fmcXsusOffer.stackState)
        }
    }

    /**
     * Returns the notifications to add, or null when nothing should be shown. The single-list path
     * runs whenever either flag is true; only when both are false does the two-stack path run.
     */
    fun setUp(
        cableAccountWithTvProduct: Boolean,
        ultimateOomph: Boolean,
        currentlyDisplayedCards: List<Notification>
    ): List<Notification>? {
        var fmcXsusOffer: FmcXsusOffer?

        this.cableAccountWithTvProduct = cableAccountWithTvProduct
        this.ultimateOomph = ultimateOomph

        return if (ultimateOomph || cableAccountWithTvProduct) {
            var notifications: List<Notification>? = null
            val displayFmcXsusOffer = shouldDisplayFmcXsusOffer(
                "DATE_THE_USER_DISMISSED_FMC_OFFER"
            )

            if (displayFmcXsusOffer) {
                fmcXsusOffer = getTheFollowingOfferToDisplay(currentlyDisplayedCards)
                fmcXsusOffer?.let {
                    notifications = NotificationManagerUtil.getFmcXsusOfferNotification(it)
                }
            }
            notifications
        } else {
            val displayFmcXsusOffer1 =
                shouldDisplayFmcXsusStack1Offers("DATE_THE_USER_DISMISSED_STACK1_FMC_OFFER")
            val displayFmcXsusOffer2 =
                shouldDisplayFmcXsusStack2Offers("DATE_THE_USER_DISMISSED_STACK2_FMC_OFFER")
            // Candidates are chosen before the gate results are applied, so an offer found for a
            // stack whose gate is closed is simply dropped.
            val twoFmcXsusOffers = getTheFollowingOffersToDisplay(currentlyDisplayedCards)

            // An offer is shown only if it was found and its own stack's gate is open, and a
            // two-card result is built only when both hold. For example, both offers found with
            // only stack2's gate open returns the stack2 notification alone; a single found offer
            // whose gate is closed falls through to the final null.
            if (twoFmcXsusOffers.first == null && twoFmcXsusOffers.second != null &&
                displayFmcXsusOffer2) {
                NotificationManagerUtil.getFmcXsusOfferNotification(twoFmcXsusOffers.second!!)
            } else if (twoFmcXsusOffers.first != null && twoFmcXsusOffers.second == null &&
                displayFmcXsusOffer1) {
                NotificationManagerUtil.getFmcXsusOfferNotification(twoFmcXsusOffers.first!!)
            } else if (twoFmcXsusOffers.first != null && twoFmcXsusOffers.second != null) {
                if (displayFmcXsusOffer1 && displayFmcXsusOffer2) {
                    NotificationManagerUtil.getFmcXsusOfferNotifications(
                        twoFmcXsusOffers.first!!,
                        twoFmcXsusOffers.second!!
                    )
                } else if (displayFmcXsusOffer1) {
                    NotificationManagerUtil.getFmcXsusOfferNotification(twoFmcXsusOffers.first!!)
                } else if (displayFmcXsusOffer2) {
                    NotificationManagerUtil.getFmcXsusOfferNotification(twoFmcXsusOffers.second!!)
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    private fun createArrayOfFmcXsusOffers(): Array<FmcXsusOffer> {
        return arrayOf(
            FmcXsusOffer(
                "DISMISSED_ULTIMATE_OOMPH_NOTIFICATION",
                ULTIMATE_OOMPH_URL,
                FmcXsusStackState.STACK1,
                NotificationAction.ULTIMATE_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_STAY_CONNECTED_OOMPH_NOTIFICATION",
                STAY_CONNECTED_OOMPH_URL,
                FmcXsusStackState.STACK1,
                NotificationAction.CONNECTED_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_FASTER_SPEED_OOMPH_NOTIFICATION",
                FASTER_SPEED_OOMPH_URL,
                FmcXsusStackState.STACK1,
                NotificationAction.FASTER_SPEED_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_WATCH_SPORTS_OOMPH_NOTIFICATION",
                WATCH_SPORTS_OOMPH_UTL,
                FmcXsusStackState.STACK2,
                NotificationAction.SPORTS_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_GET_MOVIES_OOMPH_NOTIFICATION",
                GET_MOVIES_OOMPH_URL,
                FmcXsusStackState.STACK2,
                NotificationAction.MOVIES_OOMPH
            )
        )
    }

    private fun createArrayOfFmcXsusOffersForUltimateOomphUser(): Array<FmcXsusOffer> {
        return arrayOf()
    }

    private fun createArrayOfFmcXsusOffersForUltimateOomphUserForStack2(): Array<FmcXsusOffer> {
        return arrayOf()
    }

    /**
     * Single-list offers; they reuse the same dismissed flag keys as the STACK1 list, so
     * dismissals carry over if an account moves between the single-list and two-stack paths.
     */
    private fun createArrayOfFmcXsusOffersForCableAccountWithTvProduct(): Array<FmcXsusOffer> {
        return arrayOf(
            FmcXsusOffer(
                "DISMISSED_ULTIMATE_OOMPH_NOTIFICATION",
                ULTIMATE_OOMPH_URL,
                FmcXsusStackState.ONE_STACK,
                NotificationAction.ULTIMATE_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_STAY_CONNECTED_OOMPH_NOTIFICATION",
                STAY_CONNECTED_OOMPH_URL,
                FmcXsusStackState.ONE_STACK,
                NotificationAction.CONNECTED_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_FASTER_SPEED_OOMPH_NOTIFICATION",
                FASTER_SPEED_OOMPH_URL,
                FmcXsusStackState.ONE_STACK,
                NotificationAction.FASTER_SPEED_OOMPH
            )
        )
    }

    private fun createArrayOfFmcXsusOffersForCableAccountWithTvProductForStack1(): Array<FmcXsusOffer> {
        return arrayOf(
            FmcXsusOffer(
                "DISMISSED_ULTIMATE_OOMPH_NOTIFICATION",
                ULTIMATE_OOMPH_URL,
                FmcXsusStackState.STACK1,
                NotificationAction.ULTIMATE_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_STAY_CONNECTED_OOMPH_NOTIFICATION",
                STAY_CONNECTED_OOMPH_URL,
                FmcXsusStackState.STACK1,
                NotificationAction.CONNECTED_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_FASTER_SPEED_OOMPH_NOTIFICATION",
                FASTER_SPEED_OOMPH_URL,
                FmcXsusStackState.STACK1,
                NotificationAction.FASTER_SPEED_OOMPH
            )
        )
    }

    /**
     * Array order is display order: sports is offered before movies, and movies being last is what
     * lets a movies dismissal restart the stack2 list.
     */
    private fun createArrayOfFmcXsusOffersForOomphUserForStack2(): Array<FmcXsusOffer> {
        return arrayOf(
            FmcXsusOffer(
                "DISMISSED_WATCH_SPORTS_OOMPH_NOTIFICATION",
                WATCH_SPORTS_OOMPH_UTL,
                FmcXsusStackState.STACK2,
                NotificationAction.SPORTS_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_GET_MOVIES_OOMPH_NOTIFICATION",
                GET_MOVIES_OOMPH_URL,
                FmcXsusStackState.STACK2,
                NotificationAction.MOVIES_OOMPH
            )
        )
    }

    /**
     * Same two offers and order as the stack2 list; checkToResetFmcXsusOffersArray uses it to
     * decide when the stack2 list starts over.
     */
    private fun createArrayOfFmcXsusOffersForOomphUser(): Array<FmcXsusOffer> {
        return arrayOf(
            FmcXsusOffer(
                "DISMISSED_WATCH_SPORTS_OOMPH_NOTIFICATION",
                WATCH_SPORTS_OOMPH_UTL,
                FmcXsusStackState.STACK2,
                NotificationAction.SPORTS_OOMPH
            ),
            FmcXsusOffer(
                "DISMISSED_GET_MOVIES_OOMPH_NOTIFICATION",
                GET_MOVIES_OOMPH_URL,
                FmcXsusStackState.STACK2,
                NotificationAction.MOVIES_OOMPH
            )
        )
    }
}
