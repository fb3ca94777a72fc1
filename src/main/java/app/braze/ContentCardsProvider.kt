package app.braze

object ContentCardsProvider {
    @JvmField
    var service: ContentCardsService? = null
}
