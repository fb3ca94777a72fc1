/*
 * A full-screen warning dialog whose title, description, button text, analytics name and back
 * behaviour all come from a Type passed as a serializable argument by newInstance. The type is
 * read in onCreateView, then used in onViewCreated to fill the texts and in onResume for logging.
 * The listener is set only by the factory and is not kept in the arguments, so a recreated dialog
 * has none, though its button and back still dismiss it.
 */
package com.jalvador.converged.ui.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class WarningDialogFragment : DialogFragment() {

    interface DialogListener {
        fun onButtonClick()
    }

    private var type: Type? = null
    private var listener: DialogListener? = null

    /**
     * Cancelling, such as tapping outside, only dismisses and never notifies the listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    /**
     * A custom Dialog is needed to catch back; for a type with overrideBackButton true, back acts
     * like the button by notifying the listener, otherwise it only dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(requireActivity(), theme) {
        override fun onBackPressed() {
            if (type?.overrideBackButton == true) {
                listener?.onButtonClick()
                dismiss()
            } else {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The cast is non-null, so the fragment must be made through newInstance; without
        // arguments or without this key it throws.
        type = arguments?.getSerializable(ARG_TYPE) as Type
        return LayoutInflater.from(context).inflate(R.layout.dialog_generic_info, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Only a type with an analytics name is logged, again on every resume; both current types
        // have one.
        type?.analytics?.let {
            AnalyticsTracker.logFragmentScreen(it, this)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { window ->
                WindowBackgroundHelper.setWindowBackgroundColor(0, window)
            }
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type?.let {
            requireView().findViewById<TextView>(R.id.dialogTitle).text = getString(it.title)
            requireView().findViewById<TextView>(R.id.dialogDescription).text = getString(it.description)

            requireView().findViewById<Button>(R.id.dialogButton).text = getString(it.button)
        }

        // The button always notifies the listener and then dismisses, whatever the type.
        requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
            listener?.onButtonClick()
            dismiss()
        }
    }

    enum class Type(
        @StringRes val title: Int,
        @StringRes val description: Int,
        @StringRes val button: Int,
        val analytics: String? = null,
        val overrideBackButton: Boolean
    ) {

        /**
         * Back only dismisses here, so the listener hears only the button.
         */
        ACCESS_RESTRICTED(title = R.string.hold_on, description = R.string.family_manager_restricted, button = R.string.okay_got_it, analytics = "Mobile_Profile_HoldOn_Popup", overrideBackButton = false),
        /**
         * Back also notifies the listener here, the same as the button.
         */
        NO_PLANS_AVAILABLE(title = R.string.sorry, description = R.string.update_plan_no_plans_available_warning, button = R.string.okay_got_it, analytics = "Mobile_Plan_No_plans_Sorry_Popup", overrideBackButton = true)

    }

    companion object Factory {

        private const val ARG_TYPE = "TYPE"

        /**
         * The type goes into the arguments so it survives recreation, while the listener is kept
         * only in a field.
         */
        fun newInstance(type: Type, listener: DialogListener? = null): WarningDialogFragment {
            return WarningDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TYPE, type)
                }
                this@apply.listener = listener
            }
        }

    }
}
