/*
 * A dialog fragment for a failed sign-in that inflates an error layout, logs an error screen with
 * an extra error parameter on each resume, plays a Lottie animation once and navigates up when its
 * button is tapped. The host context must implement the interface declared inside it, or attaching
 * fails.
 */
package com.jalvador.converged.ui.cableloginfail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo

class LoginFailFragment : DialogFragment() {

    interface LoginFailFragmentInteractionListener {
        fun onHelpLinkTapped()
    }

    private var listener: LoginFailFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any context that does not implement the interface stops the attach with a
        // RuntimeException, so this fragment cannot be hosted elsewhere.
        if (context is LoginFailFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement LoginFailFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cablesignin_error, container, false)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to the screen logs the screen and its
        // parameter again.
        AnalyticsTracker.logFragmentScreen("Error_Full_Screen", this)
        AnalyticsTracker.logAdditionalParams("Error_Full_Screen", AdditionalParamsKey.ErrorScreen_NoCode to AdditionalParamsValue.Error_Cable_Sign_In_Failed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the asset cannot be set, the exception is only logged and the animation call below
        // still runs on the same view.
        try {
            requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView).setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }

        // The end callback does nothing, so nothing is chained after the animation finishes.
        val callbacks = object : OnboardingAnimationCallbacks {
            override fun onAnimationEnd() {
                // NO-OP
            }
        }

        animateTo(0.0f, 1.0f, 1300L, callbacks, requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView))

        requireView().findViewById<Button>(R.id.errorButton).setOnClickListener {
            // The button returns to the previous destination through the navigation controller
            // rather than calling dismiss directly.
            findNavController().navigateUp()
        }
    }
}
