/*
 * A process-wide singleton that reacts to lifecycle events of whatever lifecycle it is registered
 * on. It holds at most one callback, notified on start, and a foreground flag set true on resume
 * and false on pause.
 */
package com.jalvador.converged.ui.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.Logger

object ApplicationObserver : LifecycleObserver {

    private var callback: Callback? = null

    var inForeground = false

    /**
     * A new callback replaces any earlier one without notice.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /** Drops the callback only if it is still the one held. */
    fun removeCallback(callback: Callback) {
        if (this.callback === callback) this.callback = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun onStart() {
        Logger.e("AppObs. foreground, onStart")
        // Start comes before resume, so inForeground is still false while onForeground runs after
        // a pause.
        callback?.onForeground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    internal fun onResume() {
        Logger.e("AppObs. foreground, onResume")
        inForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    internal fun onPause() {
        Logger.e("AppObs. background")
        inForeground = false
    }

    interface Callback {
        fun onForeground()
    }
}
