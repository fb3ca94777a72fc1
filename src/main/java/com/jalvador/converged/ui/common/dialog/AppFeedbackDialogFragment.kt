/*
 * A full-screen feedback dialog that runs a constructor-supplied action on confirm and dismisses
 * itself on cancel. The action exists only as a constructor argument, so an instance rebuilt by
 * the fragment manager has none and closes in onCreate. Each start clears the window background
 * and stretches the window to fill the screen.
 */
package com.jalvador.converged.ui.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class AppFeedbackDialogFragment(private val onClickConfirmButton: (() -> Unit)? = null) : DialogFragment() {

    /**
     * Confirm only runs the action and does not dismiss, so closing the dialog is left to that
     * action.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            onClickConfirmButton?.invoke()
        }
        requireView().findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
        // Recreated by the fragment manager (rotation, process restore), it has no confirm action, so it closes.
        if (onClickConfirmButton == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflating with a null parent drops the root's layout params, so the size comes from the
        // window layout set in onStart.
        return LayoutInflater.from(context).inflate(R.layout.dialog_app_feedback, null)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { window ->
                WindowBackgroundHelper.setWindowBackgroundColor(0, window)
            }
            // The window is sized on each start, after the dialog exists, so it fills the screen.
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

}
