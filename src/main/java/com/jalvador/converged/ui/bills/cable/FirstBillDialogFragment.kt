/*
 * Shows a full-screen first-bill popup. Its single button reports to an optional DialogListener
 * and closes the dialog, and its help link opens a Helpshift FAQ. The factory builds the instance
 * with an empty arguments bundle and, if given, the listener. Setup follows the lifecycle:
 * onCreate picks the full-screen style, onCreateView inflates the layout, onActivityCreated wires
 * the click handlers, onResume logs the screen view, and onStart stretches the window and sets its
 * background colour to 0.
 */
package com.jalvador.converged.ui.bills.cable

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.AppSession

class FirstBillDialogFragment : DialogFragment() {

    /**
     * Kept only in this field and not in arguments, so an instance the system recreates has no
     * listener, and its button just logs and dismisses.
     */
    private var listener: DialogListener? = null

    companion object Factory {
        fun newInstance() = FirstBillDialogFragment().apply {
            arguments = Bundle()
        }

        fun newInstance(listener: DialogListener) = FirstBillDialogFragment().apply {
            setListener(listener)
            arguments = Bundle()
        }
    }

    fun setListener(listener: DialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated with no parent, so the root's own layout size is not applied; onStart sizes the
        // window instead.
        return View.inflate(requireContext(), R.layout.dialog_first_bill, null)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Bills_First_Bill_PopUp", this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val yesButton: Button = requireView().findViewById(R.id.dialogButton)
        yesButton.setOnClickListener {
            AnalyticsTracker.logEvent("Cable_Bills_Make_Payment_Okay")
            // Always reports true, since this dialog offers no choice to pass on.
            listener?.onDialogButtonClick(true)
            dismiss()
        }

        val helpShiftLink: TextView = requireView().findViewById(R.id.dialogHelpShiftLink)
        helpShiftLink.setOnClickListener {
            // The cast needs the host activity to be MainActivity; with any other host it throws
            // ClassCastException.
            activity?.let { fragmentActivity ->
                Support.showSingleFAQ(
                    fragmentActivity as MainActivity,
                    getString(R.string.helpshift_first_bill),
                    AppSession.hsConfig
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.let { WindowBackgroundHelper.setWindowBackgroundColor(0, it) }
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // A back press or outside tap dismisses the dialog without notifying the listener.
        this.dismiss()
    }

    interface DialogListener {
        fun onDialogButtonClick(dismiss: Boolean)
    }
}
