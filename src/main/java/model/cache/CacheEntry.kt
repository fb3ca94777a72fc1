/*
 * Cache slot holding a value with the time it was set; it counts as expired once that time plus
 * the TTL has passed.
 */
package model.cache

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class CacheEntry<T>(
    var value: T? = null,
    type: String,
    val ttlSeconds: Long,
    val maxAge: Long? = null,
) {
    var timestamp: Instant? = null

    /**
     * A null timestamp reads as not expired, and a positive expiry check also clears the entry,
     * unlike hasExpired. Example: set at 10:00:00 with 60 s, it expires after 10:01:00.
     */
    fun isExpired(expiryTimeSeconds: Long = ttlSeconds): Boolean {
        val expiry: Instant? = timestamp?.plus(expiryTimeSeconds, ChronoUnit.SECONDS)
        return if (expiry == null) {
            false
        } else {
            (Instant.now().compareTo(expiry) > 0).also { expired ->
                if (expired) clear()
            }
        }
    }

    fun getExpiry(): Instant? {
        return timestamp?.plusSeconds(ttlSeconds)
    }

    fun hasExpired(): Boolean {
        val expiry = timestamp?.plusSeconds(ttlSeconds)
        return expiry != null && Instant.now().isAfter(expiry)
    }

    fun clear() {
        timestamp = null
        value = null
    }

    fun setWithTimestamp(value: T?, timestamp: Instant = Instant.now()) {
        this.value = value
        this.timestamp = timestamp
    }
}
