package com.jalvador.converged.core

/**
 * DataEvent wraps the event and consumes it as soon as it's being handled.
 * */
open class DataEvent<T>(val data: T, val origin : Origin? = null) {

    /**
     * Origin only tags where the event came from and does not affect consume.
     */
    enum class Origin{
        ACCOUNT_PICKER,
        MOBILE_HOME,
        CABLE_HOME,
        MOBILE_PROFILE
    }
    private var handled: Boolean = false

    /**
     * Consumes the event only once.
     * Once it has been consumed, it returns null.
     * */
    fun consume(): T? {
        // Only the first call returns data. When T is nullable, a null first result looks the same
        // as an already handled event.
        return if (handled) {
            null
        } else {
            handled = true
            data
        }
    }

}
