/*
 * Base fragment that inflates a layout chosen by a subclass and then plays a timed entrance
 * sequence. It loads two Lottie assets into animation views that the subclass supplies, fades in
 * the subclass's views one after another and runs both animations. Only the tick animation's
 * completion reaches the subclass's onAnimationEnd.
 */
package com.jalvador.converged.ui.common.fragment

import analytics.events.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo
import com.jalvador.converged.util.fadeIn

abstract class AnimatedFlaresFragment : Fragment() {

    abstract val layoutId: Int
    abstract val animatedFlareView: LottieAnimationView
    abstract val animatedTickView: LottieAnimationView
    abstract fun onAnimationEnd()
    abstract val viewsToFadeIn: List<View>

    private val animationAssetFlares = "flares_animation.json"
    private val animationAssetTick = "tick_animation.json"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If either asset fails to load, the error is logged and not rethrown, so the fades and
        // animations below still run.
        try {
            animatedFlareView.setAnimation(animationAssetFlares)
            animatedTickView.setAnimation(animationAssetTick)
        } catch (originalException: Exception) {
            AnalyticsTracker.logException(originalException)
        }

        fadeIn(500L, 0L, animatedTickView)
        // The second argument starts at 1000 and rises by 500 for each view: indices 0, 1 and 2
        // give 1000, 1500 and 2000, so the views are staggered.
        viewsToFadeIn.forEachIndexed { index, view ->
            fadeIn(500L, ((index * 500) + 1000).toLong(), view)
        }

        animatedFlareView.animateTo(
            0f,
            1f,
            3000L,
            0L,
            object : OnboardingAnimationCallbacks {
                override fun onAnimationEnd() {}
            }
        )

        animatedTickView.animateTo(
            0f,
            1f,
            3000L,
            900L,
            object : OnboardingAnimationCallbacks {
                // The flare's callback above is empty, so the subclass hears only of the tick
                // animation ending.
                override fun onAnimationEnd() = this@AnimatedFlaresFragment.onAnimationEnd()
            }
        )
    }
}
