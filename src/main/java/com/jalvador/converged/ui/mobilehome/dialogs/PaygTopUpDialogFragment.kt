/*
 * Shows a full-screen dialog with confirm and cancel buttons, where confirm runs the callback
 * passed to the constructor and cancel only closes the dialog. onCreate applies the full-screen
 * style and closes the dialog at once when no callback is held. onStart sets the window background
 * and size. onActivityCreated wires the buttons after the view exists. Each resume logs the screen
 * to analytics.
 */
package com.jalvador.converged.ui.mobilehome.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import kotlinx.android.synthetic.main.dialog_payg_top_up.*

class PaygTopUpDialogFragment(private val onClickButtonConfirm: (() -> Unit)? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
        // Recreated by the fragment manager (rotation, process restore), it has no confirm action, so it closes.
        if (onClickButtonConfirm == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The null parent means layout parameters on the layout's root are not applied, so the
        // window size comes only from onStart.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_payg_top_up, null)

        return view
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen("Mobile_Home_Topup_Popup", this)
    }

    override fun onStart() {
        super.onStart()

        with(dialog) {
            this?.window?.let { WindowBackgroundHelper.setWindowBackgroundColor(0, it) }
            // Without MATCH_PARENT in both directions the dialog window would not fill the screen
            // as the full-screen style intends.
            this?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The synthetic button references look up views in the fragment's view, so they work only
        // after onCreateView has returned one.
        buttonConfirm.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback starts with the
            // dialog already closing.
            dismiss()
            onClickButtonConfirm?.invoke()
        }
        buttonCancel.setOnClickListener {
            dismiss()
        }
    }
}
