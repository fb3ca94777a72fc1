/*
 * Builds Android views in code from Content descriptors. getUiElements dispatches on the type
 * string to builders for a button, an icon, an image and three sizes of text. Each builder returns
 * a fresh view with its own layout params, padding and fonts, and gives text views white text.
 * Icons and images are loaded from their url into the view by Glide without blocking, and an empty
 * url leaves them blank. The object keeps no state, so calls can come in any order, and only
 * button taps reach the caller's callback.
 */
package com.jalvador.converged.ui.dcvs.tabs

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import analytics.events.AnalyticsTracker
import app.diagnostics.FontStyleSpan

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.dcvs.Content
import com.jalvador.converged.model.dcvs.TapType

object ProductCardsDcvsFactory {
    /**
     * These strings are compared exactly, including case, against Content.type in getUiElements.
     */
    private const val BUTTON = "button"
    private const val ICON = "icon"
    private const val SMALL_TEXT = "small_text"
    private const val MEDIUM_TEXT = "medium_text"
    private const val LARGE_TEXT = "large_text"
    private const val IMAGE = "image"

    fun getUiElements(
        context: Context,
        content: Content,
        cardUiComponentClickListener: (TapType, String) -> Unit
    ): View {
        // Each type reads only some of the Content fields: "button" uses text, colour and url,
        // "image" uses url and paddingVertical, and "large_text" uses text, superscript and
        // subscript. Any other type string throws UnsupportedOperationException.
        return when (content.type) {
            BUTTON -> getButton(
                context,
                content.text,
                content.colour,
                content.url,
                cardUiComponentClickListener
            )
            ICON -> getIcon(context, content.url)
            IMAGE -> getImageView(context, content.url, content.paddingVertical)
            MEDIUM_TEXT -> getMediumTextView(context, content.text)
            SMALL_TEXT -> getSmallTextView(context, content.text)
            LARGE_TEXT -> getLargeTextView(
                    context, content.text, content.superscript, content.subscript
            )
            else -> throw UnsupportedOperationException("Unknown UI component: ${content.type} ヽ(ಠ_ಠ)ノ")
        }
    }

