/*
 * Shows a full-screen make-payment popup with a checkbox and one button; pressing the button hands
 * the checkbox state to an optional DialogListener and closes the dialog. The factory sets an
 * empty arguments bundle and, if given, the listener. onCreate chooses the full-screen style,
 * onCreateView inflates the layout, onViewCreated wires the clicks, onResume logs the screen, and
 * onStart makes the window fill the screen over a zero background colour.
 */
package com.jalvador.converged.ui.bills.cable

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class MakePaymentDialogFragment : DialogFragment() {

    /**
     * Lives only in memory; without it the button just dismisses.
     */
    private var listener: DialogListener? = null

    companion object Factory {
        fun newInstance() = MakePaymentDialogFragment().apply {
            arguments = Bundle()
        }

        fun newInstance(listener: DialogListener) = MakePaymentDialogFragment().apply {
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

        // attachToRoot is false because the dialog fragment adds the view itself; passing
        // container lets the root's layout params resolve.
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_make_payment, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Bills_Make_Payment_PopUp", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val checkBoxText: TextView = requireView().findViewById(R.id.dialogCheckBoxText)
        // Tapping the label flips the checkbox, so the text works as part of its tap target.
        checkBoxText.setOnClickListener {
            val checkBox: CheckBox = requireView().findViewById(R.id.checkbox)
            checkBox.isChecked = !checkBox.isChecked
        }

        val yesButton: Button = requireView().findViewById(R.id.dialogButton)
        yesButton.setOnClickListener {
            // Sends the checkbox state at click time; for example, an unchecked box sends false.
            listener?.onDialogButtonClick(
                requireView().findViewById<CheckBox>(R.id.checkbox).isChecked
            )
            dismiss()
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
        // Cancelling dismisses without calling the listener.
        this.dismiss()
    }

    interface DialogListener {
        fun onDialogButtonClick(dismiss: Boolean)
    }
}
