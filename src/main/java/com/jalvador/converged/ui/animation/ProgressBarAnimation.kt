/*
 * Animates a ProgressBar's progress either upward from zero or downward from its max toward a
 * target. setProgress records the direction, and the helper it picks clamps the target into
 * 0..max, sets a duration proportional to the distance travelled and starts this animation on the
 * bar. The framework then calls applyTransformation on each frame to write the interpolated
 * progress.
 */
package com.jalvador.converged.ui.animation

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar
import kotlin.math.abs

class ProgressBarAnimation(private val progressBar: ProgressBar,
                           animationDuration: Long) : Animation() {

    /**
     * Integer division gives the time per progress unit; for example, 1000 ms over a max of 100
     * gives 10 ms per unit.
     */
    private var stepDuration: Long = animationDuration / progressBar.max
    private var fromZero = false

    private var from = 0
    private var to = 0

    private fun setProgressFromMax(progressTo: Int) {
        to = when {
            progressTo < 0 -> 0
            progressTo > progressBar.max -> progressBar.max
            else -> progressTo
        }
        from = progressBar.max
        // The duration scales with the distance; for example, going from max 100 down to 40 gives
        // 60 × 10 = 600 ms.
        duration = abs(from - to) * stepDuration
        progressBar.startAnimation(this)
    }

    private fun setProgressFromZero(progressTo: Int) {
        to = when {
            progressTo < 0 -> 0
            progressTo > progressBar.max -> progressBar.max
            else -> progressTo
        }
        from = 0
        duration = abs(to - from) * stepDuration
        progressBar.startAnimation(this)
    }

    fun setProgress(progress: Int, fromZero: Boolean) {
        this.fromZero = fromZero
        if (fromZero)
            setProgressFromZero(progress)
        else
            setProgressFromMax(progress)
    }

    public override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // Both branches give the same straight-line value between from and to; for example, from
        // 100 to 40 at time 0.5 gives 70, which toInt then truncates.
        val value =
            if (fromZero)
                from + (to - from) * interpolatedTime
            else
                from - (from - to) * interpolatedTime
        progressBar.progress = value.toInt()
    }

}
