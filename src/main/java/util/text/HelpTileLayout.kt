package util.text

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Provides access to image/title components for help tile views.
 */
interface HelpTileLayout {
    val root: View
    val icon: ImageView
    val title: TextView
    /**
     * This flag lets callers tell compact tiles from standard ones.
     */
    val isCompact: Boolean
}
