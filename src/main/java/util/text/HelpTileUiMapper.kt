/*
 * Converts a domain HelpTile into the HelpTileUi the view shows. The icon comes from the tile's
 * icon id string, and the tap destination comes from the tile's subtype and browser flag. The
 * class keeps no state and is open, so map can be overridden.
 */
package util.text

import com.jalvador.converged.help.HelpTileUi

open class HelpTileUiMapper {
    open fun map(helpTile: HelpTile): HelpTileUi {
        val title = helpTile.title
        // Unknown icon ids fall back to Default instead of failing, so a new server icon id still
        // shows a generic image.
        val icon = when (helpTile.iconId) {
            "ic_popslownobb" -> HelpTileUi.Icon.PopularSlowNoBroadband
            "ic_popwifiboosters" -> HelpTileUi.Icon.PopularWifiBoosters
            "ic_billing" -> HelpTileUi.Icon.Billing
            "ic_popebilling" -> HelpTileUi.Icon.PopularEBilling
            "ic_popviewbill" -> HelpTileUi.Icon.PopularViewBill
            "ic_moving_home" -> HelpTileUi.Icon.MovingHome
            "ic_broadband" -> HelpTileUi.Icon.Broadband
            "ic_landline" -> HelpTileUi.Icon.Landline
            "ic_your_account" -> HelpTileUi.Icon.YourAccount
            "ic_mobile" -> HelpTileUi.Icon.Mobile
            "ic_change_your_package" -> HelpTileUi.Icon.ChangeYourPackage
            "ic_volt" -> HelpTileUi.Icon.Volt
            "ic_television" -> HelpTileUi.Icon.Television
            else -> HelpTileUi.Icon.Default
        }

        // The when is exhaustive over the sealed interface, so adding a HelpTile subtype requires
        // a branch here; sections get NoDestination.
        val destination = when (helpTile) {
            is HelpTile.Link -> {
                // For example, a tile mapped from a "link" action gets SystemBrowser, while one
                // from "webview" gets WebContainer.
                if (helpTile.openInExternalBrowser) {
                    HelpTileUi.Destination.SystemBrowser(helpTile.uri)
                } else {
                    HelpTileUi.Destination.WebContainer(helpTile.uri)
                }
            }
            is HelpTile.Section -> HelpTileUi.Destination.NoDestination
        }

        return HelpTileUi(
            title = title,
            icon = icon,
            destination = destination,
            analyticsTag = helpTile.analyticsTag
        )
    }
}
