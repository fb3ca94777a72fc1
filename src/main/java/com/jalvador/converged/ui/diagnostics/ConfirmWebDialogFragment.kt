/*
 * Shows a full-screen confirmation dialog whose title, description and confirm-button label are
 * read from its arguments, and reports the user's choice to a
 * DiagnosticStep2Fragment.ConfirmDialogListener. The texts travel in the argument Bundle, while
 * the listener is held only in a field set by setListener. The confirm button calls onRunTapped,
 * while the cancel button or a system cancel such as back calls onCancelTapped, and each path
 * dismisses the dialog.
 */
package com.jalvador.converged.ui.diagnostics

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

/**
 * Use the [ConfirmWebDialogFragment.newInstance] factory
 * method to create an instance of this fragment.
 */
class ConfirmWebDialogFragment : DialogFragment() {

    /**
     * Kept outside the Bundle, so an instance rebuilt by the framework from its arguments has no
     * listener, and its buttons only dismiss.
     */
    private var listener : DiagnosticStep2Fragment.ConfirmDialogListener? = null

    /**
     * Use the [ConfirmWebDialogFragment.newInstance] factory
     * method to create an instance of this dialog.
     */
    companion object Factory {

        const val DESCRIPTION = "DESCRIPTION"
        const val TITLE = "TITLE"
        const val BUTTON = "BUTTON"
        const val TIMER = "TIMER"
        const val CANCEL = "CANCEL"

        fun newInstance(title: String, description : String, button: String, listener : DiagnosticStep2Fragment.ConfirmDialogListener? ) =
                ConfirmWebDialogFragment().apply {
                    val args = Bundle()
                    args.putString(TITLE, title)
                    args.putString(DESCRIPTION, description)
                    args.putString(BUTTON, button)
                    arguments = args
                    setListener(listener)
                }

        /**
         * With an empty Bundle, getString returns null for each key, so the three texts are set to
         * null and show empty.
         */
        fun newInstance() =
                ConfirmWebDialogFragment().apply {
                    arguments = Bundle()
                }
    }

    fun setListener(listener: DiagnosticStep2Fragment.ConfirmDialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the full-screen style is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with no parent; the full-screen size comes from setLayout in onStart instead.
        return LayoutInflater.from(context).inflate(R.layout.dialog_confirmation, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is non-null here because onCreateView returns the inflated layout.
        arguments?.let {
            view!!.findViewById<TextView>(R.id.dialogTitle).text = it.getString(TITLE)
            view!!.findViewById<Button>(R.id.dialogConfirmButton).text = it.getString(BUTTON)
            view!!.findViewById<TextView>(R.id.dialogDescription).text = it.getString(DESCRIPTION)
        }
        view!!.findViewById<Button>(R.id.dialogCancelButton).setOnClickListener{
            run { handleCancelClick(this@ConfirmWebDialogFragment) }
        }
        view!!.findViewById<Button>(R.id.dialogConfirmButton).setOnClickListener{
            run { handleRunClick(this@ConfirmWebDialogFragment) }
        }
    }

    fun handleRunClick(fragment: ConfirmWebDialogFragment) {
        // Notifies the listener before dismissing, so the callback runs while the dialog is still
        // attached.
        fragment.listener?.onRunTapped()
        fragment.dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // Runs in onStart because the dialog's window exists by then; the transparent
                // background and MATCH_PARENT size make the window fill the screen.
                WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, this)
            }
            window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }
    fun handleCancelClick(fragment: ConfirmWebDialogFragment) {
        fragment.listener?.onCancelTapped()
        fragment.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Unlike the button handlers, this path dismisses first and notifies the listener
        // afterwards.
        dismiss()
        listener?.onCancelTapped()
    }
}
