/*
 * Shows a full-screen confirmation dialog for switching a spend control on or off, with a title
 * and one or two paragraphs of copy picked by a Type entry. newInstance copies the entry's string
 * IDs and two analytics names into the arguments Bundle. onViewCreated reads them back to fill the
 * text views and log an action event, and onResume logs the screen name. Both buttons dismiss the
 * dialog and then report to the listener, cancel through onCancel and confirm through
 * onDialogButtonClick.
 */
package com.jalvador.converged.ui.services

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.services.controls.SpendControlsFragment
import com.jalvador.converged.util.gone
import analytics.events.AnalyticsTracker

/**
 * The listener is passed through the constructor, not through arguments. Only the text IDs and
 * analytics names travel in the Bundle, so a dialog that the fragment manager recreates has no
 * listener and closes itself.
 */
class ToggleFeatureDialogFragment(val listener: SpendControlsFragment.DialogListener? = null): DialogFragment() {
    /**
     * Bundle keys written by newInstance and read by onResume and onViewCreated; renaming a key on
     * one side only would make those reads miss.
     */
    companion object Factory {
        const val DIALOG_TITLE = "DIALOG_TITLE"
        const val DIALOG_COPY_PARAGRAPH1 = "DIALOG_COPY_PARAGRAPH1"
        const val DIALOG_COPY_PARAGRAPH2 = "DIALOG_COPY_PARAGRAPH2"
        const val ANALYTICS = "ANALYTICS"
        const val SPLUNK = "SPLUNK"

        /**
         * A dialog built through the constructor alone has null arguments, so onViewCreated and
         * onResume skip all text and analytics setup.
         */
        fun newInstance(type: Type, listener: SpendControlsFragment.DialogListener) = ToggleFeatureDialogFragment(listener).apply {
            arguments = Bundle().apply {
                putInt(DIALOG_TITLE, type.titleId)
                putInt(DIALOG_COPY_PARAGRAPH1, type.paragraph1)
                putInt(DIALOG_COPY_PARAGRAPH2, type.paragraph2)
                putString(ANALYTICS, type.screenAnalytics)
                putString(SPLUNK, type.splunkAnalytics)
            }
        }
    }

    /**
     * Cancelling through the dialog's cancel path only dismisses and does not notify the listener;
     * back press is caught in onCreateDialog instead.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to run here, before onCreateDialog builds the Dialog with the resulting
        // theme.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
        // Recreated by the fragment manager (rotation, process restore), it has no listener, so it closes.
        if (listener == null) dismiss()
    }

    /**
     * Overrides back press so that it reports onCancel to the listener before dismissing, unlike
     * the onCancel override above.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(requireActivity(), theme) {
        override fun onBackPressed() {
            listener?.onCancel()
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.dialog_control_toggle, container)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the dialog logs the screen again; a missing name
        // logs nothing.
        arguments?.getString(ANALYTICS)?.let { AnalyticsTracker.logFragmentScreen(it, this) }
    }

    override fun onStart() {
        super.onStart()
        // Clears the window background to transparent and stretches the window to MATCH_PARENT
        // both ways, done in onStart once the dialog's window exists.
        dialog?.let { dialog ->
            dialog.window?.let {
                WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, it)
            }
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The SPLUNK value goes to logDynatraceAction once per view creation, so a rebuilt
            // view logs it again.
            it.getString(SPLUNK)?.let { eventName -> AnalyticsTracker.logDynatraceAction(eventName, null) }
            requireView().findViewById<TextView>(R.id.dialogTitle).setText(it.getInt(DIALOG_TITLE))
            requireView().findViewById<TextView>(R.id.dialogDescription1).setText(it.getInt(DIALOG_COPY_PARAGRAPH1))
            // Zero marks a Type with no second paragraph, and getInt also returns 0 for an absent
            // key: PREMIUM_CALL_BARRING_ON stores 0, so dialogDescription2 is hidden instead of
            // being given text.
            if (it.getInt(DIALOG_COPY_PARAGRAPH2) == 0)
                requireView().findViewById<View>(R.id.dialogDescription2).gone()
            else
                requireView().findViewById<TextView>(R.id.dialogDescription2).setText(it.getInt(DIALOG_COPY_PARAGRAPH2))
        }

        // Each button dismisses first and then calls the listener, which may be null.
        requireView().findViewById<Button>(R.id.dialogButtonCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
            dismiss()
            listener?.onDialogButtonClick()
        }
    }

    /**
     * Each entry pairs one dialog's string resources with its two analytics names; paragraph2 of 0
     * gives a single-paragraph dialog, as in PREMIUM_CALL_BARRING_ON, PREMIUM_CALL_BARRING_OFF and
     * PARENTAL_CONTROLS_ON.
     */
    enum class Type(
        @StringRes val titleId: Int,
        @StringRes val paragraph1: Int,
        @StringRes val paragraph2: Int,
        val screenAnalytics: String,
        val splunkAnalytics: String
    ) {
        INTERNATIONAL_CALL_BARRING_ON(R.string.turn_on_int_call_bar, R.string.turn_on_int_call_bar_para1, R.string.turn_on_int_call_bar_para2, "Mobile_Services_IntlCallBar_On_Popup", "mobile.plan.spendcontrols.intcallbarring.active.dialog"),
        INTERNATIONAL_CALL_BARRING_OFF(R.string.turn_off_int_call_bar, R.string.turn_off_int_call_bar_para1, R.string.turn_off_int_call_bar_para2, "Mobile_Services_IntlCallBar_Off_Popup", "mobile.plan.spendcontrols.intcallbarring.deactive.dialog"),
        PREMIUM_CALL_BARRING_ON(R.string.mobile_service_dialog_premium_call_barring_turn_on_title, R.string.mobile_service_dialog_premium_call_barring_turn_on_description, 0, "Mobile_Services_PremCallBar_On_Popup", "mobile.plan.spendcontrols.premiumcallbarring.active.dialog"),
        PREMIUM_CALL_BARRING_OFF(R.string.mobile_service_dialog_premium_call_barring_turn_off_title, R.string.mobile_service_dialog_premium_call_barring_turn_off_description, 0, "Mobile_Services_PremCallBar_Off_Popup", "mobile.plan.spendcontrols.premiumcallbarring.deactive.dialog"),
        PARENTAL_CONTROLS_ON(R.string.turn_on_parental_control, R.string.turn_on_parental_control_para1, 0, "Mobile_Services_ParentalCtrl_On_Popup", "mobile.plan.spendcontrols.parentalcontrol.active.dialog"),
        PARENTAL_CONTROLS_OFF(R.string.turn_off_parental_control, R.string.turn_off_parental_control_para1, R.string.turn_off_parental_control_para2, "Mobile_Services_ParentalCtrl_Off_Popup", "mobile.plan.spendcontrols.parentalcontrol.deactive.dialog");
    }
}
