/*
 * Shows a full-screen dialog telling the user their account name cannot be edited. The style is
 * set in onCreate, the layout is inflated in onCreateView, and the button listener is attached in
 * onActivityCreated, once the views exist. The button, cancelling and the back key all end in
 * dismissAllowingStateLoss, and each resume logs an analytics screen view.
 */
package com.jalvador.converged.ui.error

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import kotlinx.android.synthetic.main.dialog_update_name_error.*

/**
 * Dialog fragment to inform a user that they cannot edit the name on their account.
 */
class UpdateNameErrorDialogFragment : DialogFragment() {

    companion object Factory {
        fun newInstance() = UpdateNameErrorDialogFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialogButton.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onCancel(dialog: DialogInterface) {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back is routed straight to dismissAllowingStateLoss instead of the dialog's default back
        // handling, matching the button and cancel paths.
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
        return inflater.inflate(R.layout.dialog_update_name_error, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Services_AccountName_Edit_Prohibited_Popup", this)
    }

    override fun onStart() {
        super.onStart()
        // Returns early when no dialog exists. Otherwise the helper sets the window background
        // with the value 0, and the window is stretched to fill the screen in both directions.
        with (dialog ?: return) {
            window?.run { WindowBackgroundHelper.setWindowBackgroundColor(0, this) }
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
