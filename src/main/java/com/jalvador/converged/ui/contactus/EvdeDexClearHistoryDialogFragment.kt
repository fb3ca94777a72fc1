package com.jalvador.converged.ui.contactus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.util.PreferenceUtils

/**
 * Dialog Fragment for user to confirm clearing of chat history
 */
class EvdeDexClearHistoryDialogFragment : DialogFragment() {

    companion object Factory {
        /**
         * @return A new empty instance of DialogFragment that will not send events to any listener
         */
        fun newInstance(): EvdeDexClearHistoryDialogFragment {
            return EvdeDexClearHistoryDialogFragment().apply {
                arguments = Bundle()
            }
        }

        /**
         * @return A new instance of Dialog Fragment, Provide dialog listener to send updates.
         */
        fun newInstance(listener: DialogListener?): EvdeDexClearHistoryDialogFragment {
            return EvdeDexClearHistoryDialogFragment().apply {
                setListener(listener)
                arguments = Bundle()
            }
        }
    }

    /**
     * The listener is held only in this field, not in arguments, so after the fragment is
     * recreated it is null and the buttons only dismiss.
     */
    private var listener: DialogListener? = null

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    /**
     * Gather views and assign click listeners to the button views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // view!! assumes onCreateView has already returned a view. It throws if that view is null.
        view!!.findViewById<Button>(R.id.dialogButtonCancel)
            .setOnClickListener {
                listener?.onDialogNegativeButtonClick()
                // Dismissing with state loss allowed means a click that arrives after the state
                // has been saved does not throw.
                dismissAllowingStateLoss()
            }
        view!!.findViewById<Button>(R.id.dialogButton)
            .setOnClickListener {
                listener?.onDialogPrimaryButtonClick()
                dismissAllowingStateLoss()
            }
    }

    /**
     * Dismiss the dialog when it is cancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        // Only dismisses. The listener is not told, unlike the back press handled in
        // onCreateDialog.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    /**
     * Initialise Dialog Fragment ,custom Dialog to handle back button press
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press is overridden to act like the Cancel button: the listener gets a negative
        // click before the dialog is dismissed.
        return object : Dialog(activity!!, theme) {
            override fun onBackPressed() {
                listener?.onDialogNegativeButtonClick()
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Inflate DialogFragment layout
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The view is inflated with no parent, so the root's layout params are dropped. onStart
        // sizes the window instead.
        return LayoutInflater.from(context).inflate(R.layout.dialog_evdedex_clear_history, null)
    }

    override fun onResume() {
        super.onResume()

        // Log the screen name for the current account type
        val preferenceUtils = PreferenceUtils(requireContext())
        AnalyticsTracker.logFragmentScreen(
            when (preferenceUtils.getAccountType()) {
                AccountType.MOBILE -> "Mobile_Help_ClearChat_Popup"
                AccountType.CABLE -> "Cable_Help_ClearChat_Popup"
            },
            this
        )
    }

    /**
     * Define the Dialog background and full-screen size.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Passes 0, which as an ARGB colour is fully transparent.
            window?.let { WindowBackgroundHelper.setWindowBackgroundColor(0, it) }
            // Set after super.onStart, when the dialog window exists, so the dialog fills the
            // screen.
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Interface to notify when user selects buttons
     */
    interface DialogListener {
        fun onDialogPrimaryButtonClick()
        fun onDialogNegativeButtonClick()
    }
}
