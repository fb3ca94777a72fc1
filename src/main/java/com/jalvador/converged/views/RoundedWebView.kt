/*
 * Gives a WebView's visible area rounded corners. It draws the page normally, then erases with a
 * CLEAR paint every pixel outside a rounded rectangle that matches the current viewport.
 */
package com.jalvador.converged.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.webkit.WebView
import android.util.TypedValue

class RoundedWebView : WebView {

    private lateinit var roundedRect: RectF
    /**
     * The 8dp radius is converted to pixels for the screen density, for example 16px at density 2.
     */
    private val cornerRadius: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.resources.displayMetrics)
    private val clipPath = Path().apply {
        // Inverse winding makes the path cover everything outside the added rounded rectangle, so
        // drawing it touches only the corners.
        fillType = Path.FillType.INVERSE_WINDING
    }
    private val clearPaint = Paint().apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        clipPath.reset()
        // The rectangle is offset by the scroll position because this canvas uses scrolled content
        // coordinates. This keeps the rounded corners on the visible edges while the page scrolls.
        roundedRect.set(scrollX.toFloat(), scrollY.toFloat(), (scrollX + width).toFloat(), (scrollY + height).toFloat())
        clipPath.addRoundRect(roundedRect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.drawPath(clipPath, clearPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Creates the rectangle that onDraw reuses and overwrites on every frame, so it has to
        // exist here before the first draw.
        roundedRect = RectF(0f, scrollY.toFloat(), width.toFloat(), (scrollY + height).toFloat())
    }
}
