/*
 * Shows a full-screen warning dialog with a single confirm button and reports the outcome to a
 * SecurityLockDialogListener. The factory sets the listener before the dialog is shown. Confirm
 * calls onDialogButtonClick and back press calls onCancel, and both then dismiss. Each resume logs
 * an analytics screen along with a no-device-authentication error parameter.
 */
package com.jalvador.converged.ui.settings.securitylock

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import analytics.events.AnalyticsTracker

/**
 * A full screen modal dialog used to handle security lock dialog flow.
 */
class SettingsWarningDialogFragment : DialogFragment() {

    private var listener: SecurityLockFragment.SecurityLockDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the platform's full-screen, no-title theme. It is set here so onCreateDialog reads
        // it through theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * Back press becomes an explicit onCancel callback before the dismiss.
             */
            override fun onBackPressed() {
                listener?.onCancel()
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates against the container without attaching, because the dialog fragment adds the
        // view itself.
        return inflater.inflate(R.layout.dialog_settings_warning, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back to the dialog logs the screen and
        // parameters again.
        AnalyticsTracker.logFragmentScreen("Error_Full_Screen", this)
        AnalyticsTracker.logAdditionalParams("Error_Full_Screen", Pair(AdditionalParamsKey.ErrorScreen_NoCode, AdditionalParamsValue.Error_No_Device_Authentication))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            findViewById<Button>(R.id.dialogButton).setOnClickListener {
                onConfirmButtonClick(it)
            }
        }
    }

    fun setListener(listener: SecurityLockFragment.SecurityLockDialogListener?) {
        this.listener = listener
    }

    /**
     * The listener is notified before the dialog is dismissed.
     */
    private fun onConfirmButtonClick(view: View) {
        listener?.onDialogButtonClick()
        dismiss()
    }

    /**
     * It's using companion object as a Factory method
     */
    companion object Factory {
        fun newInstance(listener: SecurityLockFragment.SecurityLockDialogListener?) =
            SettingsWarningDialogFragment().apply {
                setListener(listener)
            }
    }
}
