/*
 * Shows a full-screen dialog saying the login has expired, with a Lottie animation and an optional
 * error code. newInstance packs the cable flag and error code into the arguments and sets a
 * MainActivity.DialogListener directly on the instance. onViewCreated reads the arguments back
 * into fields, which onResume then reports to AnalyticsTracker. Both the sign-in button and the
 * back key call the listener with the cable flag and ErrorCode.HTTP401, then dismiss. The listener
 * lives only in a field, not in the arguments, so after the fragment is recreated it stays null
 * until setListener is called again, and those calls then do nothing.
 */
package com.jalvador.converged.ui.landing

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo

class ExpiredLoginDialogFragment : DialogFragment() {

    companion object Factory {

        const val KEY_IS_CABLE = "isCable"
        const val KEY_ERROR_CODE = "errorCode"

        /**
         * A null errorCode leaves KEY_ERROR_CODE out of the bundle entirely, so onViewCreated
         * keeps errorCode empty and leaves textCode as the layout set it.
         */
        fun newInstance(listener: MainActivity.DialogListener?, isCable: Boolean, errorCode: String? = null): ExpiredLoginDialogFragment =
            ExpiredLoginDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_CABLE, isCable)
                    errorCode?.let {
                        putString(KEY_ERROR_CODE, it)
                    }
                }
                this.listener = listener
            }
    }

    /**
     * Filled from the arguments in onViewCreated and stays empty when no code was passed; onResume
     * uses it as the format argument for the analytics value.
     */
    private var errorCode: String = ""
    private var isCable: Boolean = false
    private var listener: MainActivity.DialogListener? = null

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog, whose Dialog is built with the theme property
        // and so picks up this full-screen style with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    /**
     * Dialog.onBackPressed is deprecated; it is overridden so the back key notifies the listener
     * exactly as the sign-in button does, rather than only dismissing.
     */
    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                listener?.onDialogButtonClick(isCable, ErrorCode.HTTP401)
                dismiss()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_expired_login, container, false)

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so isCable and errorCode already hold the argument
        // values here; isCable chooses the cable or mobile format string, and errorCode is passed
        // to it.
        AnalyticsTracker.logFragmentScreen("Error_Full_Screen", this)
        AnalyticsTracker.logAdditionalParam(
            "Error_Full_Screen",
            AdditionalParamsKey.ErrorScreen_Code,
            String.format(
                if (isCable) AdditionalParamsValue.Error_Cable_CODE.value
                else AdditionalParamsValue.Error_Mobile_CODE.value, errorCode
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failure to set the animation asset is logged instead of thrown, so the dialog still
        // opens without it.
        try {
            view.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView).setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }

        // Calls animateTo with 0.0 to 1.0 over 1300 ms on the same animation view; the end
        // callback is left empty.
        animateTo(0.0f, 1.0f, 1300L, object : OnboardingAnimationCallbacks {
            override fun onAnimationEnd() {
            }
        }, view.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView))

        // With no arguments at all, isCable stays false and errorCode stays empty.
        arguments?.let {
            isCable = it.getBoolean(KEY_IS_CABLE, false)
            it.getString(KEY_ERROR_CODE)?.let { code ->
                errorCode = code
                view.findViewById<TextView>(R.id.textCode).text = code
            }
        }

        view.findViewById<Button>(R.id.expiredSignInBtn).setOnClickListener {
            listener?.onDialogButtonClick(isCable, ErrorCode.HTTP401)
            dismiss()
        }
    }
}
