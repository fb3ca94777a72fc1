/*
 * A determinate progress bar drawn with circular drawables that starts full. The animator field is
 * set to run progress from 100 down to 0 over ten seconds. buildResume cancels it and instead
 * drives progress from the share already elapsed up to 100 through four chained animators of equal
 * length. resuming stays true until the last of those finishes.
 */
package com.jalvador.converged.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.appcompat.R
import extensions.onCompleteNotify
import logging.Logger

class CircularProgressBar(context: Context?, attrs: AttributeSet?) : ProgressBar(
    context,
    attrs,
    0,
    R.style.Base_Widget_AppCompat_ProgressBar_Horizontal
) {
    private val duration: Long = 1_000
    var resuming: Boolean = false
    var animator: ObjectAnimator = ObjectAnimator.ofInt(this, "progress", 100, 0)

    init {
        context?.let {
            progressDrawable = it.getDrawable(com.jalvador.android.youraccount.R.drawable.circular_progress_bar)
            background = it.getDrawable(com.jalvador.android.youraccount.R.drawable.circle_shape)
        }
        max = 100
        progress = 100
        // duration times 10 gives 10,000 ms for the full countdown.
        animator.duration = duration * 10
        isIndeterminate = false
    }

    fun buildResume(total: Int, remaining: Int) {
        visibility = VISIBLE
        val velocity = 1
        // Example: total 10 and remaining 4 give progress 40, quarter 10, elapsed 60 and dur 1000
        // ms. The quarters then run 60 to 70, 70 to 80, 80 to 90 and 90 to 100, taking remaining
        // times duration in all. total must be non-zero.
        val progress = (remaining.toFloat() / total.toFloat())*100
        // Truncation leaves the lost remainder to the last quarter: total 3 and remaining 1 give
        // quarter 8 and elapsed 67, so the final step runs from 91 to 100.
        val quarter = (progress / 4).toInt()
        val elapsed = 100 - progress.toInt()

        val dur = duration * velocity * remaining / 4
        resuming = true
        animator.cancel()

        val firstQStart = elapsed + quarter
        val secondQStart = firstQStart + quarter
        val thirdQStart = secondQStart + quarter

        Logger.log("$firstQStart $secondQStart $thirdQStart")

        // The animators are built from last to first so that each completion callback can start
        // one that already exists.
        val fourthQuarterAnimation = ObjectAnimator.ofInt(this, "progress", thirdQStart, 100)
        fourthQuarterAnimation.duration = dur
        fourthQuarterAnimation.onCompleteNotify { resuming = false }
        val thirdQuarterAnimation = ObjectAnimator.ofInt(this, "progress",secondQStart, thirdQStart)
        thirdQuarterAnimation.duration = dur
        thirdQuarterAnimation.onCompleteNotify { fourthQuarterAnimation.start() }
        val secondQuarterAnimation =  ObjectAnimator.ofInt(this, "progress",firstQStart, secondQStart)
        secondQuarterAnimation.duration = dur
        secondQuarterAnimation.onCompleteNotify { thirdQuarterAnimation.start() }
        val intitialAnimator =  ObjectAnimator.ofInt(this, "progress",elapsed, firstQStart)
        intitialAnimator.duration = dur
        intitialAnimator.onCompleteNotify { secondQuarterAnimation.start() }
        intitialAnimator.start()
    }

}
