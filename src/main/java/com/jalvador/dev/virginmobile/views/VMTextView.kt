/*
 * Text view whose text is built from a list of VMStyle runs. setStyles joins every style's copy
 * into one string and spans each run with its own relative size, typeface, colour and optional
 * click handler. The view's base size is reset to 16sp first, and each run's textSize is divided
 * by 16 so that the span produces that size. Line spacing uses the largest line-height multiplier
 * among the runs.
 */
package com.jalvador.dev.virginmobile.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.util.TypefaceColorSpan

class VMTextView : AppCompatTextView {

    @JvmOverloads constructor(
        context: Context
    ) : super(context)

    @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    fun setStyles(styles: ArrayList<VMStyle>) {
        // This applies defaults to what is set up in the included style, which is also
        // applied in the string that's set up just after.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        setTypeface(ResourcesCompat.getFont(context, R.font.vm_whisper))

        val plaintext = StringBuilder()
        for (style in styles) {
            plaintext.append(style.copy)
        }

        var index = 0
        // Starts at 1, so the runs can raise the spacing but never lower it below single.
        var maxLineHeightMultiplier = 1f

        val spannable = SpannableString(plaintext.toString())
        for (style in styles) {
            // Runs are placed end to end in list order, so each span covers only its own copy; an
            // empty copy gives an empty range.
            val nextIndex = index + style.copy.length

            // For example, a textSize of 20 over the 16sp base gives a relative span of 1.25.
            val newSize = (style.textSize / 16f)
            spannable.setSpan(RelativeSizeSpan(newSize), index, nextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val color = ResourcesCompat.getColor(resources, style.textColor, null)
            // If the font cannot be loaded, the run gets neither its typeface nor its colour.
            ResourcesCompat.getFont(context, style.fontFace)?.let { typeface ->
                spannable.setSpan(TypefaceColorSpan(typeface, color), index, nextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            val clickableSpan: ClickableSpan? = style.clickableSpan
            if (clickableSpan != null) {
                spannable.setSpan(clickableSpan, index, nextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if (style.lineHeightMultiplier > maxLineHeightMultiplier) {
                maxLineHeightMultiplier = style.lineHeightMultiplier
            }

            index = nextIndex
        }

        val unboundedDefaultMultiplier = 0f

        // Zero extra pixels, so line spacing comes only from the multiplier.
        setLineSpacing(unboundedDefaultMultiplier, maxLineHeightMultiplier)

        setText(spannable)
    }
}
