/*
 * Draws a stacked bar. init stores the total and the parts and then requests a redraw. onDraw
 * fills the grey track first, and then lays each part's share side by side starting from the left
 * edge.
 */
package com.jalvador.converged.ui.allowance

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jalvador.converged.model.mobile.balance.Allowance

/**
 * The total allowance as one bar, split into what is left of each part of it (plan, rollover,
 * add-ons) in the part's colour, over a grey track.
 */
class TotalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var total = 0
    private var parts: List<Allowance> = emptyList()

    /**
     * Parts are drawn in the map's iteration order, each starting where the previous one ended.
     */
    fun init(allowance: Allowance, totalMap: Map<String, Allowance>) {
        total = allowance.total
        parts = totalMap.values.toList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = Color.LTGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // A zero or negative total would make a share undefined, so only the grey track is drawn.
        if (total <= 0) return
        var left = 0f
        parts.forEach { part ->
            val right = left + width * part.amount.coerceAtLeast(0) / total.toFloat()
            paint.color = try {
                // A colour string that parseColor cannot read falls back to dark grey, so the draw
                // does not fail.
                Color.parseColor(part.colour)
            } catch (e: IllegalArgumentException) {
                Color.DKGRAY
            }
            canvas.drawRect(left, 0f, right, height.toFloat(), paint)
            left = right
        }
    }
}