    private fun getButton(
            context: Context,
            text: String,
            colour: String,
            url: String,
            cardUiComponentClickListener: (TapType, String) -> Unit
    ) : Button {
        return Button(context).apply {
            // These are LinearLayout params, with the same spacing_double margin on all four
            // sides.
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(
                        context.resources.getDimension(R.dimen.spacing_double).toInt(),
                        context.resources.getDimension(R.dimen.spacing_double).toInt(),
                        context.resources.getDimension(R.dimen.spacing_double).toInt(),
                        context.resources.getDimension(R.dimen.spacing_double).toInt()
                )
            }
            // This is a plain string comparison, so only the exact text "#322332" selects the
            // purple selector. Forms such as "#322332" in lower case or "#FF322332" fall back to
            // the default selector, and the colour is not otherwise applied.
            background = if (colour == "#322332") {
                context.getDrawable(R.drawable.btn_selector_purple)
            } else {
                context.getDrawable(R.drawable.btn_selector)
            }
            // Turning off font padding removes the extra space above and below the glyphs, so the
            // text sits tighter in the button.
            includeFontPadding = false
            isAllCaps = false
            setText(text)
            setTypeface(ResourcesCompat.getFont(context, R.font.natter_medium))

            // An empty url leaves the button with no click listener at all.
            if (url.isNotEmpty()) {
                setOnClickListener {
                    cardUiComponentClickListener(TapType.URL, url)
                }
            }

            setTextColor(context.getColor(R.color.white))
            // The size is in sp, so it scales with the user's font size setting.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // Clearing the animator removes the default Button elevation and press animation.
            stateListAnimator = null
        }
    }

    private fun getIcon(context: Context, url: String): ImageView {
        return ImageView(context).apply {
            // The width fills the parent and the height is fixed to product_cards_icon, with a
            // bottom margin of spacing_double.
            layoutParams = ConstraintLayout.LayoutParams(
                MATCH_PARENT,
                context.resources.getDimension(R.dimen.product_cards_icon).toInt()
            ).apply {
                setMargins(0, 0, 0, context.resources.getDimension(R.dimen.spacing_double).toInt())

            }
            // FIT_CENTER scales the drawable to fit inside the bounds, keeps its aspect ratio and
            // centres it.
            scaleType = ImageView.ScaleType.FIT_CENTER

            if (url.isNotEmpty()) {
                // Glide loads without blocking and sets the drawable on this view once it is
                // ready; the request is tied to the context's lifecycle.
                Glide.with(context)
                        .load(url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                            ): Boolean {
                                // Returning false from either callback lets Glide carry on with
                                // its default handling of the target, so this listener changes
                                // nothing.
                                return false
                            }

                            override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        }).into(this)
            }
        }
    }

    /**
     * isPaddingSet comes from paddingVertical. When it is true, only left and right padding of
     * spacing_double are added, and top and bottom stay zero.
     */
    private fun getImageView(context: Context, url: String, isPaddingSet: Boolean): ImageView =
        ImageView(context).apply {
            // WRAP_CONTENT height makes the view take the height of the loaded drawable after
            // scaling.
            layoutParams = ConstraintLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
            )

            if (isPaddingSet) {
                setPadding(
                        context.resources.getDimension(R.dimen.spacing_double).toInt(), 0,
                        context.resources.getDimension(R.dimen.spacing_double).toInt(), 0
                )
            }

            scaleType = ImageView.ScaleType.FIT_CENTER

            if (url.isNotEmpty()) {
                Glide.with(context)
                        .load(url)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                            ): Boolean {
                                // A failure is logged to analytics only when Glide supplies an
                                // exception; a null exception is skipped.
                                e?.let { AnalyticsTracker.logException(it) }
                                return false
                            }

                            override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        }).into(this)
            }
        }

    /**
     * Small text is 18sp with a 1.5 line spacing multiplier, spacing_double padding on the sides
     * and spacing_single padding on the top and bottom.
     */
    private fun getSmallTextView(context: Context, text: String): View {
        return TextView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.START
            includeFontPadding = false
            setText(text)
            setLineSpacing(0f, 1.5f)
            setPadding(
                    context.resources.getDimension(R.dimen.spacing_double).toInt(),
                    context.resources.getDimension(R.dimen.spacing_single).toInt(),
                    context.resources.getDimension(R.dimen.spacing_double).toInt(),
                    context.resources.getDimension(R.dimen.spacing_single).toInt()
            )
            setTextColor(context.getColor(R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.chat_book)
            // The textSize property takes its value in sp.
            textSize = 18.0f
        }
    }

    /**
     * Medium text uses the same padding as small text, but at 36sp in natter_medium and with
     * default line spacing.
     */
    private fun getMediumTextView(context: Context, text: String): View {
        return TextView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            gravity = Gravity.START
            includeFontPadding = false
            setPadding(
                context.resources.getDimension(R.dimen.spacing_double).toInt(),
                context.resources.getDimension(R.dimen.spacing_single).toInt(),
                context.resources.getDimension(R.dimen.spacing_double).toInt(),
                context.resources.getDimension(R.dimen.spacing_single).toInt()
            )
            setText(text)
            setTextColor(context.getColor(R.color.white))
            textSize = 36f
            typeface = ResourcesCompat.getFont(context, R.font.natter_medium)
        }
    }

    /**
     * Large text is 80sp with letter spacing. With no suffix it is plain text in yell_black.
     * Otherwise a spannable is built: the main text in yell_black, followed by a space and the
     * suffix at 45% size in natter_medium.
     */
    private fun getLargeTextView(
        context: Context,
        text: String,
        superScript: String,
        subscript: String
    ): View =
        TextView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            includeFontPadding = false
            setPadding(
                context.resources.getDimension(R.dimen.spacing_double).toInt(), 0,
                context.resources.getDimension(R.dimen.spacing_double).toInt(), 0
            )

            this.textSize = 80f
            letterSpacing = 0.05f

            // When both superscript and subscript are set, the superscript branch runs and the
            // subscript is ignored.
            if (superScript.isEmpty() && subscript.isEmpty()) {
                setText(text)
                typeface = ResourcesCompat.getFont(context, R.font.yell_black)
            } else {
                val tf = ResourcesCompat.getFont(context, R.font.yell_black)
                val nat = ResourcesCompat.getFont(context, R.font.natter_medium)
                val textColour = context.getColor(R.color.white)
                // The !! assertions throw if either font resource cannot be loaded.
                val natStyleSpan = FontStyleSpan(nat!!, textColour)
                val textColourBlue = context.getColor(R.color.white)
                val stylespan = FontStyleSpan(tf!!, textColourBlue)

                // The smaller suffix is shown raised for a superscript, lowered for a subscript
                if (superScript.isNotEmpty()) {
                    gravity = Gravity.TOP
                    // Worked example: text "20" with superScript "mo" gives "20 mo", of length 5.
                    // The main span covers 0..2, and the small span covers 2..5, which is " mo"
                    // including the separating space.
                    val superString = "$text $superScript"
                    val result = RelativeSizeSpan(.45f)
                    val ssBuilder = SpannableStringBuilder(superString)
                    ssBuilder.setSpan(result, text.length, superString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // INCLUSIVE would stretch the span over text inserted at its end. Nothing is
                    // inserted into the builder afterwards, so this behaves like the
                    // EXCLUSIVE_EXCLUSIVE span in the subscript branch.
                    ssBuilder.setSpan(stylespan, 0, text.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    ssBuilder.setSpan(natStyleSpan, text.length, superString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setText(ssBuilder)
                } else {
                    // This branch mirrors the superscript one, except that the text is aligned to
                    // the bottom of the view.
                    gravity = Gravity.BOTTOM
                    val subString = "$text $subscript"
                    val result = RelativeSizeSpan(.45f)
                    val subBuilder = SpannableStringBuilder(subString)
                    subBuilder.setSpan(result, text.length, subString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    subBuilder.setSpan(stylespan, 0, text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    subBuilder.setSpan(natStyleSpan, text.length, subString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setText(subBuilder)
                }
            }

            // This sets the base colour of the whole view, and so also covers the plain text case
            // that has no spans.
            setTextColor(context.getColor(R.color.white))
        }
}
