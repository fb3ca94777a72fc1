/*
 * Shows a full-screen wrong-number error dialog from dialog_wrong_number_error. System back and
 * its single button do the same thing: they call the listener supplied to newInstance, then
 * dismiss. The listener is kept only in a field. Each resume logs "Error_Full_Screen", the same
 * screen name ServiceSuspendedDialogFragment uses.
 */
package com.jalvador.converged.ui.mobilehome

import analytics.events.AnalyticsTracker
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity

class WrongNumberDialogFragment : DialogFragment() {

    private var listener: MainActivity.DialogListener? = null

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                listener?.onDialogButtonClick()
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_wrong_number_error, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen("Error_Full_Screen", this)
    }

    /**
     * The button is wired here, after the view exists, so requireView() does not throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
            // The listener runs before dismiss, so it is notified while the dialog is still
            // showing.
            listener?.onDialogButtonClick()
            dismiss()
        }
    }

    companion object Factory {
        fun newInstance(listener: MainActivity.DialogListener?): WrongNumberDialogFragment {
            val fragment = WrongNumberDialogFragment()
            fragment.setListener(listener)
            return fragment
        }
    }
}
