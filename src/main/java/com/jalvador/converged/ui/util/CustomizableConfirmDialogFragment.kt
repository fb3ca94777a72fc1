package com.jalvador.converged.ui.util

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper

/**
 * Fragment that creates the default structure for any full screen confirmation dialog.
 * Dialog arguments can be dynamically modified to support different behaviours. By default
 * this dialog has support for a title, description, confirm and cancel buttons. Support for
 * extra description can be used on an as needed basis.
 *
 * The interface listener provides callbacks for button taps; this allows the use to use
 * the appropriate callbacks to delegate the events to.
 */
class CustomizableConfirmDialogFragment : DialogFragment() {

    /**
     * Both callbacks fire after dismiss() has already been called, so handlers run while the
     * dialog is closing.
     */
    interface CustomizableConfirmDialogListener {
        fun onConfirmTapped()
        fun onCancelTapped()
    }

    /**
     * Keys for the arguments Bundle. onViewCreated and onResume read these same keys, so renaming
     * one changes both sides.
     */
    companion object Factory {
        const val TITLE = "TITLE"
        const val DESCRIPTION = "DESCRIPTION"
        const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"
        const val CONFIRM_BUTTON = "CONFIRM_BUTTON"
        const val CANCEL_BUTTON = "CANCEL_BUTTON"
        const val ANALYTICS = "ANALYTICS"

        /**
         * Factory method that creates a new instance of a customised confirmation dialog
         * with all string resources provided by the caller.
         */
        fun newInstance(
            title: String,
            description: String,
            extraDescription: String,
            confirmButton: String,
            cancelButton: String,
            listener: CustomizableConfirmDialogListener?,
            analytics: String? = null
        ): CustomizableConfirmDialogFragment {
            val fragment = CustomizableConfirmDialogFragment()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(DESCRIPTION, description)
            args.putString(EXTRA_DESCRIPTION, extraDescription)
            args.putString(CONFIRM_BUTTON, confirmButton)
            args.putString(CANCEL_BUTTON, cancelButton)
            // A null analytics value is stored as null, so onResume logs no screen for this
            // dialog.
            args.putString(ANALYTICS,analytics)
            fragment.arguments = args
            // The listener is held only in a field, not in the arguments Bundle, so it is not part
            // of the saved arguments: a recreated dialog closes itself.
            fragment.setListener(listener)

            return fragment
        }

        /**
         * Default factory method to create a new instance of a confirmation dialog
         * with empty arguments.
         */
        fun newInstance(): CustomizableConfirmDialogFragment {
            val fragment = CustomizableConfirmDialogFragment()
            // With an empty Bundle every getString returns null, so the texts are set to null and
            // the extra description is hidden.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private var listener: CustomizableConfirmDialogListener? = null

    private fun setListener(listener: CustomizableConfirmDialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate, before the dialog is built, so the full-screen theme
        // takes effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
        // Recreated by the fragment manager (rotation, process restore), it has lost its listener:
        // it closes rather than take a confirmation that nothing would act on.
        if (savedInstanceState != null && listener == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return LayoutInflater.from(context).inflate(R.layout.dialog_customizable_confirmation, null)
    }

   override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first show, so coming back to the dialog logs
        // the screen again.
        arguments?.getString(ANALYTICS)?.let {
            AnalyticsTracker.logFragmentScreen(it, this)
        }
    }

    override fun onStart() {
        super.onStart()

        // The window exists only once the dialog is shown, hence onStart. A transparent background
        // and MATCH_PARENT size make the layout fill the screen.
        dialog?.window?.let {
            WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, it)
        }
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * A back press or outside tap ends up here and gets the same callback as the cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismiss()
        listener?.onCancelTapped()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            requireView().findViewById<TextView>(R.id.dialogTitle).text = it.getString(TITLE)
            requireView().findViewById<TextView>(R.id.dialogDescription).text = it.getString(DESCRIPTION)
            requireView().findViewById<Button>(R.id.dialogConfirmButton).text = it.getString(CONFIRM_BUTTON)
            requireView().findViewById<Button>(R.id.dialogCancelButton).text = it.getString(CANCEL_BUTTON)

            val extraDescription = it.getString(EXTRA_DESCRIPTION)
            // Missing or blank extra text hides the view instead of leaving a gap. VISIBLE is set
            // explicitly so a hidden view shows again.
            if(extraDescription.isNullOrBlank()) {
                requireView().findViewById<TextView>(R.id.dialogExtraDescription).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.dialogExtraDescription).text = extraDescription
                requireView().findViewById<TextView>(R.id.dialogExtraDescription).visibility = View.VISIBLE
            }
        }

        requireView().findViewById<Button>(R.id.dialogCancelButton).setOnClickListener {
            dismiss()
            listener?.onCancelTapped()
        }

        requireView().findViewById<Button>(R.id.dialogConfirmButton).setOnClickListener {
            dismiss()
            listener?.onConfirmTapped()
        }
    }
}
