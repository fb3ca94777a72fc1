package evsatix

import com.jalvador.converged.help.notification.EvsaTix
import java.net.URI

/**
 * Display fields only; no visibility or closed state, unlike EvsaTix.
 */
data class EvsaTixUi(
    val title: String,
    val message: String,
    val link: URI,
    val type: EvsaTix.Type
)
