/*
 * Shows a full-screen dialog that describes one allowance type. newInstance puts a SealedAllowance
 * into the fragment arguments, and onViewCreated reads it back into type and fills the title and
 * description. The lifecycle runs onViewCreated before onResume, so the screen logged in onResume
 * comes from the passed type. The button logs that type's event name, if it has one, and then
 * dismisses the dialog.
 */
package com.jalvador.converged.ui.allowance

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.SealedAllowance
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

class AllowanceInfoDialogFragment : DialogFragment() {

    companion object Factory {
        private const val ARG_TYPE = "TYPE"

        fun newInstance(type: SealedAllowance): AllowanceInfoDialogFragment {
            return AllowanceInfoDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_TYPE, type)
                }
            }
        }
    }

    /**
     * This holds Default until onViewCreated reads the arguments. It stays Default if the
     * arguments are missing or hold no value under the key.
     */
    private var type: SealedAllowance = SealedAllowance.Default

    /**
     * A back press or outside tap dismisses the fragment explicitly as well as cancelling the
     * dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, or the full-screen theme is
        // not applied.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated with no parent, so its root layout params are dropped; onStart
        // sizes the window instead.
        return LayoutInflater.from(context).inflate(R.layout.dialog_allowance_info, null)
    }

    override fun onResume() {
        super.onResume()
        // A type with no analytics screen logs nothing.
        type.analytics?.let { screen ->
            AnalyticsTracker.logFragmentScreen(screen, this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog is shown. A transparent background plus
        // MATCH_PARENT in both directions makes the layout fill the screen.
        dialog?.let { dialog ->
            dialog.window?.let { WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, it) }
            dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { args ->
            val type = args.getParcelable<SealedAllowance>(ARG_TYPE)
            this.type = type ?: SealedAllowance.Default

            requireView().findViewById<TextView>(R.id.dialogTitle).text = this.type.title
            requireView().findViewById<TextView>(R.id.dialogDescription).text = this.type.description
        }

        requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
            // The type is read when the button is clicked, so the event matches the type set in
            // onViewCreated.
            type.eventName?.let {
                AnalyticsTracker.logEvent(it)
            }

            dismiss()
        }
    }
}
