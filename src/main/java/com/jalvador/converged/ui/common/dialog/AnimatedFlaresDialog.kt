/*
 * A base for full-screen dialogs that play a flares and a tick Lottie animation. Subclasses supply
 * the layout and views; onViewCreated loads both assets, fades the tick in, fades the listed views
 * in one after another, starts both animations and calls the abstract onAnimationEnd when the
 * flare animation ends. The abstract view properties are read in onViewCreated, so they must
 * resolve once the view exists.
 */
package com.jalvador.converged.ui.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo
import com.jalvador.converged.util.fadeIn

/**
 * Base dialog class for a full screen view with the flares animation.
 */
abstract class AnimatedFlaresDialog : DialogFragment() {

    /**
     * Inflated as the dialog's content in onCreateView.
     */
    abstract val layoutId: Int
    abstract val animatedFlareView: LottieAnimationView
    abstract val animatedTickView: LottieAnimationView
    abstract val viewsToFadeIn: List<View> // Views to be faded in, in the order that they will be shown

    private val animationAssetFlares = "flares_animation.json"
    private val animationAssetTick = "tick_animation.json"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style is set here, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            animatedFlareView.setAnimation(animationAssetFlares)
            animatedTickView.setAnimation(animationAssetTick)
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }

        fadeIn(500L, 0L, animatedTickView)

        // The second argument grows by 500 per view: 1000 for the first view, 1500 for the second
        // and 2000 for the third.
        viewsToFadeIn.forEachIndexed { index, view -> fadeIn(500L, (1000 + (index * 500)).toLong(), view) }

        // Only this animation's end reaches the subclass; the tick animation's end is ignored.
        animatedFlareView.animateTo(0f, 1f, 3000L, 0L, object : OnboardingAnimationCallbacks {
            override fun onAnimationEnd() {
                this@AnimatedFlaresDialog.onAnimationEnd()
            }
        })

        animatedTickView.animateTo(0f, 1f, 3000L, 900L, object : OnboardingAnimationCallbacks {
            override fun onAnimationEnd() {
                // no-op
            }
        })


    }

    abstract fun onAnimationEnd()

}
