/*
 * Shows a full-screen dialog confirming a completed top-up, and when Done is tapped hands an OK
 * result to its target fragment before closing. The amount travels in the arguments bundle under
 * TOP_UP_AMOUNT and is formatted into the title once the view is created.
 */
package com.jalvador.converged.ui.topup

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R

class TopUpSuccessFragment : DialogFragment() {

    companion object Factory {
        const val TOP_UP_AMOUNT = "top_up"
        const val REQUEST_CODE = 2

        fun newInstance(topUpAmount: Int?): TopUpSuccessFragment {
            val fragment = TopUpSuccessFragment()
            // A null amount leaves arguments unset, so onViewCreated skips the title and the
            // layout's own text stays instead of showing 0.
            topUpAmount?.let { fragment.arguments = Bundle().apply { putInt(TOP_UP_AMOUNT, topUpAmount) } }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_top_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            view.findViewById<TextView>(R.id.dialogTitle).text = getString(R.string.purchased_fmt, bundle.getInt(TOP_UP_AMOUNT))
        }
        // The done button is the only path shown here that reports a result to the target
        // fragment.
        view.findViewById<Button>(R.id.dialogDoneButton).setOnClickListener { dismissWithResult() }
    }

    // Reports the completed top-up back to the target fragment before closing.
    private fun dismissWithResult() {
        // The target gets REQUEST_CODE 2 and RESULT_OK with the host activity's intent as data;
        // with no target fragment, the dialog is only dismissed.
        targetFragment?.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, activity?.intent)
        dismiss()
    }
}
