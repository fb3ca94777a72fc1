/*
 * Builds an EvsaTix from a parsed response and a closed state. The link goes through the URI
 * constructor, which throws on malformed syntax. A type of exactly "info" maps to INFO; any other
 * string maps to WARNING.
 */
package evsatix

import com.jalvador.converged.help.notification.EvsaTix
import java.net.URI

open class EvsaTixMapper {

    fun toNotification(
        response: EvsaTixResponse,
        wasClosedOn: EvsaTix.ClosedState
    ): EvsaTix =
        EvsaTix(
            response.title,
            response.message,
            URI(response.link),
            if (response.type == "info") {
                EvsaTix.Type.INFO
            } else {
                EvsaTix.Type.WARNING
            },
            response.visible,
            wasClosedOn
        )
}
