/*
 * Runs the onboarding flow. onCreate starts a remote config fetch, observes the view model's
 * screens and then asks it to load them. When screens arrive, handleScreens adds pip radio
 * buttons, fills the ViewPager2 through the inner FragmentStateAdapter and loads two Lottie views,
 * falling back to bundled assets. Both Lottie views move in thirds: each page change animates one
 * third forward or back, and the sign-in button slides in only on the last page. Sign-in plays one
 * more third with this activity as the callback, so the end of that animation opens SplashActivity
 * and finishes; skip opens it at once.
 */
package com.jalvador.converged.ui.onboarding

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.onboarding.OnboardingScreens
import com.jalvador.converged.ui.splash.SplashActivity
import com.jalvador.converged.util.addHiddenValues
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import analytics.events.AnalyticsTracker
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.collection.SparseArrayCompat
import java.math.BigDecimal
import java.util.Locale

/**
 * Onboarding feature
 * Shows a scrolling page for each onboarding screen (title + description + analytics tag)
 */
class OnboardingActivity : AppCompatActivity(), OnboardingAnimationCallbacks {

    companion object {
        /**
         * Duration of every third-of-progress animation, in milliseconds.
         */
        const val ANIMATION_DURATION_MILLIS: Long = 2000
    }

    /**
     * Replaced each time handleScreens receives screens, and null until the first non-null
     * emission.
     */
    private var pagerAdapter: OnboardingFragmentPagerAdapter? = null

    private val viewModel: OnboardingViewModel by viewModel()

    private val remoteConfigHelper: RemoteConfigHelper by inject()

    /**
     * Held as a field so the instance registered in onCreate is a single fixed observer that
     * forwards each emission to handleScreens.
     */
    private val onboardingScreensObserver: Observer<OnboardingScreens> =
        Observer<OnboardingScreens> { screens -> handleScreens(screens) }

    /**
     * The extra is set to true, and finish() removes this activity so Back from the next screen
     * does not return to onboarding.
     */
    private fun startMainActivity() {
        startActivity(Intent(this, SplashActivity::class.java).apply {
            putExtra("SKIP_WELCOME_AGAIN", true)
        })
        finish()
    }

    /**
     * Returns the button to zero translation from the off-screen offset that onPageSelected
     * applies, in 300 ms.
     */
    internal fun animateSignInButtonIn() {
        val vg = this
        vg.findViewById<Button>(R.id.signinBtn).animate()
            ?.translationY(0f)
            ?.setDuration(300)
            ?.setInterpolator(OvershootInterpolator()) // Add a cool bounce
            ?.start()
    }

