/*
 * Draws a red curve overlay pinned to the top-right and cuts a bump shape out of the bottom-left
 * with DST_OUT. Both bitmaps are loaded in the constructor and scaled once, on the first draw, to
 * match the root view's width. If either drawable fails to load, only the base view is drawn.
 */
package com.jalvador.dev.virginmobile.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.jalvador.android.youraccount.R

class CustomCurvedView : View {

    private var curveBitmap: Bitmap? = null
    private var curveWidth = 0
    private var overlayBitmap: Bitmap? = null
    private var overlayWidth = 1
    private val clearPaint = Paint()
    private val overlayPaint = Paint()
    private var bitmapsScaled = false

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // A hardware layer is requested so the DST_OUT erase below acts on an offscreen layer.
        rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val curveDrawable = context.getDrawable(R.drawable.ic_bump)
        val overlayDrawable = context.getDrawable(R.drawable.ic_red_bg_curve_overlay)

        if (curveDrawable != null && overlayDrawable != null) {
            curveWidth = curveDrawable.intrinsicWidth
            curveBitmap = toBitmap(curveDrawable)
            overlayWidth = overlayDrawable.intrinsicWidth
            overlayBitmap = toBitmap(overlayDrawable)
        }
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val curveBitmap = curveBitmap
        // Local copies make smart casts possible, and the early returns skip custom drawing when a
        // bitmap is missing.
        var overlayBitmap: Bitmap = overlayBitmap ?: return
        if (curveBitmap == null) return
        // The scale is fixed at the first draw, so later changes to the root width do not rescale
        // the bitmaps.
        if (bitmapsScaled.not()) {
            bitmapsScaled = true
            // Example: root width 1080 and curveWidth 360 give scale 3, so a 360×120 bump becomes
            // 1080×360.
            val scale = rootView.width/  curveWidth.toFloat()
            val newHeight = Math.round(curveBitmap.height * scale)
            val newWidth = Math.round(curveBitmap.width * scale)
            this.curveBitmap = Bitmap.createScaledBitmap(curveBitmap, newWidth, newHeight, false)

            // The overlay is scaled to 1.2 times the root width. With an equal view width, x =
            // width − overlay width is negative, which crops the overlay's left fifth.
            val overlayScale = rootView.width * 1.2f/ overlayWidth
            val overlayNewHeight = Math.round(overlayBitmap.height * overlayScale)
            val overlayNewWidth = Math.round(overlayBitmap.width * overlayScale)
            overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, overlayNewWidth, overlayNewHeight, false)
            this.overlayBitmap = overlayBitmap
        }

        this.curveBitmap?.also {
            canvas.save()
            canvas.drawBitmap(
                overlayBitmap,
                (width - overlayBitmap.width).toFloat(),
                0f,
                overlayPaint)
            // Pinning the bump to the bottom edge and drawing it with clearPaint erases those
            // overlay pixels.
            canvas.drawBitmap(
                it,
                0f,
                (height - it.height).toFloat(),
                clearPaint)
            canvas.restore()
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Other drawables, such as vectors, are drawn into
     * a new ARGB_8888 bitmap at their intrinsic size.
     */
    fun toBitmap(drawable: Drawable): Bitmap {
        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }
}
