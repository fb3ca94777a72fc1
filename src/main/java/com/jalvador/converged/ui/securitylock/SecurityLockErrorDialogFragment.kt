package com.jalvador.converged.ui.securitylock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.ui.mainactivity.MainActivity

/**
 * Class to show app lock related error message
 */
class SecurityLockErrorDialogFragment(val onClickListener: (() -> Unit)? = null) : DialogFragment() {

    private fun setUpUi() {
        // Back press and outside taps cannot close this dialog. Only the button closes it, and
        // only after the listener has run.
        isCancelable = false
        when {
            // The biometric wording is chosen only when a screen lock exists. Without a lock, the
            // general message is shown whatever biometric state the device has.
            SecurityLockManager.isDeviceSecure() -> {
                //  if any of the biometric is enrolled, this while message will be shown
                if (SecurityLockManager.canAuthenticate(requireContext())) {
                    requireView().findViewById<TextView>(R.id.textMessage).text = String.format(
                        getString(R.string.dialog_security_lock_error_message),
                        getString(R.string.dialog_security_lock_error_biometric)
                    )

                } else {  // Biometrics not enrolled, pin is enabled
                    requireView().findViewById<TextView>(R.id.textMessage).text = String.format(
                        getString(R.string.dialog_security_lock_error_message),
                        getString(R.string.dialog_security_lock_error_pin)
                    )
                }
            }
            else -> {
                // Looks like pin is still not set, so just showing this message
                requireView().findViewById<TextView>(R.id.textMessage).text = getString(R.string.dialog_security_lock_error_general_message)
            }
        }

        requireView().findViewById<Button>(R.id.button).setOnClickListener { view -> onButtonClicked(view) }

    }

    // Click wrapped with Dynatrace user action tracking
    private fun onButtonClicked(view: View) {
        // Opens a Dynatrace user action. The finally block closes it even if the listener or
        // dismiss throws.
        CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, view)
        try {
            onClickListener?.invoke()
            // Runs only if the listener returns normally. If the listener throws, the dialog stays
            // on screen.
            dismiss()
        } finally {
            CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must be called here in onCreate, before the dialog is built, or the full-screen
        // theme is not applied.
        super.onCreate(savedInstanceState)
        // set full screen style
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        // Recreated by the fragment manager (rotation, process restore), it has lost its listener:
        // the host shows a new one that has it.
        if (onClickListener == null) {
            dismiss()
            (requireActivity() as? MainActivity)?.showSecurityLockErrorDialog()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_security_lock_error, container, false)
    }

    override fun onResume() {
        // This is logged on every resume, so the same error screen can be recorded more than once
        // per showing.
        super.onResume()
        // Record analytics
        AnalyticsTracker.logAdditionalParams("Error_Full_Screen",
                AdditionalParamsKey.ErrorScreen_NoCode to AdditionalParamsValue.Error_AppLockDisabled)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUpUi uses requireView, so it can only run once onCreateView has returned the inflated
        // layout.
        setUpUi()
    }
}
