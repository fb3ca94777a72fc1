/*
 * Inflates a thumb-and-label rating button and changes its thumb icon and label colour while it is
 * pressed. The "isYes" attribute picks between the thumb-up and thumb-down look, and both
 * constructors read it before inflating so that initViews sees the right value.
 */
package com.jalvador.dev.virginmobile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.a_2
import com.jalvador.android.youraccount.R

class AppRatingButtonView : RelativeLayout {

    private lateinit var circleView: View
    private lateinit var thumb: ImageView
    private lateinit var label: VMTextView
    private var isYes: Boolean = true
    private lateinit var inflater: LayoutInflater

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The attribute is read with a null namespace, and a missing attribute gives false, which
        // replaces the field's true initialiser; such a button shows the down thumb and the "no"
        // label.
        isYes = attrs.getAttributeBooleanValue(null, "isYes", false)
        inflater = LayoutInflater.from(context)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isYes = attrs.getAttributeBooleanValue(null, "isYes", false)
        inflater = LayoutInflater.from(context)
        initViews()
    }

    private fun initViews() {
        inflater.inflate(R.layout.app_rating_button, this, true).also {
            circleView = it.findViewById(R.id.app_ratings_circle)
            thumb = it.findViewById(R.id.app_ratings_thumb)
            label = it.findViewById(R.id.app_ratings_label)

            // Only the "no" variant needs changes after inflation, so the layout itself must hold
            // the thumb-up icon and the "yes" text.
            if (!isYes) {
                thumb.setImageResource(R.drawable.ic_thumb_down_red)
                label.setText(R.string.rating_btn_no)
            }
        }
    }

    /**
     * The value of the when is thrown away, so super.onTouchEvent alone decides whether the event
     * is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> updateAppearance(false)
            MotionEvent.ACTION_UP -> updateAppearance(true)
            else -> {} // ignore
        }.let { super.onTouchEvent(event) }
    }

    /**
     * Released means grey label with red thumb, and pressed means red label with white thumb;
     * isYes only picks the up or down icon.
     */
    private fun updateAppearance(isButtonUp: Boolean) {

        //change the label color
        (if (isButtonUp) R.color.vm_grey_333 else R.color.vm_red).also {
            label.setTextColor(a_2.c(context, it))
        }

        //change the thumb
        when {
            isButtonUp -> (if (isYes) R.drawable.ic_thumb_up_red else R.drawable.ic_thumb_down_red)
            else -> (if (isYes) R.drawable.ic_thumb_up_white else R.drawable.ic_thumb_down_white)
        }.also {
            thumb.setImageResource(it)
        }
    }
}