    /**
     * Starts two independent ValueAnimators over the same range and duration, one for the main
     * Lottie view and one for the background view, so the two stay in step. For example, 0.333 to
     * 0.667 over 2000 ms moves both through the second third.
     */
    fun animateTo(
        from: Float,
        to: Float,
        durationMillis: Long,
        callbacks: OnboardingAnimationCallbacks?
    ) {
        Logger.log("animate from $from to $to")

        ValueAnimator.ofFloat(from, to).apply {
            // Only the main animator is given the callbacks, so the end is reported by one
            // animator rather than two.
            addUpdateListener { animateToMainUpdate(to, callbacks, it) }
            duration = durationMillis
            start()
        }
        ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener { animateToBackgroundUpdate(it) }
            duration = durationMillis
            start()
        }
    }

    private fun animateToMainUpdate(end: Float, callbacks: OnboardingAnimationCallbacks?, it: ValueAnimator) {
        val animatedValue = it.animatedValue as Float
        findViewById<LottieAnimationView>(R.id.lottieAnim)?.progress = animatedValue
        // The end is found by exact equality with the target, which the animator's final frame
        // produces; the isFinishing check skips the callback once the activity is already closing.
        if (animatedValue == end && callbacks != null && !isFinishing) {
            callbacks.onAnimationEnd()
        }
    }

    private fun animateToBackgroundUpdate(it: ValueAnimator) {
        val animatedValue = it.animatedValue as Float
        findViewById<LottieAnimationView>(R.id.lottieAnimBackground)?.progress = animatedValue
    }

    /**
     * Reached only from onClickSignIn, because every other animateTo call passes null callbacks.
     */
    override fun onAnimationEnd() {
        startMainActivity()
    }

    @Suppress("RestrictedApi")
    override fun onBackPressed() {
        val currentItem = findViewById<ViewPager2>(R.id.onboardingPager).currentItem
        // On the first page Back leaves the activity. On any other page it steps back one page,
        // which fires onPageSelected and its reverse progress animation.
        if (currentItem == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed()
        } else {
            // Otherwise, select the previous step.
            findViewById<ViewPager2>(R.id.onboardingPager)?.currentItem = currentItem - 1
        }
    }

    @Suppress("UNUSED_PARAMETER", "RestrictedApi")
    fun onClickSignIn(view: View) {
        // Disabled before animating so further taps cannot start another animation and launch. The
        // range starts at (currentItem + 1) / 3 and spans one third, so currentItem 1 gives 0.667
        // to 1.0.
        findViewById<Button>(R.id.signinBtn).isEnabled = false
        // Play the next third of the animation; the main activity starts when it ends
        animateTo(
            (findViewById<ViewPager2>(R.id.onboardingPager).currentItem + 1) / 3.0f,
            (findViewById<ViewPager2>(R.id.onboardingPager).currentItem + 1) / 3.0f + 1 / 3.0f,
            ANIMATION_DURATION_MILLIS,
            this
        )
        // The spinner stays visible while the final animation plays, until SplashActivity takes
        // over.
        findViewById<ProgressBar>(R.id.signInProgess).visibility = View.VISIBLE
    }

    fun onClickSkip(view: View) {
        startMainActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Begin getting the remote config
        remoteConfigHelper.fetchAndActivate(this)

        intent.also { intent ->
            intent.action
            intent.data
        }

        // Must run before any findViewById below, or those lookups find no views.
        setContentView(R.layout.activity_onboarding)

        // Hidden values are only added for the stub and dev environments
        if ("prod".lowercase(Locale.ROOT) in listOf("stubs", "dev")) {
            addHiddenValues(this, R.id.onboardingLayout, viewModel.deviceId)
        }

        // Horizontally scroll
        findViewById<ViewPager2>(R.id.onboardingPager).orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // The observer is attached before the load is requested, so the loaded screens reach
        // handleScreens.
        viewModel.onboardingScreens.observe(this, onboardingScreensObserver)
        viewModel.getOnboardingScreens(this)
    }

    /**
     * A progress of 0 updates only the labels and leaves both Lottie views where they are. The log
     * uses BigDecimal for a plain decimal: Float text "1.0E-4" is logged as "0.00010".
     */
    fun setProgress(progress: Float) {
        findViewById<TextView>(R.id.scrollPercentLeft).text = progress.toString()
        findViewById<TextView>(R.id.scrollPercentRight).text = progress.toString()
        if (progress != 0f) {
            findViewById<LottieAnimationView>(R.id.lottieAnim).progress = progress
            findViewById<LottieAnimationView>(R.id.lottieAnimBackground).progress = progress
        }
        Logger.log(
            "setProgress progress: %s",
            BigDecimal(findViewById<LottieAnimationView>(R.id.lottieAnim).progress.toString()).toPlainString()
        )
    }

    /**
     * A null value is ignored entirely, leaving the skip button, spinner and pager untouched.
     */
    private fun handleScreens(screens: OnboardingScreens?) {
        if (screens != null) {
            // Enable the skip button
            findViewById<Button>(R.id.skipBtn).isEnabled = true
            // Hide the progress loading bar
            findViewById<ProgressBar>(R.id.welcomeProgress).visibility = View.GONE

            Logger.log("Got %s screens", screens.screens.size)
            // This only ever adds pips and never removes extras. For example, 4 screens with 1
            // existing pip gives count 3, so three radio buttons are inflated.
            if (screens.screens.size > findViewById<RadioGroup>(R.id.pipLayout).childCount) {
                // Inflate any missing extra radio buttons from the specified count
                val count = screens.screens.size - findViewById<RadioGroup>(R.id.pipLayout).childCount
                if (count > 0) {
                    // I need to add [count] more RadioButtons
                    var c = 0
                    // Runs exactly count times, with c going from 1 to count.
                    do {
                        c++
                        val button = LayoutInflater.from(this@OnboardingActivity).inflate(
                            R.layout.onboarding_radio, findViewById<RadioGroup>(R.id.pipLayout), false
                        )
                        // Inflated with attachToRoot false so the RadioGroup's layout params
                        // apply, then added once here.
                        findViewById<RadioGroup>(R.id.pipLayout).addView(button)
                    } while (c < count)
                }
            }
            // Set the pager's offscreen page limit
            if (screens.screens.size > 1) {
                // A limit of size - 1 keeps every page attached. The size > 1 guard keeps the
                // value at 1 or more, since ViewPager2 rejects 0.
                findViewById<ViewPager2>(R.id.onboardingPager).offscreenPageLimit =
                    screens.screens.size - 1
            }
            // Create the pager adapter for the screens
            pagerAdapter = OnboardingFragmentPagerAdapter(
                this@OnboardingActivity,
                screens
            )
            // Setting a new adapter on each emission replaces the previous pages.
            findViewById<ViewPager2>(R.id.onboardingPager).adapter = pagerAdapter

            // A null model field becomes a null string, which makes setupAnimation use the bundled
            // asset.
            setupAnimation(
                screens.animation?.toString(),
                findViewById(R.id.lottieAnim),
                "animation.json"
            )
            setupAnimation(
                screens.backgroundAnimation?.toString(),
                findViewById(R.id.lottieAnimBackground),
                "background_animation.json"
            )

            // Only on the first page, play the first third without a callback so nothing is
            // launched.
            if (findViewById<ViewPager2>(R.id.onboardingPager).currentItem == 0) {
                // At start, run the progress showing the first third
                animateTo(0 / 3.0f, 1 / 3.0f, ANIMATION_DURATION_MILLIS, null)
            }

            // Add an onPageChangeCallback: "check" the RadioButton of the visible page
            // and animate the progress between pages
            findViewById<ViewPager2>(R.id.onboardingPager).registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    // The page whose third was last animated. It starts at 0 to match the initial
                    // first-third animation.
                    var lastFixedPosition = 0
                    override fun onPageSelected(position: Int) {
                        @Suppress("RestrictedApi")
                        Logger.log("onPageSelected: $position")
                        // The last index is size - 1, so only that page reveals sign-in.
                        if (position == screens.screens.size - 1) {
                            // LAst page shown - display the SIGN IN button
                            animateSignInButtonIn()
                        } else {
                            // Hide the SIGN IN button off screen
                            findViewById<Button>(R.id.signinBtn).animate()
                                ?.translationY(resources.getDimensionPixelSize(R.dimen.signin_btn_off_screen).toFloat())
                                ?.setDuration(300)
                                ?.start()
                        }
                        // Progress bar
                        if (position != lastFixedPosition) {
                            // Forward uses the new position, so 0 to 1 animates 0.333 to 0.667 and
                            // a jump from 0 to 2 animates 0.667 to 1.0. Backward uses the old
                            // position, so 2 to 1 animates 1.0 to 0.667. A move across several
                            // pages still animates only one third.
                            if (lastFixedPosition < position) {
                                // Positive direction
                                animateTo(
                                    (position / 3.0f),
                                    ((position / 3.0f) + 1 / 3.0f),
                                    ANIMATION_DURATION_MILLIS,
                                    null
                                )
                            } else {
                                // Negative direction
                                animateTo(
                                    ((lastFixedPosition / 3.0f) + 1 / 3.0f),
                                    (lastFixedPosition / 3.0f),
                                    ANIMATION_DURATION_MILLIS,
                                    null
                                )
                            }
                        }
                        // This is updated on every selection, including repeats, so the next
                        // comparison uses the latest page.
                        lastFixedPosition = position
                    }

                    // Checks the pip for the page at the left edge of the scroll, and the
                    // RadioGroup unchecks the rest. This relies on the pip count being at least
                    // the page count, which handleScreens ensures.
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        @Suppress("RestrictedApi")
                        Logger.log("onPageScrolled: $position, $positionOffset")
                        (findViewById<RadioGroup>(R.id.pipLayout).getChildAt(position) as RadioButton).isChecked = true
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        @Suppress("RestrictedApi")
                        Logger.log("onPageScrollStateChanged: $state")
                    }
                }
            )
        }
    }

    // Loads the Lottie JSON into the view, falling back to the bundled asset
    private fun setupAnimation(json: String?, view: LottieAnimationView, fallbackAsset: String) {
        // A null json skips parsing and goes straight to the fallback asset.
        json?.let {
            Logger.log("Lottie JSON: %s", it)
            try {
                // The listener handles failures reported later by Lottie and the catch handles
                // ones thrown now. Both log the error and load the fallback. The listener clears
                // itself first so a failing fallback does not trigger it again.
                view.setFailureListener { e ->
                    AnalyticsTracker.logException(e as? Exception ?: Exception(e))
                    view.setFailureListener(null)
                    view.setAnimation(fallbackAsset)
                }
                view.setAnimationFromJson(it, null)
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                view.setAnimation(fallbackAsset)
            }
        } ?: run {
            view.setAnimation(fallbackAsset)
        }
    }

    /**
     * Builds one OnboardingFragment per screen and records each created fragment so getItem can
     * return it later.
     */
    inner class OnboardingFragmentPagerAdapter(
        activity: OnboardingActivity,
        onboardingScreens: OnboardingScreens
    ) : FragmentStateAdapter(activity) {

        private var screens: OnboardingScreens = onboardingScreens

        /**
         * Sized to the screen count. Entries appear only as createFragment runs, so getItem
         * returns null for pages not yet created.
         */
        private var fragments: SparseArrayCompat<OnboardingFragment>? = SparseArrayCompat<OnboardingFragment>(screens.screens.size)

        /**
         * The animation values are passed through string templates, so a null field arrives as the
         * text "null".
         */
        override fun createFragment(position: Int): Fragment {
            val fragment = OnboardingFragment.newInstance(
                position,
                screens.screens[position].title,
                screens.screens[position].description,
                screens.screens[position].analytics,
                "${screens.animation}",
                "${screens.backgroundAnimation}"
            )
            fragments?.put(position, fragment)
            return fragment
        }

        fun getItem(position: Int) : OnboardingFragment? {
            return fragments?.get(position, null)
        }

        /**
         * The page count equals the screen count, which matches the pager's last index check in
         * onPageSelected.
         */
        override fun getItemCount(): Int = screens.screens.size
    }

}
