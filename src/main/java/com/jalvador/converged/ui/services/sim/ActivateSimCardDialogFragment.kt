/*
 * Shows a full-screen SIM activation confirmation dialog and logs a screen view when it is
 * created. The caller's func runs only when OK is tapped. Cancel logs an analytics action and
 * closes the dialog without calling func. Both buttons dismiss the dialog.
 */
package com.jalvador.converged.ui.services.sim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import analytics.events.AnalyticsTracker

/**
 * func defaults to a no-op, so a dialog built without arguments simply closes on OK.
 */
class ActivateSimCardDialogFragment(private val func: () -> Unit = {}) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
        AnalyticsTracker.logFragmentScreen("Mobile_Services_Activate_SIM_Popup", this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_activate_sim_card, container, false)
    }

    // The window is reached through dialog, which DialogFragment has set up by onStart; if dialog
    // is null, the safe calls skip both the background and the layout steps.
    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            WindowBackgroundHelper.setWindowBackgroundColor(0, window)
        }

        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.dialogButtonOk)
            .setOnClickListener {
                // The callback runs before dismiss, so anything it starts begins while the dialog
                // is still attached.
                func()
                dismiss()
            }

        requireView().findViewById<Button>(R.id.dialogButtonCancel)
            .setOnClickListener {
                AnalyticsTracker.logDynatraceAction("mobile.plan.spendcontrols.activatesim.cancel", null)
                dismiss()
            }
    }
}
