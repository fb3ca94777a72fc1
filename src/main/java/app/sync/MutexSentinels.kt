/*
 * Shared constants made once from t_2 with fixed labels, plus Empty wrappers that hold LOCKED and
 * UNLOCKED.
 */
package app.sync

import ek.t_2

internal object MutexSentinels {
    val LOCK_FAIL = t_2("LOCK_FAIL")
    val UNLOCK_FAIL = t_2("UNLOCK_FAIL")
    val SELECT_SUCCESS = t_2("SELECT_SUCCESS")
    val LOCKED = t_2("LOCKED")
    val UNLOCKED = t_2("UNLOCKED")
    val EMPTY_LOCKED = Empty(LOCKED)
    val EMPTY_UNLOCKED = Empty(UNLOCKED)
}
