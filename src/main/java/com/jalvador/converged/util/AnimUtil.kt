package com.jalvador.converged.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ProgressBar
import androidx.core.animation.doOnEnd
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks

/**
 * Animate a progress bar, using an AccelerateDecelerateInterpolator
 * @param progress - value to set the progress bar to
 * @param forwards - direction of animation - true forwards, false backwards
 * @param delay - length of delay before animating
 * @param onEndAnimation - action to run on end of animation - defaults to nothing
 */
fun animateProgressBar(context: Context, progressBar: ProgressBar, progress: Int, forwards: Boolean, delay: Long? = null, onEndAnimation: () -> Unit = {}) {
    // Forwards starts from 0 and backwards from 100, so a backward run assumes a maximum of 100.
    val progressAnimator = if (forwards) {
        ObjectAnimator.ofInt(progressBar, "progress", 0, progress)
    } else {
        ObjectAnimator.ofInt(progressBar, "progress", 100, progress)
    }
    progressAnimator.duration = context.resources.getInteger(R.integer.progress_anim_speed).toLong()
    progressAnimator.interpolator = AccelerateDecelerateInterpolator()
    // A null delay uses slide_anim_speed as the start delay, so pass 0 to start at once.
    progressAnimator.startDelay = delay ?: context.resources.getInteger(R.integer.slide_anim_speed).toLong()
    progressAnimator.doOnEnd { onEndAnimation() }
    progressAnimator.start()
}

/**
 * Drives a Lottie view's progress from startVal to endVal. A null view still runs the animation
 * and fires the callback.
 */
fun animateTo(startVal: Float, endVal: Float, duration: Long, onEndCallback: OnboardingAnimationCallbacks, view: LottieAnimationView?) {
    val anim = ValueAnimator.ofFloat(startVal, endVal)
    anim.addUpdateListener {
        val value = it.animatedValue as Float
        view?.progress = value
        // Call necessary callback method on completion
        if (it.animatedFraction >= 1f) {
            onEndCallback.onAnimationEnd()
        }
    }
    anim.duration = duration
    anim.start()
}

/**
 * Animate a view based on the type of animation required
 * @param view - view to be transformed
 * @param startVal - view value at start of the animation
 * @param finalVal - view value at end of the animation
 * @param animType - use to define type of animation to be used for the view
 * @param startDelay - use to delayed start time of the animation
 * @param duration - duration of the animation
 * @param callbacks - use to call specified method at the end of the animation
 */
fun animateView(view: View, startVal: Float, finalVal: Float, animType: AnimType, duration: Long, startDelay: Long = 0, callbacks: OnboardingAnimationCallbacks? = null) {
    val valAnim = ValueAnimator.ofFloat(startVal, finalVal)
    valAnim.addUpdateListener {
        val value = it.animatedValue as Float
        // animate based on type
        when (animType) {
            AnimType.SLIDE_VERTICAL -> view.translationY = value
            AnimType.SLIDE_HORIZONTAL -> view.translationX = value
            AnimType.FADE -> view.alpha = value
            else -> {}

        }
        // Alert the callback that the animation has ended
        if (it.animatedFraction >= 1f) {
            callbacks?.onAnimationEnd()
        }
    }
    // startDelay defaults to 0 and is applied before duration begins.
    valAnim.startDelay = startDelay
    valAnim.duration = duration
    valAnim.start()
}

/**
 * Fades the view in
 * @param duration - duration of the animation
 * @param startOffset - use to delayed start time of the animation
 * @param view - use to apply animation
 * @param listener - defaults to null
 */
@Suppress("UNUSED")
fun fadeIn(
    duration: Long,
    startOffset: Long,
    view: View,
    listener: Animation.AnimationListener? = null
) {
    val animation = AlphaAnimation(0f, 1f)
    animation.apply {
        this.duration = duration
        this.startOffset = startOffset
        // fillAfter keeps the view drawn at full alpha after the animation. The view's alpha
        // property itself is not changed.
        fillAfter = true
    }
    listener?.also {
        animation.setAnimationListener(listener)
    }
    view.startAnimation(animation)
}

/**
 Fade out animation
 @param view for which fade out animation applied.
 **/
fun fadeOut(view: View){
    // This is a fixed one-second fade. fillAfter keeps the view drawn invisible, but its
    // visibility is not changed.
    val animation: Animation = AlphaAnimation(1f, 0f).apply {
        duration = 1000L
        startOffset = 0
        fillAfter = true
    }
    view.startAnimation(animation)
}

/**
 * Translates to the given coordinates using type [AnimType]
 * @param duration - duration of the animation
 * @param startOffset - use to delayed start time of the animation
 * @param type - use to set type of animation to apply
 * @param fromX - starting point of view on the animated axis
 * @param toX - Ending point of view on the animated axis
 * @param view - use to apply animation
 */
fun translate(
    duration: Long,
    startOffset: Long,
    type: AnimType,
    fromX: Float,
    toX: Float,
    view: View
) {
    // For SLIDE_VERTICAL, fromX and toX are used on the Y axis. Offsets are pixels relative to the
    // view's position. Other types run a zero-distance translation that still lasts the full
    // duration.
    val animation = when (type) {
        AnimType.SLIDE_VERTICAL -> TranslateAnimation(0f, 0f, fromX, toX)
        AnimType.SLIDE_HORIZONTAL -> TranslateAnimation(fromX, toX, 0f, 0f)
        else -> TranslateAnimation(0f, 0f, 0f, 0f)
    }

    animation.apply {
        this.duration = duration
        this.startOffset = startOffset
        fillAfter = true
    }

    view.startAnimation(animation)
}
