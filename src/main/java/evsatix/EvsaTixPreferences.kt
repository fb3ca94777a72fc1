/*
 * Stores, per account type, the time a notification was closed, as a long preference. The key is
 * picked by the enum ordinal. setClosedOn writes the current wall-clock milliseconds, and
 * getClosedOn reads them back, turning a stored 0 into null.
 */
package evsatix

import com.jalvador.converged.AccountType
import com.jalvador.converged.util.IPreferenceUtils
import java.util.Objects
import time.TimeProvider

class EvsaTixPreferences(
    private val preferenceUtils: IPreferenceUtils,
    private val timeProvider: TimeProvider
) : EvsaTixClosedStore {

    override fun getClosedOn(accountType: AccountType): Long? {
        val preferences = preferenceUtils
        // Ordinal 0 is the mobile account type, 1 the cable one
        val key = when (accountType.ordinal) {
            0 -> NEW_HELP_MOBILE_INFO_NOTIFICATION_CLOSED_ON
            1 -> NEW_HELP_CABLE_INFO_NOTIFICATION_CLOSED_ON
            else -> throw NoWhenBranchMatchedException()
        }
        val closedOn = preferences.getLong(key)
        // A stored 0 means the notification was never closed
        return if (closedOn == 0L) null else closedOn
    }

    override fun setClosedOn(accountType: AccountType) {
        val key = when (accountType.ordinal) {
            0 -> NEW_HELP_MOBILE_INFO_NOTIFICATION_CLOSED_ON
            1 -> NEW_HELP_CABLE_INFO_NOTIFICATION_CLOSED_ON
            else -> throw NoWhenBranchMatchedException()
        }
        // timeProvider is only null-checked; the stored value comes from System.currentTimeMillis,
        // so replacing timeProvider does not change what gets written.
        Objects.requireNonNull(timeProvider)
        // A real epoch-millisecond value is never 0, so after this call getClosedOn returns a
        // non-null time for this account type.
        preferenceUtils.putLong(key, System.currentTimeMillis())
    }

    companion object {
        private const val NEW_HELP_MOBILE_INFO_NOTIFICATION_CLOSED_ON = "NEW_HELP_MOBILE_INFO_NOTIFICATION_CLOSED_ON"
        private const val NEW_HELP_CABLE_INFO_NOTIFICATION_CLOSED_ON = "NEW_HELP_CABLE_INFO_NOTIFICATION_CLOSED_ON"
    }
}
