/*
 * Extension helpers for Android views: visibility toggles, a circular menu reveal, a text-change
 * callback, list height fitting, group click wiring, keyboard hiding and show/hide detection,
 * drawable tinting, dp conversion, and margin and overlay changes on a ConstraintLayout. The
 * functions are independent apart from tintEndDrawable, which passes both drawables through the
 * private tintDrawable. Most need an attached or measured view, since they read sizes, window
 * tokens or the visible display frame.
 */
package com.jalvador.converged.util

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.jalvador.android.youraccount.R
import kotlin.math.hypot

fun View.isVisible() = visibility == View.VISIBLE

fun View.isGone() = visibility == View.GONE

fun View.isInvisible() = visibility == View.INVISIBLE

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Grows this view as a circle centred half a button width in from the screen's right edge and half
 * a button height down, out to 1.2 times the screen diagonal; for a 1080 by 1920 screen the
 * diagonal truncates to 2202 and the radius is 2642.4. The view is made visible before the
 * animation starts so the reveal has something to draw.
 */
fun View.revealMoreMenu(fragmentScreen: ViewGroup, moreButton: View, action: () -> Unit) {
    // estimate the final radius
    val finalRadius: Float =
        (hypot(fragmentScreen.width.toDouble(), fragmentScreen.height.toDouble()).toInt() * 1.2).toFloat()
    val point = fragmentScreen.right - (moreButton.width / 2)
    val cx = point
    val cy = (moreButton.height / 2)

    val reveal = ViewAnimationUtils.createCircularReveal(
        this,
        cx,
        cy,
        0f,
        finalRadius
    )

    // make the view visible and start the animation
    this.visible()
    reveal.duration = 400
    reveal.addListener(object : Animator.AnimatorListener {
        // The callback runs when the reveal begins, not after its 400 ms run; the other three
        // callbacks do nothing.
        override fun onAnimationStart(animator: Animator) {
            action()
        }

        override fun onAnimationEnd(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }

    })
    reveal.start()
}

/**
 * Each call adds a new watcher without removing earlier ones, so calling it twice on one field
 * runs both actions on every change.
 */
fun EditText.onTextChangedListener(action: (CharSequence?) -> Unit) {
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            action(charSequence)
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }
    this.addTextChangedListener(textWatcher)
}

/**
 * Sets the list's height to the sum of every row's unconstrained height so all rows fit without
 * scrolling; with no adapter or no rows the height is left as it is.
 */
fun ListView.requestLayoutForChangedDataSet() {
    var totalHeight = 0
    this.adapter?.let { listAdapter ->
        val count = listAdapter.count
        if (count > 0) {
            var i = 0
            while (i < count) {
                // Each row is built fresh with no recycled view and measured with spec 0, which is
                // UNSPECIFIED for both width and height.
                val listItem = listAdapter.getView(i, null, this)
                listItem.measure(0, 0)
                totalHeight += listItem.measuredHeight
                i++
                val params = this.layoutParams
                params.height = totalHeight
                this.requestLayout()
            }
        }
    }
}

/**
 * Sets the same listener, or clears it with null, on every view the group references, looked up
 * from the root view.
 */
fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}

fun TextView.setTextFromResource(@StringRes textResId: Int) {
    val textString = context.getString(textResId)
    this.text = textString
}

fun Activity.hideKeyboard() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
}

private fun tintDrawable(imageToTint: Drawable?, tint: Int): Drawable {
    imageToTint!!.setTint(tint)
    // The drawable is tinted in place and the same object is returned; SRC_ATOP colours only its
    // non-transparent pixels.
    imageToTint.setTintMode(PorterDuff.Mode.SRC_ATOP)
    return imageToTint
}

fun TextView.tintEndDrawable(@DrawableRes resId: Int,
                             @DrawableRes drawableRes: Int,
                             @ColorRes colorRes: Int) {
    // One colour is applied to both the start drawable (resId) and the end drawable (drawableRes),
    // and top and bottom are cleared.
    this.setCompoundDrawablesWithIntrinsicBounds(
        tintDrawable(
            ContextCompat.getDrawable(context, resId),
            ContextCompat.getColor(context, colorRes)
        ), null, tintDrawable(
            ContextCompat.getDrawable(context, drawableRes),
            ContextCompat.getColor(context, colorRes)
        ), null
    )
}

fun getPixels(dipValue: Int, context: Context): Int {
    val r: Resources = context.resources
    val px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dipValue.toFloat(),
        r.displayMetrics
    ).toInt()
    return px
}

/**
 * Clones the current constraints, changes only the end margin of the child with the given id, and
 * applies the set back to this layout.
 */
fun ConstraintLayout.addEndMargin(@IdRes id: Int, @Dimension margin: Int) {
    ConstraintSet().apply {
        clone(this@addEndMargin)
        setMargin(
            id,
            ConstraintSet.END,
            margin
        )
        applyTo(this@addEndMargin)
    }
}

// Adds an invisible text holding the device id on top of the given constraint layout.
fun addHiddenValues(activity: Activity, @IdRes layoutId: Int, deviceId: String) {
    val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // The transparent text holding the device id is wrapped in a full-width linear layout and
    // hidden from accessibility services, so it stays in the view tree without being seen or read
    // out.
    val linearLayout = LinearLayout(activity)
    linearLayout.layoutParams = params
    val textView = TextView(activity)
    textView.layoutParams = params
    textView.setTextColor(ContextCompat.getColor(activity, android.R.color.transparent))
    textView.id = R.id.splunk_key
    textView.text = deviceId
    textView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    linearLayout.addView(textView)
    val constraintLayout = activity.findViewById<ConstraintLayout>(layoutId)
    val constraintSet = ConstraintSet()
    // The id is assigned before the layout is added and cloned, because the constraint set
    // addresses views by id when pinning the wrapper to the parent's top.
    linearLayout.id = View.generateViewId()
    constraintLayout.addView(linearLayout)
    constraintSet.clone(constraintLayout)
    constraintSet.connect(linearLayout.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
    constraintSet.applyTo(constraintLayout)
}

// Notifies the listener whenever the soft keyboard is shown or hidden.
fun View.setKeyboardVisibilityListener(listener: OnKeyboardVisibilityListener) {
    // The receiver must be a ViewGroup with at least one child; layout passes of that first child
    // drive the checks.
    val parentView = (this as ViewGroup).getChildAt(0)
    parentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        private var alreadyOpen = false
        private val defaultKeyboardHeightDP = 100
        // The threshold is 148 dp; at density 2.75 that is 407 px.
        private val EstimatedKeyboardDP = defaultKeyboardHeightDP + 48
        private val rect = Rect()

        override fun onGlobalLayout() {
            val estimatedKeyboardHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                EstimatedKeyboardDP.toFloat(),
                parentView.resources.displayMetrics
            ).toInt()
            parentView.getWindowVisibleDisplayFrame(rect)
            // The keyboard counts as shown when the root height exceeds the visible frame height
            // by at least the threshold; a 2000 px root with a 1500 px visible frame gives 500,
            // which counts as shown.
            val heightDiff = parentView.rootView.height - (rect.bottom - rect.top)
            val isShown = heightDiff >= estimatedKeyboardHeight
            // Only changes are reported, so repeated layout passes in the same state do not call
            // the listener again.
            if (isShown == alreadyOpen) {
                return
            }
            alreadyOpen = isShown
            listener.onVisibilityChanged(isShown)
        }
    })
}
