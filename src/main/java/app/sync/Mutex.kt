package app.sync

/**
 * A lock tied to an owner; unlock is passed the owner that locked it.
 */
interface Mutex {

    /**
     * Locks the mutex for [owner], suspending until the lock is acquired.
     */
    suspend fun lock(owner: Any?)

    /**
     * Unlocks the mutex held by [owner].
     */
    fun unlock(owner: Any?)
}
