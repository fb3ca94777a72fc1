/*
 * Decides when the cable app-rating prompt may appear, keeping its state in preferences plus a few
 * process-wide flags in the companion. homeLoaded records at most one home visit per session,
 * validateCablePromptRules turns the visit history into a pending flag, and checkShowPrompt calls
 * showPrompt only while that flag is set and fewer than three prompts fall within the past year.
 * showPrompt also honours the snooze deadline written by snoozeFor, the once-per-session flag and
 * the suspended flag. The companion flags are shared by all instances for the life of the process.
 */
package com.jalvador.converged.ui.apprating

import analytics.events.AnalyticsTracker
import androidx.fragment.app.FragmentActivity
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class CableRatingManager(
    prefs: IPreferenceUtils
) {

    private var preferenceUtils: IPreferenceUtils = prefs

    companion object {

        val appRatingPromptTag = "CABLE_APP_RATING_PROMPT"
        val appRatingFeedbackTag = "CABLE_APP_RATING_FEEDBACK"

        const val numVisits = 5
        const val minDays = 30
        const val maxDays = 90
        const val perYear = 3

        /**
         * Set true by showPrompt and never cleared in this class, so showPrompt passes this check
         * only once per process.
         */
        var dialogShownOnCurrentSession: Boolean = false
        var homeLoadedThisSession: Boolean = false
        var suspended = false

        var instance: CableRatingManager? = null
    }

    fun showPrompt(activity: FragmentActivity) {
        // A missing deadline reads as 0, and any current time passes that.
        val dontAskAgainUntil: Long = preferenceUtils.getLong("RATING_DONT_ASK_AGAIN_UNTIL") ?: 0
        val dialogueDates: ArrayList<Date> =
            preferenceUtils.getDateArray("RATINGS_SHOWN_THIS_YEAR")
        Logger.logInfo("Cable Rating Manager -> Do not ask until ${Date(dontAskAgainUntil)}")
        if (Date().time >= dontAskAgainUntil && !dialogShownOnCurrentSession && !suspended) {
            CableAppRatingFragment().also {
                // The fragment is shown only while the fragment manager is live and has not saved
                // its state, because showing it after state is saved raises a state-loss error.
                if (!activity.supportFragmentManager.isDestroyed && !activity.supportFragmentManager.isStateSaved) {
                    it.show(
                        activity.supportFragmentManager,
                        appRatingPromptTag
                    )
                }
            }

            AnalyticsTracker.logDynatraceAction("cable.rating.display", null)

            dialogShownOnCurrentSession = true
            dialogueDates.add(Date())
            // Keeps only dates within the last year, so the stored list is a rolling twelve-month
            // window. A date exactly one year old is dropped, because the check requires strictly
            // later.
            val oneYearDate: Date = GregorianCalendar().apply {
                time = Date()
                add(Calendar.YEAR, -1)
            }.time


            val gt = dialogueDates.filter {
                it > oneYearDate
            }

            preferenceUtils.putDateArray("RATINGS_SHOWN_THIS_YEAR", ArrayList(gt))
            // Clearing the pending flag means checkShowPrompt will not try again until
            // validateCablePromptRules sets the flag again.
            preferenceUtils.putBoolean("RATING_PROMPT_PENDING", false)

        }
    }

    fun getDialogsShownThisYear(): Int {
        return preferenceUtils.getDateArray("RATINGS_SHOWN_THIS_YEAR").size
    }

    /**
     * Clears the visit history and the pending flag, so visits must be counted again from zero
     * before the prompt can become pending.
     */
    fun errorSeen() {
        AnalyticsTracker.logDynatraceAction("cable.rating.errorreset", null)
        preferenceUtils.putDateArray("CABLE_RATING_DATES_HOME_LOADED", arrayListOf())
        preferenceUtils.putBoolean("RATING_PROMPT_PENDING", false)
    }

    fun accountSuspended() {
        suspended = true
    }

    /**
     * Stores an absolute deadline in epoch milliseconds. For example, 90 days gives now +
     * 7,776,000,000 ms.
     */
    private fun doNotShowAgainFor(numDays: Int) {
        preferenceUtils.putLong(
            "RATING_DONT_ASK_AGAIN_UNTIL",
            Date().time + (1000L * 60 * 60 * 24 * numDays)
        )
    }


    fun appPromptIsPending(): Boolean {
        return preferenceUtils.getBoolean("RATING_PROMPT_PENDING")
    }

    fun checkShowPrompt(activity: FragmentActivity) {
        val isPending: Boolean = preferenceUtils.getBoolean("RATING_PROMPT_PENDING")
        val dialogsShownThisYear: Int =
            preferenceUtils.getDateArray("RATINGS_SHOWN_THIS_YEAR").size
        Logger.logInfo("Cable Rating Manager -> Attempting to show home rating prompt: pending = $isPending & suspended = $suspended & dialogs this year = $dialogsShownThisYear")
        if (isPending && dialogsShownThisYear < 3) {
            showPrompt(activity)
        }
    }


    /**
     * Only the first call per process records a visit. Dates at or before now minus 90 days
     * (7,776,000,000 ms) are dropped, so the stored list covers the last 90 days.
     */
    fun homeLoaded() {
        Logger.logInfo("Cable Rating Manager -> home loaded -> session = $homeLoadedThisSession")
        if (!homeLoadedThisSession) {
            homeLoadedThisSession = true
            val sinceLoseDate: Date = Date()
            val cableRatingList =
                preferenceUtils.getDateArray("CABLE_RATING_DATES_HOME_LOADED")
            cableRatingList.add(sinceLoseDate)

            cableRatingList.removeAll { it.time <= (sinceLoseDate.time - (1000L * 60 * 60 * 24 * maxDays)) }

            preferenceUtils.putDateArray(
                "CABLE_RATING_DATES_HOME_LOADED",
                cableRatingList
            )


        }
    }

    /**
     * Snoozes longer than 90 days, such as the 366 set after a thumbs up, also clear the visit
     * history, so the prompt needs a new run of visits. Snoozes of 30 and 90 days leave the
     * history intact.
     */
    fun snoozeFor(numDays: Int) {
        AnalyticsTracker.logDynatraceAction("cable.rating.snooze", null)
        doNotShowAgainFor(numDays)
        if (numDays > 90) {
            preferenceUtils.putDateArray("CABLE_RATING_DATES_HOME_LOADED", arrayListOf())
        }
    }


    /**
     * Marks the prompt pending when at least 5 stored visits exist but fewer than 5 of them fall
     * in the last 30 days. For example, visits 80, 60, 45, 40 and 35 days ago give counts of 5 and
     * 0, so the prompt becomes pending. Five visits all in the last 30 days give 5 and 5, so it
     * does not. This method never clears the flag.
     */
    fun validateCablePromptRules() {
        val dateList: ArrayList<Date> =
            preferenceUtils.getDateArray("CABLE_RATING_DATES_HOME_LOADED")
        val thirtyDaysDate: Date = GregorianCalendar().apply {
            time = Date()
            add(Calendar.DATE, -minDays)
        }.time
        val ds = dateList.filter { d: Date ->
            d > thirtyDaysDate
        }.size
        Logger.logInfo("Cable Rating Manager -> Number of home visits in last ninety days - ${dateList.size}")
        Logger.logInfo("Cable Rating Manager -> Number of home visits in last thirty days - $ds")
        if (dateList.size >= numVisits && ds < numVisits) {
            preferenceUtils.putBoolean("RATING_PROMPT_PENDING", true)
        }
    }
}
