@file:JvmName("LottieAnimationExtKt")

package com.jalvador.converged.util

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks

fun LottieAnimationView.animateTo(
    startProgress: Float,
    endProgress: Float,
    durationMs: Long,
    startDelayMs: Long = 0L,
    callback: OnboardingAnimationCallbacks? = null
) {

    // Progress stays unchanged until the start delay passes. onAnimationEnd runs only when a frame
    // reaches the end of the animation, so a cancelled animation never reports an end.
    val animator = ValueAnimator.ofFloat(startProgress, endProgress)
    animator.addUpdateListener {
        val animatedProgress = it.animatedValue as Float
        progress = animatedProgress
        if (it.animatedFraction >= 1f) {
            callback?.onAnimationEnd()
        }
    }
    animator.startDelay = startDelayMs
    animator.duration = durationMs
    animator.start()
}
