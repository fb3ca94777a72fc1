/*
 * Inflates a help row of icon, title and subtitle into itself and fills it from the HelpItemView
 * styleable attributes set in XML. The three private properties have no backing fields, and their
 * setters write straight into the inflated child views, so the inflate in init must come before
 * the attributes are read.
 */
package com.jalvador.converged.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalvador.android.youraccount.R

class HelpItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_help, this)

        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.HelpItemView, 0, 0)
        typedArray.apply {
            try {
                iconDrawable = getDrawable(0)
                titleText = getString(2)
                subtitleText = getString(1)
            } finally {
                recycle()
            }
        }
    }

    /**
     * The getter always returns null; setting only pushes the drawable into the image view.
     */
    private var iconDrawable: Drawable?
        get() = null
        set(value) =
            findViewById<ImageView>(R.id.helpItemImage).setImageDrawable(value)

    private var titleText: CharSequence?
        get() = findViewById<TextView>(R.id.helpItemTitle).text
        set(value) {
            findViewById<TextView>(R.id.helpItemTitle).text = value
        }

    private var subtitleText: CharSequence?
        get() = findViewById<TextView>(R.id.helpItemSubtitle).text
        set(value) {
            // Null or empty hides the subtitle with GONE, so it takes no space, and any text it
            // already had stays as it was.
            if (value.isNullOrEmpty()) {
                findViewById<TextView>(R.id.helpItemSubtitle).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.helpItemSubtitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.helpItemSubtitle).text = value
            }
        }
}
