/*
 * Drives a rocket animation sequence from the overscroll of a CoordinatorLayout child. Once
 * setCoordinatorBehavior has run, scroll progress from an OverScrollBounceBehavior moves the view
 * through arming, a pull-down clip, a looping hold clip, a launch clip and then a spinner. Each
 * Lottie clip's end event chooses the next clip. Per-drag progress lives in private boolean
 * fields, while the enum flags record which rocket clip is current. The listener hears when the
 * rocket is armed, when it is reset and, on the spinner's first repeat, when it has launched;
 * resetRocketAnimation returns everything to idle.
 */
package com.jalvador.converged.ui.mobilehome.animation

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R

class RocketAnimationCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    companion object {
        private const val PULLING_DOWN_ROCKET_ANIMATION = "pull_down_rocket.json"
        private const val HOLDING_ROCKET_ANIMATION = "hold_rocket.json"
        private const val LAUNCHING_ROCKET_ANIMATION = "launch_rocket.json"
    }

    /**
     * Assigned from the layout params in setCoordinatorBehavior through an unchecked cast; a
     * behavior that is not an OverScrollBounceBehavior is stored but gets no scroll listener.
     */
    private lateinit var behavior: CoordinatorLayout.Behavior<View>
    private var listener: RocketMissionControlListener? = null
    /**
     * Makes onLaunchedRocket fire only once per launch, on the spinner's first repeat; only
     * resetRocketAnimation clears it.
     */
    private var spinnerAnimationRepeat = false
    /**
     * Set once scroll enters 700..800. It must be true before the 800..900 band can arm the
     * rocket, and it decides whether a stopped scroll launches or resets.
     */
    private var userDragsTheScreenDownwards = false
    /**
     * Set when the rocket is armed; while it is true, further scroll values are ignored until a
     * reset.
     */
    private var userDragsDownPastTheTriggerPoint = false
    /**
     * True from the start of the launch clip, so a later stopped scroll resets instead of
     * launching again; the pull-down clip and reset clear it.
     */
    private var rocketLaunched = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_rocket_animation, this, true)
    }

    /**
     * Each play method sets at most one of these mutable flags to true, so onAnimationEnd can tell
     * which clip just finished. Enum constants are single objects, so every instance of this view
     * shares these flags.
     */
    enum class RocketAnimationStatus(var released: Boolean) {
        PULLING_DOWN_ROCKET_ANIMATION(false),
        HOLDING_ROCKET_ANIMATION(false),
        LAUNCHING_ROCKET_ANIMATION(false)
    }

    /**
     * Every callback is made with a safe call, so without a registered listener the animation
     * still runs and simply notifies no one.
     */
    interface RocketMissionControlListener {
        fun onLaunchedRocket()
        fun onPreparedRocket()
        fun onDragDown(offset: Float)
        fun onResetRocket()
    }

    fun setRocketMissionControlListener(listener: RocketMissionControlListener) {
        this.listener = listener
    }

    fun setCoordinatorBehavior(layoutParams: CoordinatorLayout.LayoutParams) {
        // Must run before any scroll reaches this view, since it installs both animator listeners
        // and the scroll listener.
        behavior = (layoutParams.behavior as CoordinatorLayout.Behavior<View>)
        setRocketAnimationListener()
        setSpinnerAnimationListener()
        if (behavior is OverScrollBounceBehavior) {
            (behavior as OverScrollBounceBehavior).setTargetView(findViewById<ConstraintLayout>(R.id.animationBackground))
            (behavior as OverScrollBounceBehavior).setOnScrollChangeListener(object :
                OverScrollBounceBehavior.OnScrollChangeListener {
                override fun onNestedScroll(scrollPercentage: Int) {
                    // Once the rocket is armed, scroll values stop being evaluated until
                    // resetRocketAnimation clears the flag.
                    if (!userDragsDownPastTheTriggerPoint)
                        checkScrollPercentage(scrollPercentage)
                }

                override fun onStopNestedScroll() {
                    when {
                        // Releasing after arming starts the launch. Releasing after a downward
                        // drag that never armed, or after a launch has already begun, notifies the
                        // listener and hides everything. If the drag never reached 700..800,
                        // nothing happens.
                        userDragsTheScreenDownwards && userDragsDownPastTheTriggerPoint && !rocketLaunched -> playLaunchingRocketAnimation()
                        userDragsTheScreenDownwards -> {
                            listener?.onResetRocket()
                            resetRocketAnimation()
                        }
                    }
                }

                override fun onStartNestedScroll() {}
            })
        }
    }

    private fun checkScrollPercentage(scrollPercentage: Int) {
        // Two bands are checked in order: for example, 750 marks a downward drag and a later 850
        // arms the rocket. Exactly 800 lies in both ranges, so a first call with 800 sets the drag
        // flag and arms in the same call. A jump straight to 850 with no earlier 700..800 value
        // does nothing, and values outside 700..900 are ignored.
        if (scrollPercentage in 700..800) {
            if (!userDragsTheScreenDownwards)
                userDragsTheScreenDownwards = true
        }
        if (scrollPercentage in 800..900 && userDragsTheScreenDownwards) {

            // Arming happens once per drag: the listener is told, the rocket view is shown and the
            // pull-down clip starts.
            if (!userDragsDownPastTheTriggerPoint) {
                userDragsDownPastTheTriggerPoint = true
                listener?.onPreparedRocket()
                findViewById<LottieAnimationView>(R.id.animationViewRocket).visibility =
                    View.VISIBLE
                playPullingDownRocketAnimation()
            }
        }
    }

    // Animation
    private fun playPullingDownRocketAnimation() {
        RocketAnimationStatus.PULLING_DOWN_ROCKET_ANIMATION.released = true
        RocketAnimationStatus.HOLDING_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.LAUNCHING_ROCKET_ANIMATION.released = false
        // Plays once, so its end event fires and hands over to the holding clip.
        findViewById<LottieAnimationView>(R.id.animationViewRocket).repeatCount = 0
        findViewById<LottieAnimationView>(R.id.animationViewRocket).setAnimation(
            PULLING_DOWN_ROCKET_ANIMATION
        )
        findViewById<LottieAnimationView>(R.id.animationViewRocket).playAnimation()
        rocketLaunched = false
    }

    private fun playHoldingRocketAnimation() {
        RocketAnimationStatus.PULLING_DOWN_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.HOLDING_ROCKET_ANIMATION.released = true
        RocketAnimationStatus.LAUNCHING_ROCKET_ANIMATION.released = false
        // Repeats up to 1000 times, keeping the rocket on hold until a release starts the launch
        // clip.
        findViewById<LottieAnimationView>(R.id.animationViewRocket).repeatCount = 1000
        findViewById<LottieAnimationView>(R.id.animationViewRocket).setAnimation(
            HOLDING_ROCKET_ANIMATION
        )
        findViewById<LottieAnimationView>(R.id.animationViewRocket).playAnimation()

    }

    private fun playLaunchingRocketAnimation() {
        RocketAnimationStatus.PULLING_DOWN_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.HOLDING_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.LAUNCHING_ROCKET_ANIMATION.released = true
        findViewById<LottieAnimationView>(R.id.animationViewRocket).repeatCount = 0
        findViewById<LottieAnimationView>(R.id.animationViewRocket).setAnimation(
            LAUNCHING_ROCKET_ANIMATION
        )
        findViewById<LottieAnimationView>(R.id.animationViewRocket).playAnimation()
        rocketLaunched = true
    }

    private fun playSpinnerAnimation() {
        RocketAnimationStatus.PULLING_DOWN_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.HOLDING_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.LAUNCHING_ROCKET_ANIMATION.released = false
        // All rocket flags were cleared just above, so a later end event on the rocket view starts
        // neither the hold clip nor the spinner again.
        findViewById<LottieAnimationView>(R.id.animationViewSpinner).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.animationViewSpinner).playAnimation()
    }

    private fun setRocketAnimationListener() {
        findViewById<LottieAnimationView>(R.id.animationViewRocket).addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            // Picks the next clip from the flag the finished clip set: pull-down leads to hold and
            // launch leads to the spinner; the hold flag has no follow-up.
            override fun onAnimationEnd(animation: Animator) {
                if (RocketAnimationStatus.PULLING_DOWN_ROCKET_ANIMATION.released)
                    playHoldingRocketAnimation()

                if (RocketAnimationStatus.LAUNCHING_ROCKET_ANIMATION.released)
                    playSpinnerAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    private fun setSpinnerAnimationListener() {
        findViewById<LottieAnimationView>(R.id.animationViewSpinner).addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                // The spinner's first repeat, not its start, tells the listener the launch is
                // done; later repeats are ignored until a reset.
                if (!spinnerAnimationRepeat) {
                    spinnerAnimationRepeat = true
                    listener?.onLaunchedRocket()
                }
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Hides both animation views and clears every flag, so the next drag must pass through
     * 700..800 again before it can arm.
     */
    fun resetRocketAnimation() {
        RocketAnimationStatus.PULLING_DOWN_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.HOLDING_ROCKET_ANIMATION.released = false
        RocketAnimationStatus.LAUNCHING_ROCKET_ANIMATION.released = false
        findViewById<LottieAnimationView>(R.id.animationViewRocket).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.animationViewSpinner).visibility = View.GONE
        spinnerAnimationRepeat = false
        userDragsTheScreenDownwards = false
        userDragsDownPastTheTriggerPoint = false
        rocketLaunched = false
    }
}
