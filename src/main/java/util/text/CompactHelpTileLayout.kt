/*
 * Adapts an ImageFrameBinding to HelpTileLayout, passing the root, icon and label views straight
 * through for compact tiles.
 */
package util.text

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.ImageFrameBinding

internal class CompactHelpTileLayout(private val binding: ImageFrameBinding) : HelpTileLayout {

    override val root: View
        get() = binding.root

    override val icon: ImageView
        get() = binding.icon

    override val title: TextView
        get() = binding.label

    /**
     * Fixed at true, whereas StandardHelpTileLayout reports false.
     */
    override val isCompact = true
}
