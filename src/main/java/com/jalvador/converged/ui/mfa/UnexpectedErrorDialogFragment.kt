/*
 * Shows a full-screen error dialog for an ErrorResponse, with an error code line and an optional
 * button that tells a DialogListener and then dismisses the dialog. newInstance puts the isCable
 * and showButton flags into the arguments Bundle, while the response and the listener are held in
 * plain fields set through their setters. onCreate picks the full-screen theme, onCreateView
 * inflates the layout, and onActivityCreated fills in the views from the stored response. onResume
 * sends a screen event and an error code parameter to analytics.
 */
package com.jalvador.converged.ui.mfa

import android.app.Dialog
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
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.printErrorCode
import analytics.events.AnalyticsTracker
import logging.Logger

class UnexpectedErrorDialogFragment : DialogFragment() {
    private var errorResponse: ErrorResponse? = null
    private var listener : MainActivity.DialogListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Falls back to false when the fragment has no arguments.
        val showButton = arguments?.getBoolean(ARG_SHOW_BUTTON) ?: false
        // With no response set, none of the views below are touched, so the button keeps its
        // layout visibility and has no click listener.
        errorResponse?.let {
            Logger.log("ErrorResponse -> %s" , it.toString())
            // The button is hidden only when both the response flag and the argument flag are
            // false; either one being true keeps it shown.
            if(!it.showButton && !showButton) {
                requireView().findViewById<Button>(R.id.dialogButton).visibility = View.GONE
            }
            requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
                listener?.onDialogButtonClick()
                dismissAllowingStateLoss()
            }

            // This is the fallback text: a responseCode of 500 gives "HTTP-500", and with no
            // responseCode the errorCode's str is used.
            val genericError = if (it.responseCode != null) "HTTP-" + it.responseCode else it.errorCode.str
            val errorCode = it.printErrorCode()
            // The formatted code from printErrorCode wins, and the generic text is shown only when
            // it returns null.
            requireView().findViewById<TextView>(R.id.textCode).text = errorCode ?: genericError
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object: Dialog(requireActivity(), theme) {
            /**
             * Back press does nothing unless a response is set and is dismissible; otherwise it
             * acts like the dialog button.
             */
            override fun onBackPressed() {
                val response = errorResponse
                response?.let {
                    if (it.isDismissible) {
                        listener?.onDialogButtonClick()
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_unexpected_error, container, false)
    }

    companion object Factory {
        private const val ARG_SHOW_BUTTON = "ARG_SHOW_BUTTON"
        private const val ARG_IS_CABLE = "ARG_IS_CABLE"
        /**
         * Only isCable and showButton go into the arguments Bundle; the response and listener are
         * handed over through the setters.
         */
        fun newInstance(errorResponse: ErrorResponse?, listener: MainActivity.DialogListener?, isCable: Boolean = false , showButton: Boolean = false): UnexpectedErrorDialogFragment {
            return UnexpectedErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHOW_BUTTON, showButton)
                    putBoolean(ARG_IS_CABLE, isCable)
                }
                setListener(listener)
                setErrorResponse(errorResponse)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Error_Full_Screen", this)
        // The isCable argument picks which format string is used, and a missing argument counts as
        // the mobile case.
        val additionalParamsValue = if(arguments?.getBoolean(ARG_IS_CABLE) == true) AdditionalParamsValue.Error_Cable_CODE else AdditionalParamsValue.Error_Mobile_CODE
        // The error code's str is passed to String.format, so a null response or error code
        // reaches the format as null.
        AnalyticsTracker.logAdditionalParam("Error_Full_Screen", AdditionalParamsKey.ErrorScreen_Code, String.format(additionalParamsValue.value , errorResponse?.errorCode?.str))
    }

    fun setErrorResponse(errorResponse: ErrorResponse?) {
        this.errorResponse = errorResponse
    }

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }
}
