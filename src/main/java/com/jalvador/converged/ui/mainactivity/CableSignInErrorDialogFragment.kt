/*
 * Shows a full-screen sign-in error dialog with an animated image, an optional error code and one
 * button, and reports the screen and code to analytics. newInstance stores the code under
 * KEY_ERROR and sets the listener, and onViewCreated and onResume both read the code back from the
 * arguments. The button and the back key both dismiss with state loss allowed and notify the
 * listener, the button passing true and the back key using the no-argument call.
 */
package com.jalvador.converged.ui.mainactivity

import analytics.events.AnalyticsTracker
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo

class CableSignInErrorDialogFragment : DialogFragment() {

    /**
     * Null unless supplied; callbacks are skipped when it is null.
     */
    private var listener: MainActivity.DialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede onCreateDialog, which hands the inherited theme to the Dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismissAllowingStateLoss()
                listener?.onDialogButtonClick()
            }
        }


        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_error_cable_signin, container, false)
    }

    override fun onResume() {
        super.onResume()
        val analyticsTracker = AnalyticsTracker
        analyticsTracker.logFragmentScreen("Error_Full_Screen", this)
        // The code read from the arguments is substituted into the Error_Cable_CODE template; this
        // runs again on every resume.
        analyticsTracker.logAdditionalParam("Error_Full_Screen", AdditionalParamsKey.ErrorScreen_Code, String.format(AdditionalParamsValue.Error_Cable_CODE.value, arguments?.getString(KEY_ERROR)))
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the animation asset fails to load, the exception is logged and setup continues.
        try {
            view.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
                .setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }
        animateTo(
            0f,
            1f,
            duration = 1300,
            object : OnboardingAnimationCallbacks {

                override fun onAnimationEnd() {

                }

            },
            this.view?.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
        )

        view.findViewById<Button>(R.id.dialogButton)
            .setOnClickListener {
                dismissAllowingStateLoss()
                listener?.onDialogButtonClick(true)
            }

        arguments?.let {
            // A null code exits the let block, leaving textCode with its layout text.
            val errorCode: String = it.getString(KEY_ERROR) ?: return@let
            view.findViewById<TextView>(R.id.textCode)
                .setText(errorCode)
        }


    }

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }


    companion object Factory {

        const val  KEY_ERROR = "KEY_ERROR"
        fun newInstance(listener : MainActivity.DialogListener?, errorCode : String? = null) : CableSignInErrorDialogFragment {
            val fragment = CableSignInErrorDialogFragment()
            val bundle = Bundle()
            // Stored even when null, so the key is always present and readers must still
            // null-check the value.
            bundle.putString(KEY_ERROR,  errorCode)
            fragment.setListener(listener)
            fragment.arguments = bundle
            return fragment
        }

    }
}
