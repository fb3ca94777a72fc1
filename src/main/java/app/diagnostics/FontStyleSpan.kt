package app.diagnostics

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws its range in the given typeface and text colour.
 */
class FontStyleSpan(private val typeface: Typeface, private val textColour: Int) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        updateMeasureState(paint)
        paint.color = textColour
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
