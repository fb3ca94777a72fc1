package com.jalvador.dev.virginmobile.util

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.jalvador.android.youraccount.R

class PinEntryEditText : AppCompatEditText {

    /**
     * Both constructors take non-null attrs and apply the same style.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyStyle(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyStyle(context)
    }

    /**
     * Property initializers run before each secondary constructor body, so these defaults are set
     * when applyStyle scales them.
     */
    internal var mSpace = 24f //24 dp by default
    internal var mNumChars = 4f
    internal var mLineSpacing = 8f

    private var boxRect: Rect? = null


    private fun applyStyle(context: Context) {
        val drawable = background
        // tint the background white
        drawable.setTint(ContextCompat.getColor(context, R.color.white))

        // Center the text
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        // Set the text size to be FONT_LARGE_TITLE
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_large_title))

        // Set to Whisper font
        typeface = ResourcesCompat.getFont(context, R.font.vm_whisper)

        // Slightly spaced text
        letterSpacing = 0.25f

        // Background for the edit text - much like an OTP should be
        val shape = GradientDrawable()
        shape.setColor(ContextCompat.getColor(context, R.color.white))
        shape.setCornerRadius(5F)
        shape.setStroke(1, ContextCompat.getColor(context, R.color.black))
        // This replaces the tinted background with a white, rounded, black-outlined box.
        background = shape

        val multi = context.resources.displayMetrics.density
        // These are scaled once per construction. At density 2.0, 24 becomes 48 px and 8 becomes
        // 16 px.
        mSpace *= multi //convert to pixels for the display
        mLineSpacing *= multi //convert to pixels for the display
        mNumChars = 4F
        boxRect = Rect()

        setHintTextColor(ContextCompat.getColor(context, R.color.vm_grey_333))

        // Mask the entered characters
        transformationMethod = PinMaskTransformation()

    }

    /**
     * Every character displays as 'X' while the text keeps its real value, so "1234" shows "XXXX".
     */
    inner class PinMaskTransformation : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return MaskedCharSequence(source)
        }

        private inner class MaskedCharSequence
        /**
         * Constructor
         *
         * @param mSource source char sequence
         */
        (private val mSource: CharSequence) : CharSequence {

            /**
             * @return char sequence length
             */
            override val length: Int
                get() = maskedLength()

            /**
             * @param index position of a char
             * @return stubbed char
             */
            override fun get(index: Int): Char {
                return maskedCharAt(index)
            }

            /**
             * @return masked source length
             */
            fun maskedLength(): Int {
                // The length matches the source, so cursor and selection positions line up with
                // the real text.
                return mSource.length
            }

            /**
             * @param startIndex start index of word
             * @param endIndex   end index of word
             * @return sub sequence
             */
            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return mSource.subSequence(startIndex, endIndex)
            }

            /**
             * @param index char position of source sequence
             * @return stub char
             */
            fun maskedCharAt(index: Int): Char {
                // The index is ignored, and every position yields the same mask character.
                return 'X'
            }
        }
    }

}
