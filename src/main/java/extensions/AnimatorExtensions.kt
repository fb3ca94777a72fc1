package extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Runs onComplete once the animation has ended (also after a cancel, which ends it too).
 */
fun Animator.onCompleteNotify(onComplete: () -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onComplete()
        }
    })
}
