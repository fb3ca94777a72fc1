/*
 * Adapts an ImageFrameBinding to HelpTileLayout for full-size tiles, taking the icon from the
 * container view.
 */
package util.text

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.ImageFrameBinding

internal class StandardHelpTileLayout(private val binding: ImageFrameBinding) : HelpTileLayout {

    override val root: View
        get() = binding.root

    /**
     * The cast throws ClassCastException unless container is an ImageView in this layout.
     */
    override val icon: ImageView
        get() = binding.container as ImageView

    override val title: TextView
        get() = binding.label


    override val isCompact = false
}
