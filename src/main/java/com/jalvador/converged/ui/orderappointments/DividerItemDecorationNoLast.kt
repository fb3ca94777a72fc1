/*
 * Keeps list dividers off the final adapter item. No space is reserved under that item and no
 * divider is drawn there, while every other row gets the normal divider.
 */
package com.jalvador.converged.ui.orderappointments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** A DividerItemDecoration that draws no divider after the last row. */
class DividerItemDecorationNoLast(context: Context?, orientation: Int) : DividerItemDecoration(context, orientation) {

    /**
     * Compares the view's adapter position with state.itemCount - 1. With 5 items, position 4 gets
     * an empty offset and positions 0 to 3 get the superclass offset. With an empty adapter the
     * target is -1, which also matches a view with no adapter position.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.setEmpty()
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            // The divider starts below the child's bottom margin, is the drawable's intrinsic
            // height tall, and spans the width inside the parent's horizontal padding.
            val bottom = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft, bottom, parent.width - parent.paddingRight, bottom + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
