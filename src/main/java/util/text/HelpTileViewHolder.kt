package util.text

import androidx.recyclerview.widget.RecyclerView
import com.jalvador.converged.help.HelpTileUi

/**
 * ViewHolder for help tiles in the help menu.
 *
 * @property binding The binding to the layout
 * @property onItemClick Callback function for handling item clicks
 */
internal class HelpTileViewHolder(
    val binding: HelpTileLayout,
    val onItemClick: (HelpTileUi) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Companion object defining the view type for this ViewHolder
     */
    companion object {
        /**
         * This is the only view type defined here. The binding's root becomes the holder's
         * itemView.
         */
        const val TILE_VIEW_TYPE = 0
    }
}
