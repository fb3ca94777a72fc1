/*
 * Shows a full-screen dialog with a back button and a primary button, reports the choice to an
 * optional DialogListener and logs an analytics screen name for the account type on each resume.
 * The back button, system back and cancel all report the negative choice, and only dialogButton
 * reports the primary one. Every listener call is null-safe, so a dialog made with the no-argument
 * newInstance just dismisses.
 */
package com.jalvador.converged.ui.contactus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.util.PreferenceUtils

class EvdeDexFirstTimeDialogFragment : DialogFragment() {
    companion object Factory {

        /**
         * @return A new empty instance of DialogFragment that will not send events to any listener
         */
        fun newInstance(): EvdeDexFirstTimeDialogFragment {
            return EvdeDexFirstTimeDialogFragment().apply {
                arguments = Bundle()
            }
        }

        /**
         * @return A new instance of [EvdeDexFirstTimeDialogFragment], Provide [EvdeDexFirstTimeDialogFragment.DialogListener] to send updates.
         */
        fun newInstance(listener: DialogListener): EvdeDexFirstTimeDialogFragment {
            return EvdeDexFirstTimeDialogFragment().apply {
                setListener(listener)
                arguments = Bundle()
            }
        }
    }

    interface DialogListener {
        fun onDialogPrimaryButtonClick()
        fun onDialogNegativeButtonClick()
    }

    private var listener: DialogListener? = null

    fun setListener(listener: DialogListener) {
        this.listener = listener
    }

    /**
     * Gather view and assign click [EvdeDexFirstTimeDialogFragment.DialogListener] to button views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // onActivityCreated runs after onCreateView, so the view is already inflated here and the
        // non-null assertions hold.
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<ImageButton>(R.id.backButton)
            .setOnClickListener {
                listener?.onDialogNegativeButtonClick()
                // dismissAllowingStateLoss keeps a tap that arrives after the state is saved from
                // throwing.
                dismissAllowingStateLoss()
            }
        view!!.findViewById<Button>(R.id.dialogButton)
            .setOnClickListener {
                listener?.onDialogPrimaryButtonClick()
                dismissAllowingStateLoss()
            }
    }

    /**
     * Listens onCancel [EvdeDexFirstTimeDialogFragment.DialogListener] to send On Negative Button Click.
     */
    override fun onCancel(dialog: DialogInterface) {
        // This handles cancels other than system back, which the custom dialog routes to dismiss,
        // so the negative callback is not sent twice for one back press.
        listener?.onDialogNegativeButtonClick()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A platform theme that is full screen with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireActivity(), theme) {
            /**
             * Listens back button press [EvdeDexFirstTimeDialogFragment.DialogListener] to send On Negative Button Click.
             */
            override fun onBackPressed() {
                // Overriding onBackPressed replaces the default cancel, which is why onCancel does
                // not also fire for back.
                listener?.onDialogNegativeButtonClick()
                dismissAllowingStateLoss()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_evdedex_first_time, container, false)

    override fun onResume() {
        super.onResume()

        // Log the screen name for the current account type
        val preferenceUtils = PreferenceUtils(requireContext())
        // Used as an expression with no else branch, this when must cover every AccountType, so a
        // new account type needs its own screen name before it compiles.
        AnalyticsTracker.logFragmentScreen(
            when (preferenceUtils.getAccountType()) {
                AccountType.MOBILE -> "Mobile_Help_HowChatWorks"
                AccountType.CABLE -> "Cable_Help_HowChatWorks"
            },
            this
        )
    }
}
