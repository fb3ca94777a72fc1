/*
 * Shows a full-screen sign-out confirmation dialog whose description depends on the stored
 * security-lock flag. Every button, and back, calls the matching DialogListener method and then
 * dismisses. The listener comes from newInstance or setListener and is kept only in a field, not
 * in the arguments Bundle. A fragment rebuilt from saved state therefore has no listener until
 * setListener is called again.
 */
package com.jalvador.converged.ui.cablehome

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.inject

class SignOutDialogFragment : DialogFragment() {

    /**
     * Every callback is called through ?., so with a null listener the buttons and back still
     * dismiss the dialog.
     */
    private var listener: DialogListener? = null

    private val preferenceUtils: IPreferenceUtils by inject()

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    interface DialogListener {
        fun onDialogPrimaryButtonClick()
        fun onDialogSecondButtonClick()
        fun onDialogNegativeButtonClick()
    }

    /**
     * A cancel, for example from a touch outside, dismisses without notifying the listener, unlike
     * back.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before onCreateDialog runs, so the theme passed to the
        // Dialog there is FullScreenDialogFragment.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back is overridden so that it reports a negative click, the same as the Cancel button,
        // rather than a silent cancel.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                listener?.onDialogNegativeButtonClick()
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
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // applied. The window size comes from setLayout in onStart.
        return LayoutInflater.from(context).inflate(R.layout.dialog_signout, null)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Acc_Switcher_Confirm_Sign_Out_Popup", this)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart. Its background is set through the helper, and it is
        // then stretched to match the parent in both directions.
        dialog?.window?.let { window ->
            WindowBackgroundHelper.setWindowBackgroundColor(0, window)
        }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the flag is true, only the lock-enabled text is set. Otherwise the lock-disabled text
        // is set and the set-up-security button is made visible.
        if(preferenceUtils.getBoolean("IS_SECURITY_LOCK_SECURED")){
            requireView().findViewById<TextView>(R.id.dialogDescription).text = getString(R.string.dialog_sign_out_description_lock_enabled)
        } else{
            requireView().findViewById<TextView>(R.id.dialogDescription).text = getString(R.string.dialog_sign_out_description_lock_disabled)
            requireView().findViewById<Button>(R.id.buttonSetUpSecurity).visibility = View.VISIBLE
        }
        // Each handler uses dismissAllowingStateLoss, so a click after state has been saved still
        // closes the dialog instead of throwing.
        requireView().findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            AnalyticsTracker.logEvent("Acc_Switcher_Confirm_SignOut_Cancel")
            listener?.onDialogNegativeButtonClick()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.buttonSignOut).setOnClickListener {
            AnalyticsTracker.logEvent("Acc_Switcher_Confirm_SignOut_Confirm")
            listener?.onDialogPrimaryButtonClick()
            dismissAllowingStateLoss()
        }
        // Unlike Cancel and Sign Out, this button logs no analytics event before notifying the
        // listener.
        requireView().findViewById<Button>(R.id.buttonSetUpSecurity).setOnClickListener {
            listener?.onDialogSecondButtonClick()
            dismissAllowingStateLoss()
        }
    }

    interface SignOutListener {
        fun signoutConfirmButtonTapped()
    }

    companion object Factory {

        /**
         * The listener is attached directly, and the arguments are an empty Bundle.
         */
        fun newInstance(listener: DialogListener?): SignOutDialogFragment {
            val fragment = SignOutDialogFragment()
            fragment.setListener(listener)

            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Same as the other factory, but no listener is set.
         */
        fun newInstance(): SignOutDialogFragment {
            val fragment = SignOutDialogFragment()

            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
