/*
 * Shows a full-screen dialog whose texts, layout and countdown behaviour come from a ControlsType
 * constant. newInstance puts the type in the arguments Bundle, and onCreateView reads it back to
 * choose the timer or plain layout. onViewCreated fills the title, description and buttons. For
 * RUNNING it also observes the view model's countdown LiveData, which drives the circular progress
 * bar and closes the dialog when it reaches zero. The listener lives only in a field, so a dialog
 * that the fragment manager recreates has none, and its button clicks only dismiss.
 */
package com.jalvador.converged.ui.services

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.services.viewmodel.MobileProfileViewModelFactory
import com.jalvador.converged.views.CircularProgressBar

class MobileProfileDialogFragment : DialogFragment() {

    /**
     * Called by the main and cancel buttons when set. It is null when no listener was passed to
     * newInstance, and after recreation.
     */
    private var listener: MobileProfileFragment.DialogListener? = null
    /**
     * Stays null until onCreateView reads it from the arguments. onViewCreated and onResume skip
     * their type-specific work while it is null.
     */
    private var type: ControlsType? = null

    /**
     * Each constant bundles string resource ids, an optional analytics screen name, a timer flag
     * and a displayCancel flag. The timer flag selects the countdown layout, and displayCancel
     * decides whether the cancel button shows.
     */
    enum class ControlsType(
        val title: Int,
        val description: Int,
        val button: Int,
        val analytics: String? = null,
        val timer: Boolean = false,
        val displayCancel: Boolean = false
    ) {
        /**
         * timer = true selects dialog_roaming_timer. displayCancel keeps its default of false, so
         * the cancel button is hidden.
         */
        RUNNING(
            title = R.string.hold_on_a_minute,
            description = R.string.were_still_processing_your_last_request,
            button = R.string.okay_got_it,
            analytics = "Mobile_Services_Hold_On_a_minute_Popup",
            timer = true
        )
    }

    /**
     * Lazy, so the view model is only built when the RUNNING branch in onViewCreated first asks
     * for the countdown.
     */
    private val mobileProfileViewModel: MobileProfileViewModel by lazy {
        MobileProfileViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MobileProfileViewModel
    }

    /**
     * Each value is whole seconds left. The first value seen while the bar is not resuming starts
     * it with buildResume(60, secondsLeft). For example, 45 starts the bar 45 seconds into a
     * 60-second span, and later ticks only update the label. A value of 0 closes the dialog, and
     * dismissAllowingStateLoss does not throw if the state was already saved.
     */
    private val timerObserver = Observer<Int> { secondsLeft ->
        if (!requireView().findViewById<CircularProgressBar>(R.id.circularProgressBar).resuming) {
            requireView().findViewById<CircularProgressBar>(R.id.circularProgressBar)
                .buildResume(60, secondsLeft)
        }
        requireView().findViewById<TextView>(R.id.timeLeft).text = secondsLeft.toString()
        if (secondsLeft == 0) {
            dismissAllowingStateLoss()
        }
    }

    companion object Factory {
        private const val ARG_TYPE = "TYPE"

        fun newInstance(
            type: ControlsType,
            listener: MobileProfileFragment.DialogListener? = null
        ) = MobileProfileDialogFragment().apply {
            // The type goes into the arguments, so it outlives recreation. The listener is only
            // set on this instance.
            arguments = Bundle().apply {
                putSerializable(ARG_TYPE, type)
            }
            setListener(listener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created for the full-screen style to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        type = arguments?.getSerializable(ARG_TYPE) as ControlsType
        val contentView =
            when (type?.timer) {
                true -> R.layout.dialog_roaming_timer
                else -> R.layout.dialog_roaming
            }

        // Inflated with no parent, so the root's layout params are not applied. onStart sizes the
        // window instead.
        return LayoutInflater.from(context).inflate(contentView, null)
    }

    override fun onResume() {
        super.onResume()
        // Only types that carry an analytics name log a screen view, and they log on every resume.
        type?.analytics?.let { analytics ->
            AnalyticsTracker.logFragmentScreen(analytics, this)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after the dialog window exists, so the background and MATCH_PARENT size can
        // be applied here.
        dialog?.window?.run {
            WindowBackgroundHelper.setWindowBackgroundColor(0, this)
        }

        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        type?.let { controlType ->
            val cancelButton = requireView().findViewById<View>(R.id.dialogButtonCancel)
            cancelButton.visibility = if (controlType.displayCancel) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id.dialogTitle).apply {
                text = getString(controlType.title)
            }
            requireView().findViewById<TextView>(R.id.dialogDescription).apply {
                text = getString(controlType.description)
            }
            requireView().findViewById<Button>(R.id.dialogButton).apply {
                text = getString(controlType.button)
                // The listener is notified before the dialog is dismissed.
                setOnClickListener {
                    listener?.onDialogButtonClick()
                    dismiss()
                }
            }
            // The observer is tied to viewLifecycleOwner, so ticks stop arriving once the view is
            // destroyed.
            when (controlType) {
                ControlsType.RUNNING -> mobileProfileViewModel.getFamilyManagerCountdownTimeLeft().observe(
                    viewLifecycleOwner,
                    timerObserver
                )
                else -> Unit
            }
        }

        // Wired for every type, even when the button is hidden. The dialog dismisses first, then
        // the listener's onCancel runs.
        requireView().findViewById<Button>(R.id.dialogButtonCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    /**
     * Cancelling by back press or an outside touch only dismisses; the listener is not told.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    fun setListener(listener: MobileProfileFragment.DialogListener?) {
        this.listener = listener
    }
}
