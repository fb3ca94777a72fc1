/*
 * Contract for countdown helpers: build a listener-driven timer, record a start per counter type
 * and number, and read elapsed time since then.
 */
package com.jalvador.converged.util.countdown

import android.os.CountDownTimer

interface ICountdownUtils {

    fun createTimer(millisInFuture: Long, interval: Long, listener: CountdownUtils.CountdownListener): CountDownTimer

    fun getCountdownTimeElapsed(counterType: String, msisdn: String?): Int

    fun getCountdownTimeElapsedMillis(counterType: String, msisdn: String?): Long

    fun setCountdownStartDateTime(counterType: String, msisdn: String)
}
