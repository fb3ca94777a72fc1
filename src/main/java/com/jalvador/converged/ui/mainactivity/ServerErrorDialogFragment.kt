/*
 * Shows a full-screen server error screen with an animation, an error code, an optional help link
 * and a button. Its content comes from an ErrorResponse held in a field. The factories set the
 * response and the listener through setters, and only the show-button flag goes into the
 * arguments. onViewCreated renders everything. The button, and the back key when the response is
 * dismissible, close the screen and then call the listener.
 */
package com.jalvador.converged.ui.mainactivity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.animateTo
import com.jalvador.converged.util.printErrorCode

import analytics.events.AnalyticsTracker
import logging.Logger

class ServerErrorDialogFragment : DialogFragment() {

    /**
     * Held in a field and not in the arguments; when it is null, onViewCreated skips the code and
     * help-link setup.
     */
    private var errorResponse: ErrorResponse? = null
    private var listener: MainActivity.DialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // Back closes the screen only when isDismissible is exactly true; a null response
                // or false leaves it open.
                if (errorResponse?.isDismissible == true) {
                    dismissAllowingStateLoss()
                    listener?.onDialogButtonClick()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_error_server, container, false)

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(
            "Error_Full_Screen",
            this
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // A failure to load the animation asset is reported to analytics instead of stopping
            // view setup.
            requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView).setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }

        // Runs animateTo on the animation view with 0f, 1f and 1300, and ignores the end callback.
        animateTo(0f, 1f, 1300, object : OnboardingAnimationCallbacks {

            override fun onAnimationEnd() {
                // Nothing to do when the animation ends
            }
        }, requireView().findViewById(R.id.googlyEyesAnimationView))
        // When there are no arguments, for example from the one-argument factory, this is false.
        val showButton = arguments?.getBoolean(ARG_SHOW_BUTTON) ?: false
        errorResponse?.let {
            Logger.log("ErrorResponse -> %s", it.toString())
            // The button is hidden only when both the response and the argument say not to show
            // it.
            if (!it.showButton && !showButton) {
                requireView().findViewById<Button>(R.id.dialogButton).visibility = View.GONE
            }
            requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
                dismissAllowingStateLoss()
                listener?.onDialogButtonClick()
            }
            // A response code of 503 gives "HTTP-503"; without one, the response's own error code
            // string is used.
            val errorCode = if (it.responseCode != null) {
                ("HTTP-" + it.responseCode)
            } else {
                it.errorCode.str
            }

            // A non-null printErrorCode() result takes priority over the derived code.
            requireView().findViewById<TextView>(R.id.textCode).text = it.printErrorCode() ?: errorCode
        }
        // The help link becomes visible only when the response carries a helpShiftId, which is
        // turned into an Int and used as a string resource id.
        errorResponse?.helpShiftId?.let { help ->
            val helpInt = help.toInt()
            requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).visibility = View.VISIBLE
            // Opens a single FAQ through Support using the activity, which is cast to
            // MainActivity, and AppSession.hsConfig.
            requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).setOnClickListener {
                activity?.let { activity ->
                    Support.showSingleFAQ(activity as MainActivity, getString(helpInt), AppSession.hsConfig)
                }
            }
        }
    }

    fun setErrorResponse(errorResponse: ErrorResponse?) {
        this.errorResponse = errorResponse
    }

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }

    companion object Factory {

        const val ARG_SHOW_BUTTON = "ARG_SHOW_BUTTON"

        //It's a full screen dialog
        fun newInstance(errorResponse: ErrorResponse?) = ServerErrorDialogFragment().apply {
            // This variant sets only the response, with no listener and no arguments.
            setErrorResponse(errorResponse)
        }

        /**
         * showButton defaults to false, so the button shows only if the response asks for it.
         */
        fun newInstance(errorResponse: ErrorResponse?, listener: MainActivity.DialogListener?, showButton: Boolean = false) = ServerErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_SHOW_BUTTON, showButton)
            }
            setListener(listener)
            setErrorResponse(errorResponse)
        }

    }
}
