/*
 * Decides when to show the rating prompt, keeping its state in IPreferenceUtils: home-load dates
 * from the last 30 days, a pending flag, a do-not-ask-until time in milliseconds, and the dates
 * the prompt was shown within the past year. homeLoaded records the dates,
 * validateMobilePromptRules sets pending once 12 have accumulated, showPrompt displays
 * MobileAppRatingFragment and clears pending, and the fragment calls snoozeFor. The companion
 * holds the instance the fragment reads, plus per-process flags.
 */
package com.jalvador.converged.ui.apprating

import analytics.events.AnalyticsTracker
import androidx.fragment.app.FragmentActivity
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * MobileRatingManager - class for displaying app rating screen.
 */
class MobileRatingManager(prefs: IPreferenceUtils) {

    private var preferenceUtils = prefs

    /**
     * Stores an absolute deadline: for example, 30 days adds 30 × 86,400,000 = 2,592,000,000 ms to
     * the current time.
     */
    private fun doNotShowAgainFor(days: Int) {
        preferenceUtils.putLong("RATING_DONT_ASK_AGAIN_UNTIL",
                Date().time + (days.toLong() * 24 * 60 * 60 * 1000))
    }

    fun appPromptIsPending() : Boolean {
        return preferenceUtils.getBoolean("RATING_PROMPT_PENDING")
    }

    /**
     * Clears the history and the pending flag, so 12 fresh home loads are needed before the prompt
     * can be pending again.
     */
    fun errorSeen() {
        AnalyticsTracker.logDynatraceAction("mobile.rating.errorreset", null)
        preferenceUtils.putDateArray("MOBILE_RATING_DATES_HOME_LOADED", ArrayList())
        preferenceUtils.putBoolean("RATING_PROMPT_PENDING", false)
    }

    fun homeLoaded() {
        // The flag lives in the companion and is never reset here, so at most one date is recorded
        // per process.
        if (!homeLoadedThisSession) {
            homeLoadedThisSession = true
            val date = Date()
            val doNotAskUntilDate = preferenceUtils.getLong("RATING_DONT_ASK_AGAIN_UNTIL") ?: 0L
            // While a snooze is active, home loads are not counted at all.
            if (date.time >= doNotAskUntilDate) {
                val events = preferenceUtils.getDateArray("MOBILE_RATING_DATES_HOME_LOADED")
                events.add(date)
                val eventsFiltered = ArrayList<Date>()
                // Keeps only dates strictly newer than 30 days before now; the date just added
                // always survives, while one exactly 30 days old is dropped.
                events.forEachIndexed { _, dt ->
                    if (dt.time > date.time - (30L * 24 * 60 * 60 * 1000)) {
                        eventsFiltered.add(dt)
                    }
                }
                preferenceUtils.putDateArray("MOBILE_RATING_DATES_HOME_LOADED", eventsFiltered)
            }
        }
    }

    fun showPrompt(activity: FragmentActivity) {
        val promptPending = preferenceUtils.getBoolean("RATING_PROMPT_PENDING")
        val sessions = preferenceUtils.getDateArray("RATINGS_SHOWN_THIS_YEAR")
        val doNotAskUntilDate = preferenceUtils.getLong("RATING_DONT_ASK_AGAIN_UNTIL") ?: 0L

        Logger.log("Mobile Rating Manager -> Do not ask until ${Date(doNotAskUntilDate)}")

        // The prompt needs a pending flag, an expired snooze, and no earlier display in this
        // process.
        if (promptPending && Date().time >= doNotAskUntilDate && !dialogShownOnCurrentSession) {
            val dialog = MobileAppRatingFragment()
            // Showing after the state has been saved would throw. When the show is skipped, the
            // bookkeeping below still runs.
            if (!activity.supportFragmentManager.isDestroyed &&
                    !activity.supportFragmentManager.isStateSaved
            ) {
                dialog.show(activity.supportFragmentManager, appRatingPromptTag)
            }
            AnalyticsTracker.logDynatraceAction("mobile.rating.display", null)

            // Store session
            dialogShownOnCurrentSession = true
            sessions.add(Date())
            val cal = GregorianCalendar()
            cal.time = Date()
            // Calendar arithmetic keeps the one-year cutoff correct across leap years.
            cal.add(Calendar.YEAR, -1)
            val oneYearAgo = cal.time
            val sessionsInLastYear = ArrayList<Date>()
            sessions.forEach{ date ->
                if(date.compareTo(oneYearAgo) > 0) {
                    sessionsInLastYear.add(date)
                }
            }
            preferenceUtils.putDateArray("RATINGS_SHOWN_THIS_YEAR", ArrayList(sessionsInLastYear))
            preferenceUtils.putBoolean("RATING_PROMPT_PENDING", false)
        }
    }

    fun snoozeFor(days: Int) {
        AnalyticsTracker.logDynatraceAction("mobile.rating.snooze", null)
        doNotShowAgainFor(days)
        // A 30-day snooze keeps the history, while longer snoozes wipe it so counting restarts
        // afterward.
        if (days > 30) {
            preferenceUtils.putDateArray("MOBILE_RATING_DATES_HOME_LOADED", ArrayList())
        }
    }

    fun validateMobilePromptRules() {
        val events = preferenceUtils.getDateArray("MOBILE_RATING_DATES_HOME_LOADED")
        Logger.log("Mobile Rating Manager -> Number of home visits - ${events.size}")
        // Counts the list as it was last pruned by homeLoaded.
        if (events.size >= 12) {
            preferenceUtils.putBoolean("RATING_PROMPT_PENDING", true)
        }
    }

    companion object {
        /**
         * Null until assigned; MobileAppRatingFragment reads it when the fragment is constructed.
         */
        var instance: MobileRatingManager? = null
        var homeLoadedThisSession = false

        val appRatingPromptTag = "APP_RATING_PROMPT"
        val appRatingFeedbackTag = "APP_RATING_FEEDBACK"
        var dialogShownOnCurrentSession = false
    }
}
