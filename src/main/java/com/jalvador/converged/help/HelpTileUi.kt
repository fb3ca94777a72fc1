/*
 * Holds the UI data for one help tile: a title, an icon from a fixed set, an analytics tag, and
 * the destination that opening the tile leads to.
 */
package com.jalvador.converged.help

import java.net.URI

data class HelpTileUi(
    val title: String,
    val icon: Icon,
    val destination: Destination,
    val analyticsTag: String
) {
    /**
     * Renaming a constant changes its name() and what valueOf accepts.
     */
    enum class Icon {
        Broadband,
        YourAccount,
        Billing,
        ChangeYourPackage,
        Mobile,
        Television,
        Landline,
        MovingHome,
        Volt,
        PopularViewBill,
        PopularSlowNoBroadband,
        PopularWifiBoosters,
        PopularEBilling,
        Default
    }

    /**
     * Because the interface is sealed, a when over it can be exhaustive; the two link cases each
     * carry a java.net.URI, while NoDestination carries none.
     */
    sealed interface Destination {
        data class WebContainer(
            val link: URI
        ) : Destination

        data class SystemBrowser(
            val link: URI
        ) : Destination

        object NoDestination : Destination
    }
}
