/*
 * Shows a full-screen error dialog whose layout, title, message, icon, code line, button and help
 * link all come from an ErrorResponse. A factory or setErrorResponse must supply the response
 * before the view is created. The response is written to saved state so the fragment manager can
 * rebuild the dialog, but the listener and action are not saved. onViewCreated shows or hides each
 * part according to the response's flags, wires the button to report the stored action, and makes
 * the help link open a single Helpshift FAQ. The back button dismisses only when the response is
 * dismissible and its code is not NO_INTERNET.
 */
package com.jalvador.converged.ui.mainactivity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.util.AppSession
import logging.Logger

class ErrorDialogFragment : DialogFragment() {

    private var listener: MainActivity.DialogListener? = null
    /**
     * Read first in onCreateView, so it must be set before the view is created, or access throws
     * UninitializedPropertyAccessException. Kept in the saved state, so a dialog that the fragment
     * manager recreates draws the same error (without its listener, the button only dismisses).
     */
    private lateinit var errorResponse: ErrorResponse
    /**
     * Set only by the three-argument newInstance or setAction; tapping the button without it
     * only dismisses the dialog.
     */
    private lateinit var action: Action

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // On recreation the response is read back under the same key onSaveInstanceState writes,
        // and the cast requires the stored object to be an ErrorResponse.
        savedInstanceState?.let { errorResponse = it.getSerializable("errorResponse") as ErrorResponse }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putSerializable requires ErrorResponse to be Serializable; onCreate restores it under
        // this key.
        outState.putSerializable("errorResponse", errorResponse)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                val backButtonEnabled = errorResponse.isDismissible
                // A NO_INTERNET error keeps the dialog open even when it is marked dismissible.
                // When the dialog is dismissed, the listener hears onBackPressed rather than a
                // button click.
                if (backButtonEnabled && errorResponse.errorCode != ErrorCode.NO_INTERNET) {
                    dismissAllowingStateLoss()
                    listener?.onBackPressed()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // view is a layout resource id, so each response picks the whole layout; that layout must
        // still contain every id looked up in onViewCreated.
        val layout = errorResponse.view
        return inflater.inflate(layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(
            "Error_Full_Screen",
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("ErrorResponse -> %s", errorResponse.toString())
        // The code line's visibility is set both ways, so the result does not depend on the
        // layout's default.
        if (errorResponse.showErrorCode) {
            requireView().findViewById<TextView>(R.id.textCode).text = errorResponse.errorCode.str
            requireView().findViewById<TextView>(R.id.textCode).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.textCode).visibility = View.GONE
        }
        // The button is only ever hidden here, so when showButton is true its visibility comes
        // from the layout.
        if (!errorResponse.showButton) {
            requireView().findViewById<Button>(R.id.dialogButton).visibility = View.GONE
        }
        // drawable, primaryButtonText and helpShiftId are optional values converted with toInt
        // into resource ids; when one is null, the layout's own icon, button text or link
        // visibility stays.
        errorResponse.drawable?.let {
            requireView().findViewById<ImageView>(R.id.dialogIcon).setImageResource(it.toInt())

        }
        // errorMessage and titleString are resolved with getString, so both must be valid string
        // resource ids.
        requireView().findViewById<TextView>(R.id.dialogMessage).text =
            getString(errorResponse.errorMessage)
        requireView().findViewById<TextView>(R.id.dialogTitle).text =
            getString(errorResponse.titleString)
        errorResponse.primaryButtonText?.let {
            requireView().findViewById<Button>(R.id.dialogButton).text = getString(it.toInt())
        }
        requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
            dismissAllowingStateLoss()
            // The isInitialized check keeps a fragment built without an action from throwing on
            // tap. Dismissing with state loss allowed lets the tap close the dialog after state
            // was saved.
            if (::action.isInitialized) listener?.onDialogButtonClick(action)
        }
        errorResponse.helpShiftId?.let {
            val helpShiftId = it.toInt()
            requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).setOnClickListener {
                // The host is cast to MainActivity, so the link works only in that activity; the
                // FAQ id is the string resource at helpShiftId, opened with AppSession.hsConfig.
                activity?.let { activity ->
                    Support.showSingleFAQ(activity as MainActivity, getString(helpShiftId), AppSession.hsConfig)
                }
            }
        }
    }

    fun setAction(action: Action) {
        this.action = action
    }

    fun setErrorResponse(errorResponse: ErrorResponse) {
        this.errorResponse = errorResponse
    }

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }

    companion object Factory {

        /**
         * The one-argument factory below gives a dialog that reports nothing until setListener and
         * setAction are called before the button is tapped.
         */
        fun newInstance(
            errorResponse: ErrorResponse,
            listener: MainActivity.DialogListener?,
            action: Action
        ): ErrorDialogFragment {
            val fragment = ErrorDialogFragment()
            fragment.listener = listener
            fragment.errorResponse = errorResponse
            fragment.action = action
            return fragment
        }

        fun newInstance(
            errorResponse: ErrorResponse
        ): ErrorDialogFragment {
            val fragment = ErrorDialogFragment()
            fragment.errorResponse = errorResponse
            return fragment
        }
    }
}
