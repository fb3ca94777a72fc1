/*
 * Shows a full-screen dialog with a title, a message and one button that notifies a listener and
 * then closes. newInstance puts the text into the argument bundle and attaches the listener
 * directly to the instance. onCreate sets the style, onCreateView inflates the layout,
 * onActivityCreated fills in the text and wires the button, and onStart makes the window
 * transparent and fill the screen. The button, the back key and cancelling all close the dialog
 * with dismissAllowingStateLoss.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class TwoFactorLocationDialogFragment : DialogFragment() {

    companion object Factory {

        /**
         * Bundle keys that newInstance writes and onActivityCreated reads back.
         */
        private const val DIALOG_FRAGMENT_TITLE = "TwoFactorLocationDialogFragment.title"
        private const val DIALOG_FRAGMENT_MESSAGE = "TwoFactorLocationDialogFragment.message"

        /**
         * Return a new TwoFactorLocationDialogFragment
         *
         * @param listener
         */
        fun newInstance(
            listener: DialogListener?,
            title: String = "",
            message: String = ""
        ): TwoFactorLocationDialogFragment {
            val fragment = TwoFactorLocationDialogFragment()
            val args = Bundle()
            args.putString(DIALOG_FRAGMENT_TITLE, title)
            args.putString(DIALOG_FRAGMENT_MESSAGE, message)
            fragment.arguments = args
            fragment.setListener(listener)
            return fragment
        }
    }

    /**
     * Set only through setListener, never from the arguments, so it is null unless set on this
     * very instance; the button then only dismisses.
     */
    private var listener: DialogListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val title = arguments?.getString(DIALOG_FRAGMENT_TITLE)
        val message = arguments?.getString(DIALOG_FRAGMENT_MESSAGE)
        // An empty or missing title keeps whatever text the layout defines, so the default ""
        // means no override.
        if (!title.isNullOrEmpty()) {
            // The view exists by now because onCreateView ran first; the !! throws if the layout
            // lacks this id.
            view?.findViewById<TextView>(R.id.dialogTitle)!!.text = title
        }

        if (!message.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.dialogDescription)!!.text = message
        }

        // Wiring happens here rather than at construction, since the button only exists once the
        // view is inflated.
        view?.findViewById<Button>(R.id.dialogButton)!!.setOnClickListener(dialogButtonClickListener)
    }

    /**
     * Dismisses the dialog when it is cancelled
     */
    override fun onCancel(dialog: DialogInterface) {
        // Allowing state loss lets this dismiss run even after the host has saved its state,
        // without throwing.
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run in onCreate, before onCreateDialog reads theme, or the full-screen style would
        // not apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme is the style set in onCreate; overriding back makes it dismiss with state loss
        // instead of the default cancel path.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return LayoutInflater.from(context).inflate(R.layout.dialog_find_twofactor, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; the transparent background
        // lets the inflated layout draw the whole surface.
        dialog?.window?.let { WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Sets the listener for this dialog
     *
     * @param listener
     */
    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    interface DialogListener {
        /**
         * Dialog primary button has been clicked.
         */
        fun onDialogPrimaryButtonClick()
    }

    /**
     * The listener is told first, then the dialog closes; with no listener the click only closes
     * it.
     */
    private val dialogButtonClickListener = View.OnClickListener { _ ->
        listener?.onDialogPrimaryButtonClick()
        dismissAllowingStateLoss()
    }
}
