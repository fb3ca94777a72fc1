package app.diagnostics

import android.graphics.Rect
import android.view.View

/**
 * Runs onShown once, on the first scroll that brings view into scrollRoot's visible area.
 */
class OneShotScrollListener(
    private val view: View,
    private val onShown: () -> Unit,
    private val scrollRoot: View
) : View.OnScrollChangeListener {
    private var shown = false

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (shown) return
        val bounds = Rect()
        scrollRoot.getHitRect(bounds)
        if (view.getLocalVisibleRect(bounds)) {
            shown = true
            onShown()
        }
    }
}
