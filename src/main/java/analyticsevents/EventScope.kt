package analyticsevents

/**
 * The parameters of one analytics event, set by the event's builder block.
 */
interface EventScope {
    fun addParameter(key: String, value: String)
}
