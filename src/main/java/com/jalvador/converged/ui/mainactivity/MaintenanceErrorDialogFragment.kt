/*
 * Shows a full-screen error screen that tells the user the service is either under maintenance or
 * down. The back key does not close it. The factory puts account details, a maintenance flag and
 * an optional error code into the arguments. onViewCreated reads them to pick the subtitle and the
 * code text. The help button and the account link each close the screen and then call the
 * listener, while onResume reports the screen and its code to analytics.
 */
package com.jalvador.converged.ui.mainactivity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.util.visible

import analytics.events.AnalyticsTracker
import logging.Logger

class MaintenanceErrorDialogFragment : DialogFragment() {

    /**
     * The factory sets this field directly, and setListener can replace it; when it is null, taps
     * only dismiss the screen.
     */
    private var listener: MaintenanceListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen, no-title theme set here is the one onCreateDialog later passes to its
        // Dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * Leaving this empty means the user can only leave through the help button or the
             * account link.
             */
            override fun onBackPressed() {
                // Back press is ignored
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_maintenance_error, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.log("Maintenance dialog dismissed")
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(
            "Error_Full_Screen",
            this
        )
        // The error code is read again from the arguments here, so analytics gets the raw code
        // even when the maintenance branch shows fixed text.
        AnalyticsTracker.logAdditionalParam(
            "Error_Full_Screen",
            AdditionalParamsKey.ErrorScreen_Code,
            String.format(
                AdditionalParamsValue.Error_Mobile_CODE.value,
                arguments?.getString(ARG_ERROR_CODE)
            )
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // If the flag is missing, the default of true selects the maintenance copy.
            if (it.getBoolean(ARG_IS_MAINTENANCE, true)) {
                requireView().findViewById<TextView>(R.id.dialogSubtitle).text = getString(R.string.maintenance_copy)
                requireView().findViewById<TextView>(R.id.textCode).text = getString(R.string.maintenance_error_code)
            } else {
                requireView().findViewById<TextView>(R.id.dialogSubtitle).text = getString(R.string.system_down_copy)
                // The system-down branch shows the caller's code, for example "E42", or a generic
                // code string when the factory got null.
                val errorCode = it.getString(ARG_ERROR_CODE)
                if (errorCode == null) {
                    requireView().findViewById<TextView>(R.id.textCode).text = getString(R.string.other_error_code)
                } else {
                    requireView().findViewById<TextView>(R.id.textCode).text = errorCode
                }
            }
            // newInstance always stores a non-null account string, so a fragment built by it
            // always shows the link.
            val accountDetails = it.getString(ARG_ACCOUNT_DETAILS)
            accountDetails?.let {
                requireView().findViewById<TextView>(R.id.cableLink).text = accountDetails
                requireView().findViewById<TextView>(R.id.cableLink).visible()
                // The screen is dismissed before the listener runs, so the listener reacts after
                // the screen has started closing.
                requireView().findViewById<TextView>(R.id.cableLink).setOnClickListener {
                    dismiss()
                    listener?.onCableLinkTapped(accountDetails)
                }
            }
        }


        // This button is wired even when there are no arguments.
        requireView().findViewById<Button>(R.id.buttonHelp).setOnClickListener {
            dismiss()
            listener?.onButtonTapped()
        }
    }

    fun setListener(listener: MaintenanceListener) {
        this.listener = listener
    }

    interface MaintenanceListener {
        fun onButtonTapped()
        fun onCableLinkTapped(accountDetails: String)
    }

    companion object Factory {
        private const val ARG_ERROR_CODE = "printableErrorCode"
        private const val ARG_ACCOUNT_DETAILS = "accountDetails"
        /**
         * This key spelling is shared with the factory parameter; a saved argument is only found
         * under this exact string.
         */
        private const val ARG_IS_MAINTENANCE = "isMaintentance"

        //It's a full screen dialog
        fun newInstance(
            listener: MaintenanceListener,
            accountDetails: String,
            isMaintentance: Boolean,
            printableErrorCode: String?
        ) = MaintenanceErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ACCOUNT_DETAILS, accountDetails)
                // The code is stored only when it is non-null, so the getString calls later return
                // null and fall back to the generic code.
                printableErrorCode?.let {
                    putString(ARG_ERROR_CODE, printableErrorCode)
                }
                putBoolean(ARG_IS_MAINTENANCE, isMaintentance)
            }
            // The listener is kept in a field and not in the arguments.
            this.listener = listener
        }
    }
}
