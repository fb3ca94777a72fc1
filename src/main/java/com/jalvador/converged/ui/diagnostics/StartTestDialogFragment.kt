/*
 * Shows a full-screen confirmation before a diagnostic test and reports the user's choice through
 * a DialogListener. newInstance stores the launching product's string resource in the arguments
 * and attaches the listener. The two buttons and a dialog cancel each dismiss the dialog and then
 * call onStartTest or onCancel. onResume picks the analytics screen name from the stored product.
 */
package com.jalvador.converged.ui.diagnostics

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import analytics.events.AnalyticsTracker

class StartTestDialogFragment : DialogFragment() {
    /**
     * Kept only in this field, not in the arguments; while it is null the button and cancel
     * handlers just dismiss.
     */
    private var listener: TvDiagnosticStep1Fragment.DialogListener? = null

    companion object Factory {
        private const val SCREEN_ANALYTICS = "screen_analytics"

        const val TITLE = "TITLE"
        const val DESCRIPTION = "DESCRIPTION"
        const val BUTTON = "BUTTON"
        const val CANCEL = "CANCEL"
        const val TIMER = "TIMER"

        fun newInstance(): StartTestDialogFragment =
            StartTestDialogFragment().apply {
                arguments = Bundle()
            }

        /**
         * Defaults to the broadband string resource; onResume treats any value other than
         * R.string.tv as broadband.
         */
        fun newInstance(
            launchingProduct: Int = R.string.broadband,
            listener: TvDiagnosticStep1Fragment.DialogListener?,
        ): StartTestDialogFragment =
            StartTestDialogFragment().apply {
                val args = Bundle()
                args.putInt(SCREEN_ANALYTICS, launchingProduct)
                arguments = args
                setListener(listener)
            }

    }

    fun setListener(listener: TvDiagnosticStep1Fragment.DialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return LayoutInflater.from(context).inflate(R.layout.dialog_start_test, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.findViewById<View>(R.id.dialogButtonCancel) as Button).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        (view?.findViewById<View>(R.id.dialogButton) as Button).setOnClickListener {
            dismiss()
            listener?.onStartTest()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is available by onStart, so its background is set here and its layout
        // is stretched to fill the screen.
        dialog?.window?.let { WindowBackgroundHelper.setWindowBackgroundColor(0, it) }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCancel(dialog: DialogInterface) {
        dismiss()
        listener?.onCancel()
    }

    override fun onResume() {
        super.onResume()
        arguments?.let {
            // A missing key reads as 0 from getInt, so the no-argument newInstance also logs the
            // broadband name; only R.string.tv gives the TV name.
            val screenAnalyticsTitle =
                if (it.getInt(SCREEN_ANALYTICS) == R.string.tv) "Cable_Diagnostics_TV_Step1_5_Confirmation" else "Cable_Diagnostics_BB_Step1_5_Confirmation"
            AnalyticsTracker.logFragmentScreen(screenAnalyticsTitle, this)
        }
    }

}
