/*
 * Shows a full-screen confirmation dialog with an optional title and Continue and Cancel buttons.
 * Continue logs an action, dismisses the dialog, then runs the caller's primaryAction. Cancel only
 * logs and dismisses. The title and action come in through the constructor.
 */
package com.jalvador.converged.ui.ecare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import analytics.events.AnalyticsTracker

/**
 * A resourceTitleId of 0 keeps the title set in the layout; the default primaryAction does
 * nothing.
 */
class EcareDialogFragment(
    private val resourceTitleId: Int = 0,
    private val primaryAction: () -> Unit = {}
): DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog window is built, for the
        // full-screen theme to take effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
        // The constructor fields cannot be restored after re-creation, so the dialog closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return LayoutInflater
            .from(context)
            .inflate(
                R.layout.dialog_ecare,
                container,
                false
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (resourceTitleId != 0) {
            view.findViewById<TextView>(R.id.dialogTitle).setText(resourceTitleId)
        }

        view.findViewById<Button>(R.id.dialogButton).setOnClickListener { onContinueClicked(it) }
        view.findViewById<Button>(R.id.dialogButtonCancel).setOnClickListener { onCancelClicked(it) }
    }

    private fun onContinueClicked(view: View) {
        AnalyticsTracker.logDynatraceAction("alert.clicked.continue", null)
        // The dialog is asked to close before the action runs, so any screen the action opens is
        // not covered by this dialog.
        dismissAllowingStateLoss()
        primaryAction.invoke()
    }

    private fun onCancelClicked(view: View) {
        AnalyticsTracker.logDynatraceAction("alert.clicked.cancel", null)
        dismissAllowingStateLoss()
    }
}
