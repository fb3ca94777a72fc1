/*
 * A pressable thumbs-up or thumbs-down button whose look depends on the yes flag. Every
 * constructor inflates app_rating_button into the view itself through initViews. When yes is
 * false, initViews swaps in the thumbs-down image and the "no" label. After that, touches turn the
 * label red while pressed and grey when idle.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jalvador.android.youraccount.R

class AppRatingButtonView : ConstraintLayout {

    lateinit var inflater: LayoutInflater

    lateinit var thumb: ImageView

    lateinit var label: TextView

    private var yes: Boolean = true

    constructor(context: Context) : super(context) {
        inflater = LayoutInflater.from(context)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Only this constructor reads the unnamespaced isYes attribute. It must run before
        // initViews, which reads yes. When the attribute is absent, the default false makes this a
        // "no" button, while the other two constructors keep the initial true.
        yes = attrs.getAttributeBooleanValue(null, "isYes", false)
        inflater = LayoutInflater.from(context)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflater = LayoutInflater.from(context)
        initViews()
    }

    /**
     * Only the label colour follows idle; the icon is chosen by yes alone.
     */
    fun setThumbState(idle: Boolean) {
        label.setTextColor(
            ContextCompat.getColor(
                context, when (idle) {
                    true -> R.color.vm_grey_333
                    false -> R.color.vm_red
                }
            )
        )
        thumb.setImageResource(
            when (idle) {
                true -> if (yes) R.drawable.ic_thumbs_up else R.drawable.ic_thumbs_down
                false -> if (yes) R.drawable.ic_thumbs_up else R.drawable.ic_thumbs_down
            }
        )
    }

    fun initViews() {
        val view = inflater.inflate(
            R.layout.app_rating_button,
            this,
            true
        )

        thumb = view.findViewById(R.id.app_ratings_thumb)
        label = view.findViewById(R.id.app_ratings_label)

        if (!yes) {
            thumb.setImageResource(R.drawable.ic_thumbs_down)
            label.setText(R.string.no)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> setThumbState(false)
            // CANCEL is handled like UP, so the label returns to grey when a gesture is taken
            // away; returning the superclass result leaves click handling to it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setThumbState(true)
        }
        return super.onTouchEvent(event)
    }

}
