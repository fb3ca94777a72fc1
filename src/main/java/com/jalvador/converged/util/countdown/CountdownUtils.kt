/*
 * Stores and reads per-number countdown start times in preferences. setCountdownStartDateTime
 * saves the current epoch millis under the msisdn key, in a map kept per counter type. The two
 * elapsed getters read that map back and subtract the stored start from the current time, giving
 * seconds or millis. Writes copy the stored map, change the copy, then replace the whole map in
 * preferences. createTimer wraps CountDownTimer and forwards its callbacks to a CountdownListener.
 */
package com.jalvador.converged.util.countdown

import android.os.CountDownTimer
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CountdownUtils(private val sharedPreferences : IPreferenceUtils) : ICountdownUtils {

    // Copies the stored map so that changes do not touch the cached preference map
    private fun getTypedCachedMap(counterType: String): MutableMap<String, Long> {
        val cachedMap = sharedPreferences.getHashMap(counterType)
        // Each key is cast to String and each value to Long, so an entry of any other type throws
        // ClassCastException here.
        return cachedMap.entries.associate { it.key as String to it.value as Long }.toMutableMap()
    }

    private fun getUntypedCachedMap(map: MutableMap<String, Long>): HashMap<Any, Any> {
        // associate builds a LinkedHashMap, which is a HashMap, so the cast succeeds and insertion
        // order is kept.
        return map.entries.associate { it.key to it.value } as HashMap<Any, Any>
    }

    override fun createTimer(millisInFuture: Long, interval: Long, listener: CountdownListener): CountDownTimer {
        // The timer is returned unstarted; the caller must call start().
        return object: CountDownTimer(millisInFuture, interval) {
            override fun onFinish() {
                listener.onFinish()
            }

            override fun onTick(millisUntilFinished: Long) {
                listener.onTick(millisUntilFinished)
            }
        };
    }

    override fun getCountdownTimeElapsed(counterType: String, msisdn: String?): Int {
        val countdownMap = getTypedCachedMap(counterType)

        var timeDifference = 0
        // A null, blank or never-started msisdn skips the branch and yields 0.
        if (msisdn != null && !msisdn.isNullOrBlank() && countdownMap.containsKey(msisdn)) {
            val countdownStartTimestamp = countdownMap[msisdn] as Long

            val currentTime = Calendar.getInstance().timeInMillis
            Logger.d(
                    "FamilyManager getCountdownTimeElapsed countdownMap: $countdownMap current time: $currentTime time difference: ${currentTime - countdownStartTimestamp}")
            // convert truncates, so 90,500 ms elapsed gives 90 seconds.
            timeDifference = TimeUnit.SECONDS.convert(currentTime - countdownStartTimestamp, TimeUnit.MILLISECONDS).toInt()
        }
        return timeDifference
    }

    override fun getCountdownTimeElapsedMillis(counterType: String, msisdn: String?): Long {
        val countdownMap = getTypedCachedMap(counterType)

        var timeDifference = 0L
        if (msisdn != null && !msisdn.isNullOrBlank() && countdownMap.containsKey(msisdn)) {
            val countdownStartTimestamp = countdownMap[msisdn] as Long

            val currentTime = Calendar.getInstance().timeInMillis
            Logger.d(
                    "FamilyManager getCountdownTimeElapsed countdownMap: $countdownMap current time: $currentTime time difference: ${currentTime - countdownStartTimestamp}")
            // The result can be negative if the clock is now earlier than the stored start.
            timeDifference = currentTime - countdownStartTimestamp
        }
        return timeDifference
    }

    override fun setCountdownStartDateTime(counterType: String, msisdn: String) {
        val countdownMap = getTypedCachedMap(counterType)
        // An existing start for this msisdn is overwritten, which restarts its count.
        countdownMap[msisdn] = Calendar.getInstance().timeInMillis
        sharedPreferences.putHashMap(counterType, getUntypedCachedMap(countdownMap))
    }

    interface CountdownListener {
        fun onTick(millisUntilFinished: Long)

        fun onFinish()
    }
}
