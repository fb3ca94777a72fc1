/*
 * Shows a full-screen, transparent-backed dialog for spend-control messages, with the title,
 * description, button label, layout, analytics screen name and cancel button all driven by one
 * SpendControlsType read from the fragment arguments. newInstance stores the type in the arguments
 * and the listener in a field. onCreateView reads the type and picks a layout, and onStart sizes
 * the window. onViewCreated fills the texts, wires both buttons to the listener and, for the four
 * RUNNING types, observes a countdown from the shared view model. The countdown observer updates
 * the progress view and text, and closes the dialog when the count reaches zero.
 */
package com.jalvador.converged.ui.services

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.services.controls.SpendControlsFragment
import com.jalvador.converged.ui.services.controls.SpendControlsViewModel
import com.jalvador.converged.ui.services.viewmodel.SpendControlViewModelFactory
import com.jalvador.converged.views.CircularProgressBar

class SpendControlsDialogFragment : DialogFragment() {

    /**
     * Null until onCreateView reads it from the arguments, so every later use goes through ?. or
     * ?.let and is skipped if it is missing.
     */
    private var type: SpendControlsType? = null
    /**
     * Kept only in this field and not in the arguments Bundle, so a fragment that the framework
     * recreates has none, and every call through it is skipped.
     */
    private var listener: SpendControlsFragment.DialogListener? = null

    /**
     * Lazy, so the factory runs only when a RUNNING type first subscribes to its countdown in
     * onViewCreated, and never for the other types.
     */
    private val spendControlsViewModel: SpendControlsViewModel by lazy {
        SpendControlViewModelFactory.create(
            JalvaDorApp.instance.dependencyInjector
        ) as SpendControlsViewModel
    }

    /**
     * title, description and button are string resource ids passed to getString. A non-null
     * analytics value is logged as the screen name. timer selects the timer layout, and
     * displayCancel shows the cancel button.
     */
    enum class SpendControlsType(
        val title: Int,
        val description: Int,
        val button: Int,
        val analytics: String? = null,
        val timer: Boolean = false,
        val displayCancel: Boolean = false
    ) {
        /**
         * The fifth argument is timer, and displayCancel keeps its false default, so both
         * restricted types use the plain layout with no cancel button.
         */
        RESTRICTED_ROAMING(
            R.string.hold_on,
            R.string.roaming_restricted,
            R.string.okay_got_it,
            "Mobile_Services_FamilyPlanRestricted_Popup",
            false
        ),
        RESTRICTED_SPEND_CAP(
            R.string.hold_on,
            R.string.spend_cap_restricted,
            R.string.okay_got_it,
            "Mobile_Services_FamilyPlanRestricted_Popup",
            false
        ),
        /**
         * timer is true here, so the countdown layout is inflated. This is also the only type
         * whose main button closes the dialog without notifying the listener.
         */
        RUNNING(
            R.string.hold_on_a_minute,
            R.string.were_still_processing_your_last_request,
            R.string.okay_got_it,
            "Mobile_Services_Hold_On_a_minute_Popup",
            true
        ),
        RUNNING_INT_CALL_BAR(
            R.string.hold_on_a_minute,
            R.string.were_still_processing_your_last_request,
            R.string.okay_got_it,
            "Mobile_Services_Hold_On_a_minute_Popup",
            true
        ),
        RUNNING_PREMIUM_CALL_BARRING(
            R.string.hold_on_a_minute,
            R.string.were_still_processing_your_last_request,
            R.string.okay_got_it,
            "Mobile_Services_Hold_On_a_minute_Popup",
            true
        ),
        RUNNING_PARENTAL_CONTROL(
            R.string.hold_on_a_minute,
            R.string.were_still_processing_your_last_request,
            R.string.okay_got_it,
            "Mobile_Services_Hold_On_a_minute_Popup",
            true
        ),
        /**
         * The sixth argument sets displayCancel, so both roaming types show a cancel button next
         * to the main button.
         */
        ROAMING_INFO(
            R.string.remember_the_following,
            R.string.you_may_incur_charges,
            R.string.turn_on_roaming,
            "Mobile_Services_Roaming_On_Popup",
            false,
            true
        ),
        ROAMING_WARNING(
            R.string.service_will_be_limited,
            R.string.once_turned_off_you_wont_be_able,
            R.string.turn_off_roaming,
            "Mobile_Services_Roaming_Off_Popup",
            false,
            true
        )
    }

