/*
 * Full-screen dialog with two buttons, each of which tells an optional DialogListener about the
 * click and then closes the dialog. The listener is a plain field set through the factory or
 * setListener, not an entry in the arguments Bundle, so when it is unset a click only dismisses.
 * The style is set in onCreate, the layout is inflated in onCreateView, the click handlers are
 * attached once the view exists, and the window is stretched to fill the screen in onStart.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class TwoFactorSubWarningDialogFragment : DialogFragment() {
    private var listener: DialogListener? = null

    interface DialogListener {
        fun onDialogButtonClick()
        fun onCancelButtonClick()
    }

    companion object Factory {
        fun newInstance() = TwoFactorSubWarningDialogFragment().apply { arguments = Bundle() }
        fun newInstance(listener: DialogListener) = TwoFactorSubWarningDialogFragment().apply {
            setListener(listener)
            arguments = Bundle()
        }
    }

    fun setListener(listener: DialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it has to run here rather
        // than later.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return LayoutInflater.from(context).inflate(R.layout.dialog_sub_warning, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<Button>(R.id.dialogButton)!!.setOnClickListener {
            // The listener is called before dismiss, while this fragment is still attached.
            listener?.onDialogButtonClick()
            dismiss()
        }
        view?.findViewById<Button>(R.id.cancelButton)!!.setOnClickListener {
            listener?.onCancelButtonClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let {
            WindowBackgroundHelper.setWindowBackgroundColor(
                0,
                it
            )
        }
        val window: Window? = dialog?.window
        // This runs in onStart because the dialog's window exists by then, and MATCH_PARENT in
        // both dimensions makes it cover the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCancel(dialog: DialogInterface) {
        // A back press or outside touch dismisses without calling either listener method.
        dismiss()
    }
}
