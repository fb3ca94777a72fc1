/*
 * Draws the header of the top visible row over the list, and pushes it upward as the next row
 * reaches it. On each onDrawOver it finds the adapter position of the first visible child, gets
 * that key from the adapter and sets the header text. It then measures, lays out and draws a
 * single reused header view. The layout step must come before drawing, because calculateHeaderTop
 * reads the header's bottom edge.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent.adapter

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getHeaderDate
import com.jalvador.converged.util.getPixels

class StickyHeaderDecoration(
    private val adapter: RecentChargesAdapter,
    private val root: View
) : RecyclerView.ItemDecoration() {


    /**
     * Inflated once with no parent, so it is never attached to a window. It is measured and laid
     * out by hand before each draw.
     */
    private val headerView: View =
        LayoutInflater.from(root.context)
            .inflate(R.layout.item_recent_charges_sticky_header, null)

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        val topChild = parent.getChildAt(0)
        // secondChild is null when only one child is visible, and the helpers accept nullable
        // views for that case.
        val secondChild = parent.getChildAt(1)
        val topMostPosition = parent.getChildAdapterPosition(topChild)

        val header = adapter.getHeaderForCurrentPosition(topMostPosition)
        headerView.findViewById<TextView>(R.id.textHeader).text = header.getHeaderDate()

        layoutHeaderView(topChild)
        drawHeaderView(canvas, topChild, secondChild)

    }

    private fun layoutHeaderView(topChild: View?) {
        topChild?.let {
            // The width matches the top child exactly, and the height is whatever the header
            // layout asks for.
            headerView.measure(
                View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // Placing the header at top 0 makes headerView.bottom equal its measured height.
            headerView.layout(it.left, 0, it.right, headerView.measuredHeight)
        }
    }

    private fun drawHeaderView(canvas: Canvas, topChild: View?, secondChild: View?) {
        canvas.save()
        canvas.translate(0f, calculateHeaderTop(topChild, secondChild))
        headerView.draw(canvas)
        canvas.restore()
    }

    //Make sure this header doesn't overlap with header from second child
    private fun calculateHeaderTop(topChild: View?, secondChild: View?): Float {
        // Example: if the header is 40 pixels tall and getPixels returns 24, bottomOverlap is 64.
        // A second child at top 50 then moves the header to -14, sliding it up. Otherwise the
        // header sits at the top child's top, clamped to at least 0, or at 0 when there is no
        // child.
        return secondChild?.let {
            val bottomOverlap = getPixels(8, root.context) + headerView.bottom
            // The push only happens when the second child contains a view with the header's id
            // that is not GONE.
            if (secondChild.findViewById<View>(headerView.id)?.visibility != View.GONE &&
                secondChild.top <= bottomOverlap) {
                secondChild.top - bottomOverlap
            } else topChild?.top?.coerceAtLeast(0) ?: 0
        }?.toFloat() ?: (topChild?.top?.coerceAtLeast(0) ?: 0).toFloat()
    }
}
