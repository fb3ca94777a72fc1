package tracking

import app.logging.EvdeDex

/**
 * One attribute of an analytics event.
 */
class EventAttribute(val key: String, val value: Any?)

/**
 * An analytics event of the SDK: its name (one of the EventName constants) and attributes.
 */
class AnalyticsEvent(val name: Any, vararg val attributes: EventAttribute) {
    override fun toString(): String =
        name.toString() + attributes.joinToString(prefix = " {", postfix = "}") { "${it.key}=${it.value}" }
}

/**
 * The SDK's analytics tracker: each event is written to the SDK log, tagged with the brand it was
 * sent for.
 */
class AnalyticsTracker {
    var brandId: String? = null
        private set

    fun setBrandId(brandId: String?) {
        this.brandId = brandId
    }

    fun sendEvent(event: AnalyticsEvent) {
        EvdeDex.debug("Analytics", "[$brandId] $event")
    }
}

/**
 * Gives the SDK's one analytics tracker.
 */
class FacadeProvider private constructor() {
    val tracker = AnalyticsTracker()

    object Holder {
        @JvmField
        val INSTANCE = FacadeProvider()
    }
}
