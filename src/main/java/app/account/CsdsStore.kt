package app.account

/**
 * When the discovery lookup last started for the connection being made; 0 once its result has
 * been handled.
 */
object CsdsStore {
    @JvmStatic
    var lastUpdated: Long = 0

    @JvmStatic
    fun clear() {
        lastUpdated = 0
    }
}
