/*
 * Shows a full-screen dialog with the primary user's data rollover amount, driven by the balance
 * data of the main activity view model. onViewCreated gathers the six views to animate, gets the
 * view model and subscribes the observer, in that order, so the observer always finds the list
 * ready. A LOADING status hides those views. A SUCCESS status fills in the amount, fades the views
 * in one after another and plays the Lottie icon animation. The OK button stores the current time
 * and dismisses the dialog, and the other button navigates to the info dialog.
 */
package com.jalvador.converged.ui.mobilehome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.animateTo
import com.jalvador.converged.util.fadeIn
import org.koin.android.ext.android.inject

class RolloverDialogFragment : DialogFragment() {

    private lateinit var mainViewModel: MainActivityViewModel
    private lateinit var navController: NavController

    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Assigned in onViewCreated before the observer is registered, so both the loading and success
     * branches can rely on it being initialised.
     */
    private lateinit var viewListToAnimate: List<View>

    /**
     * GONE rather than INVISIBLE, so the hidden views take no layout space; they stay hidden until
     * the success branch runs fadeIn on them.
     */
    private fun hideViewsForLoadingState() {
        viewListToAnimate.forEach { it.visibility = View.GONE }

    }
    /**
     * Stores wall-clock milliseconds under "LAST_SEEN_ROLLOVER". Only the OK button calls this, so
     * leaving the dialog any other way leaves the stored time unchanged.
     */
    private fun saveLastDisplayDate() {
        preferenceUtils.putLong("LAST_SEEN_ROLLOVER", System.currentTimeMillis())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title full-screen theme makes the dialog cover the whole screen instead of
        // appearing as a floating window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
            return inflater.inflate(R.layout.dialog_rollover, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Modal_Data_Rollover_Congratulations", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list order sets the fade-in order used by the observer. The list is typed TextView
        // because Button extends TextView, so the two buttons fit too.
        viewListToAnimate = listOf<TextView>(
            requireView().findViewById(R.id.congrats),
            requireView().findViewById(R.id.subTitle),
            requireView().findViewById(R.id.rolloverAmount),
            requireView().findViewById(R.id.ofData),
            requireView().findViewById(R.id.okBtn),
            requireView().findViewById(R.id.howItWorksBtn)
        )

        // The cast fails at runtime if the creator returns any other view model type.
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
        navController = NavHostFragment.findNavController(this)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView() inside the observer has a view to return.
        mainViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)

        requireView().findViewById<Button>(R.id.okBtn).setOnClickListener(View.OnClickListener {
            AnalyticsTracker.logEvent("Mobile_Modal_Data_Rollover_AwesomeCont")
            saveLastDisplayDate()
            dismiss()
        })

        requireView().findViewById<Button>(R.id.howItWorksBtn).setOnClickListener(View.OnClickListener {
            AnalyticsTracker.logEvent("Mobile_Modal_Data_Rollover_HowItWorks")
            navController.navigate(R.id.action_rolloverDialogFragment_to_rolloverInfoDialogFragment, null, null)
        })
    }

    /**
     * A null event payload gives a null status, which falls into the else branch and changes
     * nothing on screen.
     */
    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> { event ->
        val resource = event.data
        when (resource?.status) {
            Resource.Status.LOADING -> hideViewsForLoadingState()
            Resource.Status.SUCCESS -> {
                // A SUCCESS with null data returns from the lambda before any text is set or any
                // animation starts.
                val dataSanitized = resource?.data ?: return@Observer

                // If there is no primary user or no amount, the TextView keeps its text from the
                // layout while the animations still run.
                dataSanitized.primaryUser?.getRolloverAmount(true)?.let { rolloverAmount ->
                    requireView().findViewById<TextView>(R.id.rolloverAmount).text =
                        rolloverAmount

                }

                // The second argument grows by 500 ms per position: index 0 gets 1000 and index 5,
                // the how-it-works button, gets 3500.
                viewListToAnimate.forEachIndexed { index, textView ->
                    fadeIn(500, (500L * index) + 1000, textView)
                }

                // A failure is only logged; animateTo below still runs on the same view.
                try { // to avoid Lottie animation crash
                    requireView().findViewById<LottieAnimationView>(R.id.rolloverIcon).setAnimation("data_rollover_animation.json")
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e)
                }

                // Animates from 0f to 1f with the values 3_000 and 900, and the completion
                // callback does nothing.
                requireView().findViewById<LottieAnimationView>(R.id.rolloverIcon).animateTo(
                    0f,
                    1f,
                    3_000,
                    900,
                    object : OnboardingAnimationCallbacks {
                        override fun onAnimationEnd() {
                        }
                    }
                )
            }
            else -> {
            }
        }
    }

}
