/*
 * Shows a full-screen confirmation dialog whose title, description and primary button text depend
 * on a PushNotificationType, and reports the user's choice to a DialogListener. The factory sets
 * the listener and type on a new instance before it is shown. onActivityCreated then fills in the
 * texts from the type and wires both buttons, and onStart stretches the window to full size. A
 * primary click calls onDialogPrimaryButtonClick, while the cancel button and back press call
 * onDialogNegativeButtonClick, and each then dismisses allowing state loss. Both callbacks receive
 * the stored type, so one listener can tell HELP and MFA apart.
 */
package com.jalvador.converged.ui.settings.pushnotifications

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

/**
 * A full screen modal dialog for push notification settings
 */
class PushNotificationsDialogFragment : DialogFragment() {

    /**
     * Set only through setListener, and the factory calls that setter.
     */
    private var listener: DialogListener? = null
    private var pushNotificationType: PushNotificationType? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no type set, the layout's own texts stay as inflated, but the buttons below are
        // still wired.
        when (pushNotificationType) {
            PushNotificationType.HELP -> {
                // view is non-null here because onActivityCreated runs after onCreateView, which
                // always returns the inflated layout.
                view!!.findViewById<TextView>(R.id.dialogTitle).text =
                    getString(R.string.are_you_sure_you_want_to_switch_help_messaging_off)
                view!!.findViewById<TextView>(R.id.dialogDescription).text =
                    getString(R.string.by_turning_this_off_you_will_not_be_notified)
                view!!.findViewById<Button>(R.id.dialogButton).text =
                    getString(R.string.switch_help_messaging_off)
            }
            PushNotificationType.MFA -> {
                view!!.findViewById<TextView>(R.id.dialogTitle).text =
                    getString(R.string.phone_still_trusted)
                view!!.findViewById<TextView>(R.id.dialogDescription).text =
                    getString(R.string.mfa_notification_copy)
                view!!.findViewById<Button>(R.id.dialogButton).text =
                    getString(R.string.okay)
            }
            null -> {}
        }

        // Handle button actions clicks
        with(view!!) {
            findViewById<Button>(R.id.dialogButton).setOnClickListener {
                onPrimaryButtonClick(it)
            }
            findViewById<Button>(R.id.dialogButtonCancel).setOnClickListener {
                onNegativeButtonClick(it)
            }
        }
    }

    /**
     * A cancel only dismisses and does not notify the listener, unlike back press and the two
     * buttons.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog reads theme to build the dialog.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            /**
             * Back press reports a negative choice, the same as the cancel button, and does not
             * follow the default cancel path.
             */
            override fun onBackPressed() {
                listener?.onDialogNegativeButtonClick(pushNotificationType)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with no parent means the root's XML layout params are ignored, so onStart
        // sizes the window to MATCH_PARENT instead.
        return LayoutInflater.from(context).inflate(R.layout.dialog_push_notifications, null)
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog's window exists by then. The background is set
        // before the window is sized.
        dialog?.window?.let { window ->
            WindowBackgroundHelper.setWindowBackgroundColor(
                0,
                window
            )
        }
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    fun setPushNotificationType(pushNotificationType: PushNotificationType) {
        this.pushNotificationType = pushNotificationType
    }

    private fun onPrimaryButtonClick(view: View) {
        listener?.onDialogPrimaryButtonClick(pushNotificationType)
        dismissAllowingStateLoss()
    }

    private fun onNegativeButtonClick(view: View) {
        listener?.onDialogNegativeButtonClick(pushNotificationType)
        dismissAllowingStateLoss()
    }

    /**
     * Click listener interface for the dialog buttons
     */
    interface DialogListener {
        fun onDialogPrimaryButtonClick(pushNotificationType: PushNotificationType?)
        fun onDialogNegativeButtonClick(pushNotificationType: PushNotificationType?)
    }

    /**
     * It's using companion object as a Factory method
     */
    companion object Factory {
        /**
         * Creates an empty arguments Bundle, then sets the listener and type directly on the
         * instance.
         */
        fun newInstance(listener: DialogListener?, pushNotificationType: PushNotificationType) =
            PushNotificationsDialogFragment().apply {
                arguments = Bundle()
                setListener(listener)
                setPushNotificationType(pushNotificationType)
            }
    }
}
