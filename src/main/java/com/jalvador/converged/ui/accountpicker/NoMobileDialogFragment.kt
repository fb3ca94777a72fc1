/*
 * Full-screen dialog shown when there is no mobile account, with a single primary button. A
 * DialogListener, if set, hears a primary choice from the button and a negative choice from back.
 * The style is set in onCreate and the layout is inflated in onCreateView. The button is wired in
 * onActivityCreated, once the view exists. onStart sets the window background and stretches the
 * window to fill the screen. Every exit dismisses with state loss allowed.
 */
package com.jalvador.converged.ui.accountpicker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R

class NoMobileDialogFragment: DialogFragment() {
    private var listener: DialogListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<Button>(R.id.dialogButton).setOnClickListener { onPrimaryButtonClick(it) }
    }

    override fun onCancel(dialog: DialogInterface) {
        // A cancel only dismisses and does not call the listener, unlike back or the primary
        // button.
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // Back counts as the negative choice, and the listener is called before the
                // dismissal is requested.
                listener?.onDialogNegativeButtonClick()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with a null parent drops the root layout params from the XML, which is why
        // onStart forces MATCH_PARENT on the window.
        return LayoutInflater.from(context).inflate(R.layout.dialog_no_mobile, null)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; 0 is passed as the
        // background color.
        dialog?.window?.let { WindowBackgroundHelper.setWindowBackgroundColor(0, it) }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    companion object Factory {
        fun newInstance(): NoMobileDialogFragment {
            return NoMobileDialogFragment().apply {
                // Both factories attach an empty Bundle, and nothing in this class reads the
                // arguments.
                arguments = Bundle()
            }
        }

        fun newInstance(listener: DialogListener?): NoMobileDialogFragment {
            return NoMobileDialogFragment().apply {
                setListener(listener)
                arguments = Bundle()
            }
        }
    }

    private fun onPrimaryButtonClick(v: View) {
        listener?.onDialogPrimaryButtonClick()
        dismissAllowingStateLoss()
    }

    interface DialogListener {
        fun onDialogNegativeButtonClick()
        fun onDialogPrimaryButtonClick()
    }
}
