/*
 * Shows a full-screen confirmation dialog whose title and description come from the Bundle built
 * by newInstance. The buttons are wired in onActivityCreated, once the inflated view exists. Each
 * click goes through a static companion handler into a private method that wraps the real action
 * in Dynatrace user-action enter and exit calls. Confirm sends RESULT_OK and the activity's intent
 * to the target fragment, then dismisses. Cancel, back press and outside cancel only dismiss.
 */
package com.jalvador.converged.ui.services

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import kotlinx.android.synthetic.main.dialog_confirmation.view.*

class CapConfirmDialogFragment : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no arguments the title and description keep the text from the layout. view!! relies
        // on onCreateView having inflated the layout, which it always does here.
        arguments?.let {
            view!!.dialogTitle.text = it.getString(TITLE_EXTRA)
            view!!.dialogDescription.text = it.getString(SUBTITLE_EXTRA)
        }

        view!!.dialogCancelButton.setOnClickListener { onCancelClicked(this,it) }

        view!!.dialogConfirmButton.setOnClickListener { onConfirmClicked(this,it) }
    }

    override fun onCancel(dialog: DialogInterface) {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    // The back press dismisses with state loss allowed, so it does not throw after the host's
    // state has been saved.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(requireActivity(), theme) {
        override fun onBackPressed() {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_confirmation, container, false)
    }

    // This runs on every start, so the full-screen size and background are set again each time the
    // dialog becomes visible.
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.apply {
            window?.let { WindowBackgroundHelper.setWindowBackgroundColor(0, it) }
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    companion object Factory {
        const val TITLE_EXTRA = "TITLE"
        const val SUBTITLE_EXTRA = "SUBTITLE"

        /**
         * The keys match those read back in onActivityCreated. Both strings are stored even when
         * empty.
         */
        fun newInstance(title: String, subTitle: String) = CapConfirmDialogFragment().apply {
            arguments = Bundle().apply {
                putString(TITLE_EXTRA, title)
                putString(SUBTITLE_EXTRA, subTitle)
            }
        }

        @JvmStatic
        fun onConfirmClicked(fragment: CapConfirmDialogFragment, view: View) {
            fragment.confirmClickTracked(view)
        }

        @JvmStatic
        fun onCancelClicked(fragment: CapConfirmDialogFragment, view: View) {
            fragment.cancelClickTracked(view)
        }
    }

    // Reports the click to Dynatrace around the actual handler.
    private fun confirmClickTracked(view:View) {
        val listenerActionType = CallbackCore.ListenerActionType.Clicked
        CallbackCore.onUserActionEnter(listenerActionType,view)
        // finally makes sure the exit call runs even if the handler throws, so each enter call
        // stays paired with an exit.
        try {
            confirmAndDismiss(view)
        } finally {
            CallbackCore.onUserActionExit(listenerActionType)
        }
    }

    private fun cancelClickTracked(view:View) {
        val listenerActionType = CallbackCore.ListenerActionType.Clicked
        CallbackCore.onUserActionEnter(listenerActionType,view)
        try {
            dismissDialog(view)
        } finally {
            CallbackCore.onUserActionExit(listenerActionType)
        }
    }

    private fun dismissDialog(viw: View) {
        dismiss()
    }

    private fun confirmAndDismiss(view: View) {
        // When no target fragment was set, the callback is skipped and the dialog still closes.
        // Unlike back and cancel, this path uses dismiss() rather than dismissAllowingStateLoss().
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, activity?.intent)
        dismiss()
    }
}
