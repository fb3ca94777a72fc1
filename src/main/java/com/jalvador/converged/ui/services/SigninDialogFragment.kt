/*
 * Shows a full-screen sign-in prompt with two buttons and reports the pressed button to a
 * SigninDialogListener. The listener lives only in a field set through newInstance or setListener,
 * so a copy rebuilt by the system has none and closes itself in onResume. Each button dismisses
 * the dialog first and then calls the listener.
 */
package com.jalvador.converged.ui.services

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class SigninDialogFragment : DialogFragment() {
    /**
     * Kept in memory only, not in arguments, so it is null after recreation and the listener calls
     * on the button clicks are skipped.
     */
    private var listener: SigninDialogListener? = null

    interface SigninDialogListener {
        fun onDialogButtonClick()
        fun onCancel()
    }

    companion object Factory {
        fun newInstance(listener: SigninDialogListener): SigninDialogFragment {
            val fragment = SigninDialogFragment()
            fragment.setListener(listener)
            return fragment
        }
    }

    fun setListener(listener: SigninDialogListener) {
        this.listener = listener
    }

    /**
     * Back press or a touch outside closes the dialog without reaching the listener; only the
     * Cancel button calls listener.onCancel().
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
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
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(R.layout.dialog_control_signin, container)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt by the system (rotation, restore) without a listener: close it so the caller can ask again.
        if (listener == null) dismiss()
    }

    /**
     * The dialog window exists by onStart, so the transparent background and MATCH_PARENT size are
     * applied here to let the layout fill the screen.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog?.window != null) {
            WindowBackgroundHelper.setWindowBackgroundColor(
                Color.TRANSPARENT,
                dialog.window!!
            )
        }
        if (dialog?.window != null) {
            dialog!!.window?.setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.dialogButtonCancel)
            .setOnClickListener {
                dismiss()
                listener?.onCancel()
            }
        requireView().findViewById<Button>(R.id.dialogButton)
            .setOnClickListener {
                dismiss()
                listener?.onDialogButtonClick()
            }
    }
}
