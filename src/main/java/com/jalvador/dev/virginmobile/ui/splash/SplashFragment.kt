package com.jalvador.dev.virginmobile.ui.splash

import android.content.res.Resources
import android.graphics.drawable.Animatable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.ViewIds
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.util.PreferenceStore

class SplashFragment : Fragment(), BindingOwner {

    // Root layout of the splash screen
    lateinit var mSplashLayout: LinearLayout

    // Handler used to delay hiding the splash
    private lateinit var mHandler: Handler

    // Companion object utility functions
    companion object {
        /**
         * Total logo time is one cycle times the repeat count. A duration of 1000 with 3 repeats
         * gives 3000, which the delayed posts use as milliseconds.
         */
        fun getAnimationDuration(resources: Resources): Int {
            return resources.getInteger(R.integer.splash_anim_duration) * resources.getInteger(R.integer.splash_anim_repeat_count)
        }
    }

    // Utility runnable to move on past the splash frame
    private val hideRunnable = Runnable {
        navigateNext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load the actual animation
        startSplashAnimation(view)
    }

    // Start the splash animation.
    private fun startSplashAnimation(view: View) {

        // Total duration of the logo animation
        val animTotalDuration = getAnimationDuration(resources)

        // This is assigned before the logo check below, so isSplashVisible reports true once this
        // line runs, even when the method then returns early.
        mSplashLayout = view.findViewById(R.id.splash_layout)

        // Acquire the Image associated at start of splash
        val imageView = mSplashLayout.findViewById<ImageView>(ViewIds.vmlogo_imageview)

        if (imageView == null) return

        val drawable = imageView.drawable

        // Load the compat version of the logo animation
        val animCompat = context?.let { AnimatedVectorDrawableCompat.create(it, R.drawable.anim_vmlogo_morph) }

        // Branches are tried in order, and the first match decides how the end of the animation is
        // detected.
        if (drawable is Animatable) {

            // Play the logo morph
            drawable.start()

            // Delay until the end of the calculated logo animation
            mHandler = Handler()
            // Animatable offers no end callback, so the hide is timed from the computed total.
            mHandler.postDelayed(hideRunnable, animTotalDuration.toLong())

        } else if (animCompat is AnimatedVectorDrawableCompat) {

            animCompat.start()
            animCompat.stop()

            // Hide the splash after the remaining animation time
            scheduleHide(5)

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is AnimatedVectorDrawable) {
            // Hide the splash once the logo morph has ended
            drawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    super.onAnimationEnd(drawable)
                    // Navigation happens only when the drawable reports its animation has ended.
                    navigateNext()
                }
            })

            // Replay the logo morph
            drawable.start()
        } else {
            // Delay until the end of the calculated logo animation
            mHandler = Handler()
            mHandler.postDelayed(hideRunnable, animTotalDuration.toLong())
        }
    }

    // Hide the splash once the remaining animation time has passed
    private fun scheduleHide(delayMS: Long) {
        // With a 3000 ms total and delayMS of 5, navigation runs after 2995 ms. A delay at or past
        // the total navigates at once.
        val totalAnim = getAnimationDuration(resources).toLong()
        if (delayMS < totalAnim) {
            mHandler = Handler()
            mHandler.postDelayed(hideRunnable, totalAnim - delayMS)
        } else {
            navigateNext()
        }
    }

    // Helper to roll forward
    private fun navigateNext() {
        // ensure we are in a valid state
        if (!isSplashVisible()) {
            // Navigation is skipped if the splash layout was never assigned.
            return
        }

        // Fade out the splash layout
        val animFade = AlphaAnimation(1.0f, 0.0f).apply {
            // The fade lasts one second, and navigation waits for it to end.
            duration = 1_000
            // AnimationListener
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // Show what's new once, otherwise go to the main screen
                    if (!PreferenceStore.appWalkthroughSeen()) {
                        // The walkthrough is marked seen before navigating, so the what's-new
                        // screen is shown only on the first pass.
                        PreferenceStore.onWalkthroughSeen()
                        splashNav().navigate(R.id.navigation_whats_new)
                    } else {
                        splashNav().navigate(R.id.navigation_main_all)
                    }

                }
            })
        }
        mSplashLayout.startAnimation(animFade)
    }

    // Determine if we are in a valid state to navigate
    private fun isSplashVisible(): Boolean {
        // This only reports whether the layout was ever assigned. It stays true after the view is
        // destroyed.
        return ::mSplashLayout.isInitialized
    }

    // Get the navigation controller for moving forward
    fun splashNav(): NavController {
        return (findNavController())
    }

    override fun onDestroyView() {
        if (::mHandler.isInitialized) mHandler.removeCallbacks(hideRunnable)
        super.onDestroyView()
    }
}
