/*
 * Models a help menu entry as either a link to a URI or a section holding child tiles, each
 * carrying a title, an icon id and an analytics tag.
 */
package util.text

import com.jalvador.converged.AccountType
import java.net.URI

sealed interface HelpTile {

    val title: String
    val iconId: String
    /**
     * Null when the topic's user value is neither "cable" nor "mobile".
     */
    val accountType: AccountType?
    val analyticsTag: String

    /**
     * openInExternalBrowser chooses SystemBrowser over WebContainer in HelpTileUiMapper.
     */
    data class Link(
        override val title: String,
        override val iconId: String,
        val uri: URI,
        val openInExternalBrowser: Boolean,
        override val accountType: AccountType?,
        override val analyticsTag: String
    ) : HelpTile

    /**
     * Children may be sections themselves, so the tree can nest to any depth.
     */
    data class Section(
        override val title: String,
        override val iconId: String,
        val children: List<HelpTile>,
        override val accountType: AccountType?,
        override val analyticsTag: String
    ) : HelpTile
}
