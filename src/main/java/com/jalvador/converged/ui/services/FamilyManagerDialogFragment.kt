/*
 * Shows a full-screen confirmation dialog that asks whether to turn a family manager role on or
 * off for a named member, and reports the choice to a listener. newInstance stores the name, the
 * admin flag and an optional analytics screen name in the arguments, and keeps the listener in a
 * field. Once the view exists, the admin flag picks the title, description and confirm-button
 * texts. onStart then clears the window background and stretches the window to fill the screen.
 * Both buttons dismiss the dialog first and then call the listener.
 */
package com.jalvador.converged.ui.services

import analytics.events.AnalyticsTracker
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class FamilyManagerDialogFragment : DialogFragment() {

    /**
     * Set by newInstance or setListener; when it is null, button taps only dismiss the dialog.
     */
    private var listener: MobileProfileFragment.DialogListener? = null

    companion object Factory {

        fun newInstance(listener: MobileProfileFragment.DialogListener, name: String, changeToAdmin: Boolean, analytics: String? = null): FamilyManagerDialogFragment {
            val fragment = FamilyManagerDialogFragment()
            fragment.setListener(listener)
            val bundle = Bundle()
            bundle.putString(NAME, name)
            bundle.putBoolean(ADMIN, changeToAdmin)
            // A null analytics value means onResume logs no screen.
            bundle.putString(ANALYTICS, analytics)
            fragment.arguments = bundle
            return fragment
        }

        const val NAME = "name"
        const val ADMIN = "admin"
        const val ANALYTICS = "analytics"
    }

    fun setListener(listener: MobileProfileFragment.DialogListener) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.findViewById<View>(R.id.dialogButtonCancel) as Button).setOnClickListener {
            this.onCancelClick()
        }
        (view?.findViewById<View>(R.id.dialogButton) as Button).setOnClickListener {
            this.onConfirmClick()
        }
        arguments?.let { args ->
            if (args.getBoolean(ADMIN)) {
                (view?.findViewById<View>(R.id.dialogTitle) as TextView).text = getString(R.string.fam_mgr_dialog_title, args.getString(NAME))
                (view?.findViewById<View>(R.id.dialogDescription) as TextView).text = getString(R.string.fam_mgr_dialog_text)
                (view?.findViewById<View>(R.id.dialogButton) as Button).text = getString(R.string.switch_on)
            } else {
                (view?.findViewById<View>(R.id.dialogTitle) as TextView).text = getString(R.string.remove_mgr, args.getString(NAME))
                (view?.findViewById<View>(R.id.dialogDescription) as TextView).text = getString(R.string.remove_text)
                (view?.findViewById<View>(R.id.dialogButton) as Button).text = getString(R.string.switch_off)
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        this.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with a null parent, so the window size comes from the setLayout call in
        // onStart.
        return LayoutInflater.from(this.context).inflate(R.layout.dialog_family_manager, null)
    }

    override fun onResume() {
        super.onResume()
        arguments?.let { args ->
            args.getString(ANALYTICS)?.let {
                AnalyticsTracker.logFragmentScreen(it, this)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val dialog = it

            dialog.window?.let { window ->
                WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, window)
            }
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun onCancelClick() {
        this.dismiss()
        listener?.onCancel()
    }

    fun onConfirmClick() {
        // Dismissing before the callback closes the dialog whatever the listener does next.
        this.dismiss()
        listener?.onDialogButtonClick()
    }

}
