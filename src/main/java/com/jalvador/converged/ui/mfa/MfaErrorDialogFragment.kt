/*
 * Shows a full-screen error dialog with an animation and two buttons, then reports the user's
 * choice to a listener along with the API tag the dialog was built for. The factory puts the tag
 * in the arguments bundle and attaches the listener directly. onViewCreated reads the tag back
 * before it wires the buttons. Retry, Later and the back key each dismiss the dialog first and
 * then call the listener, and back is treated the same as Retry.
 */
package com.jalvador.converged.ui.mfa

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.dynatrace.android.agent.Dynatrace
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo

class MfaErrorDialogFragment : DialogFragment() {
    /**
     * Held only in memory, so it comes from setListener or the factory rather than from saved
     * fragment state.
     */
    private var listener: DialogListener? = null
    private var api: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, so the dialog made in
        // onCreateDialog picks up the full-screen theme through the theme property.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overrides back handling so that pressing back acts as a Retry click instead of only
        // closing the dialog.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // dismissAllowingStateLoss lets the dismissal go through even after the host has
                // saved its state.
                dismissAllowingStateLoss()
                listener?.onRetryButtonClick(api!!)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_error_mfa, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the animation asset fails to load, the error is reported and otherwise ignored, so
        // the dialog still shows its buttons.
        try {
            requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
                .setAnimation("whoops_animation.json")
        } catch (ex: Exception) {
            Dynatrace.reportError("exception_name", ex)
        }

        object : OnboardingAnimationCallbacks {
            /**
             * The callback's onAnimationEnd does nothing, so nothing follows when the animation
             * driven by animateTo finishes.
             */
            override fun onAnimationEnd() = Unit
        }.apply {
            animateTo(
                0.0f,
                1.0f,
                1300,
                this,
                requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
            )
        }

        arguments?.apply {
            // api must be read here, before the click handlers that pass it on; the two-argument
            // newInstance is what stores it under ARG_API.
            api = getString(ARG_API)
        }

        requireView().findViewById<Button>(R.id.buttonRetry)
            .setOnClickListener {
                dismissAllowingStateLoss()
                listener?.onRetryButtonClick(api!!)
            }
        requireView().findViewById<Button>(R.id.buttonLater)
            .setOnClickListener {
                dismissAllowingStateLoss()
                listener?.onLaterButtonClick(api!!)
            }
    }

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    interface DialogListener {
        fun onRetryButtonClick(api: String)
        fun onLaterButtonClick(api: String)
    }

    companion object Factory {
        const val ARG_API = "ARG_API"
        const val API_CUSTOMERDETAILS = "API_CUSTOMERDETAILS"
        const val API_SENDMFANOTIF = "API_SENDMFANOTIF"
        const val API_UPDATEDEVICE = "API_UPDATEDEVICE"
        const val API_DEVICES = "API_DEVICES"
        const val API_GETUSER = "API_GETUSER"
        fun newInstance(): MfaErrorDialogFragment {
            return MfaErrorDialogFragment()
        }
        /**
         * The tag goes into the arguments bundle, so it survives recreation, while the listener is
         * only held in memory.
         */
        fun newInstance(listener: DialogListener?, api: String): MfaErrorDialogFragment {
            val fragment = MfaErrorDialogFragment()
            val args = Bundle().apply {
                putString(ARG_API, api)
            }
            fragment.arguments = args
            fragment.setListener(listener)
            return fragment
        }
    }
}
