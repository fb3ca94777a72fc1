/*
 * Shows a full-screen error code taken from an ErrorResponse. The factory methods store the
 * response through setErrorResponse. onCreateDialog returns a Dialog whose back press is gated by
 * the response's isDismissible. onViewCreated wires the button and shows a code string built from
 * the response. Both close paths dismiss first and then notify the listener.
 */
package com.jalvador.converged.ui.services

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.printErrorCode
import logging.Logger

/**
 * Full-screen error view. The error response is kept in the arguments Bundle, so a dialog that the
 * fragment manager recreates draws the same; the listener is only held in a field (without it, the
 * button and back only close the dialog).
 */
class MobileServicesErrorDialogFragment : DialogFragment() {

private var listener: MainActivity.DialogListener? = null

    companion object Factory {
        const val ARG_SHOW_BUTTON = "ARG_SHOW_BUTTON"

        /**
         * Gives the dialog no listener. setErrorResponse creates the arguments Bundle.
         */
        fun newInstance(errorResponse: ErrorResponse?): MobileServicesErrorDialogFragment =
            MobileServicesErrorDialogFragment().apply {
                setErrorResponse(errorResponse)
            }

        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            errorResponse: ErrorResponse?,
            listener: MainActivity.DialogListener?,
            showButton: Boolean = false
        ) = MobileServicesErrorDialogFragment().apply {
            arguments = Bundle()
            setListener(listener)
            setErrorResponse(errorResponse)
        }
    }

    /**
     * Read from the arguments on every access. It is null when no response was stored.
     */
    private val errorResponse get() = arguments?.getSerializable("errorResponse") as ErrorResponse?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before onCreateDialog, so the theme passed to the Dialog there is the full-screen
        // one.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Kept because inside the anonymous Dialog, this refers to the dialog.
        val curThis = this
        return object : Dialog(requireActivity(), theme) {
            /**
             * super is not called, so back does nothing when there is no response or the response
             * is not dismissible.
             */
            override fun onBackPressed() {
                // Back only closes the dialog when an error response is set
                // and it is dismissible.
                errorResponse?.run {
                    if (isDismissible) {
                        curThis.dismissAllowingStateLoss()
                        listener?.onDialogButtonClick()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )
        : View? = inflater.inflate(R.layout.dialog_services_error, container, false)

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Error_Full_Screen", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorResponse?.let { errorResponse ->
            Logger.log("ErrorResponse -> %s", errorResponse.toString());
            // The button closes the dialog regardless of isDismissible. It only gets a click
            // listener when a response exists.
            requireView().findViewById<Button>(R.id.dialogButton).apply {
                setOnClickListener {
                    dismissAllowingStateLoss()
                    listener?.onDialogButtonClick()
                }
            }
            val httpCode: Int? = errorResponse.responseCode
            // With no HTTP code the error code's str is used; otherwise the code is formatted, for
            // example 404 becomes "HTTP-404".
            val curCodeStr: String = when (httpCode) {
                null -> {
                    errorResponse.errorCode.str
                }
                else -> {
                    "HTTP-$httpCode"
                }
            }

            requireView().findViewById<TextView>(R.id.textCode).apply {
                // printErrorCode's result wins when it is non-null.
                text = errorResponse.printErrorCode() ?: curCodeStr
            }
        }
    }
    fun setErrorResponse(errorResponse: ErrorResponse?) {
        // Keeps any existing arguments and overwrites only the errorResponse key.
        arguments = (arguments ?: Bundle()).apply { putSerializable("errorResponse", errorResponse) }
    }

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }
}
