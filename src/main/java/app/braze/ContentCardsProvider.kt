/*
 * Holds one shared ContentCardsService, null until some caller assigns it.
 */
package app.braze

object ContentCardsProvider {
    @JvmField
    var instance: ContentCardsService? = null
}
