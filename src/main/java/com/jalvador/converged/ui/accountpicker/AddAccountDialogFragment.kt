/*
 * Full-screen dialog offering to add a cable or mobile account, with its layout chosen by a
 * DialogType passed in the fragment arguments. newInstance stores the type in the Bundle and sets
 * the listener. onCreate reads the type back, onCreateView inflates that type's layout, and
 * onViewCreated wires the add and cancel buttons. Every exit dismisses with state loss allowed.
 * Add and back then notify the listener, while cancel does not. The listener lives only in a
 * field, so a fragment recreated by the system has none until setListener is called again.
 */
package com.jalvador.converged.ui.accountpicker

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment.AddAccountDialogListener

class AddAccountDialogFragment: DialogFragment() {
    private var type: DialogType = DialogType.MOBILE
    private var listener: AddAccountDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // Keeps the current value, MOBILE, when there are no arguments or the stored value is not
        // a DialogType, as with the no-argument newInstance.
        type = arguments?.getSerializable(TYPE) as? DialogType ?: type
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // Back dismisses and then tells the listener, whereas the cancel button only
                // dismisses.
                dismissAllowingStateLoss()
                listener?.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(type.layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both button ids must exist in every DialogType layout, otherwise findViewById returns
        // null and setting the click listener throws.
        this.view!!.findViewById<Button>(R.id.dialogButtonAddAccount).setOnClickListener { onAddAccountButtonClick(it) }
        this.view!!.findViewById<Button>(R.id.dialogButtonCancel).setOnClickListener { onCancelButtonClick(it) }
    }

    fun setListener(listener: AddAccountDialogListener?) {
        this.listener = listener
    }

    /**
     * layout is the resource inflated for the dialog. analytics defaults to null, and neither
     * constant sets it.
     */
    enum class DialogType(@LayoutRes val layout: Int, val analytics: String? = null) {
        CABLE(R.layout.dialog_add_cable_account),
        MOBILE(R.layout.dialog_add_mobile_account)
    }

    companion object Factory {
        const val TYPE = "TYPE"

        fun newInstance(type: DialogType, listener: AddAccountDialogListener?): AddAccountDialogFragment {
            return AddAccountDialogFragment().apply {
                arguments = Bundle().apply {putSerializable(TYPE, type)}
                setListener(listener)
            }
        }

        /**
         * Without arguments, the dialog falls back to the MOBILE layout and has no listener.
         */
        fun newInstance(): AddAccountDialogFragment {
            return AddAccountDialogFragment()
        }

    }

    fun onAddAccountButtonClick(v: View) {
        dismissAllowingStateLoss()
        listener?.addAccountButtonTapped()
    }

    fun onCancelButtonClick(v: View) {
        dismissAllowingStateLoss()
    }
}