    companion object Factory {

        private const val ARG_TYPE = "TYPE"

        /**
         * The type goes into the arguments Bundle so it survives recreation; the listener is only
         * set on this instance.
         */
        fun newInstance(type: SpendControlsType, listener: SpendControlsFragment.DialogListener? = null) =
            SpendControlsDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TYPE, type)
                }
                setListener(listener)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the full-screen style is in place before the framework builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        type = arguments?.getSerializable(ARG_TYPE) as SpendControlsType
        // The timer flag chooses between the two layouts, e.g. RUNNING_PARENTAL_CONTROL gets
        // dialog_roaming_timer and ROAMING_INFO gets dialog_roaming.
        return LayoutInflater.from(context).inflate(
            if (type?.timer == true) R.layout.dialog_roaming_timer else R.layout.dialog_roaming,
            null
        )
    }

    /**
     * A back press or outside tap only dismisses; unlike the cancel button, it does not call
     * listener.onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen is logged again each time the dialog comes back to
        // the foreground.
        type?.analytics?.let {
            AnalyticsTracker.logFragmentScreen(it, this)
        }
    }

    /**
     * The dialog's window exists by onStart, so its transparent background and full-screen size
     * are set here.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.let { WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, it) }
            val dialogWindow = dialog.window
            dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type?.let { controlsType ->
            view.findViewById<View>(R.id.dialogButtonCancel).visibility =
                if (controlsType.displayCancel) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.dialogTitle).text = getString(controlsType.title)
            view.findViewById<TextView>(R.id.dialogDescription).text = getString(controlsType.description)
            view.findViewById<Button>(R.id.dialogButton).text = getString(controlsType.button)
            view.findViewById<Button>(R.id.dialogButton).setOnClickListener {
                // For RUNNING the button just closes the dialog. Every other type calls
                // onDialogButtonClick first, then dismisses.
                if (controlsType != SpendControlsType.RUNNING) {
                    listener?.onDialogButtonClick()
                }
                dismiss()
            }
            // Each running type watches its own countdown. viewLifecycleOwner ends the
            // subscription when the view is destroyed. All other types have no timer.
            when (controlsType) {
                SpendControlsType.RUNNING ->
                    spendControlsViewModel.roamingCountdownTimeLeft.observe(viewLifecycleOwner, timerObserver)
                SpendControlsType.RUNNING_INT_CALL_BAR ->
                    spendControlsViewModel.intCallBarCountdownTimeLeft.observe(viewLifecycleOwner, timerObserver)
                SpendControlsType.RUNNING_PREMIUM_CALL_BARRING ->
                    spendControlsViewModel.premiumCallBarringTimeLeft.observe(viewLifecycleOwner, timerObserver)
                SpendControlsType.RUNNING_PARENTAL_CONTROL ->
                    spendControlsViewModel.parentalControlCountdownTimeLeft.observe(viewLifecycleOwner, timerObserver)
                else -> Unit
            }
        }
        // Dismisses first, then tells the listener; the listener is still reachable afterwards
        // because it is held in a field.
        view.findViewById<Button>(R.id.dialogButtonCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    // Starts the progress animation once, shows the remaining seconds and closes the dialog at zero
    private val timerObserver = Observer<Int> { secondsLeft ->
        if (!view?.findViewById<CircularProgressBar>(R.id.circularProgressBar)!!.resuming) {
            view?.findViewById<CircularProgressBar>(R.id.circularProgressBar)!!.buildResume(60, secondsLeft)
        }
        // The raw count is shown as plain digits, e.g. 42 becomes "42".
        view?.findViewById<TextView>(R.id.timeLeft)!!.text = secondsLeft.toString()
        if (secondsLeft == 0) {
            // dismissAllowingStateLoss does not throw when the final zero arrives after the state
            // was saved, which plain dismiss() would.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Replaces the callback used by the main and cancel buttons; passing null stops both
     * notifications.
     */
    fun setListener(listener: SpendControlsFragment.DialogListener?) {
        this.listener = listener
    }

}
