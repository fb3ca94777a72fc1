/*
 * Shows a full-screen information dialog whose title, one or two paragraphs and button layout come
 * from string resource ids that newInstance stores in its arguments. Once the activity exists,
 * onActivityCreated reads those arguments, fills the views and wires the buttons. Both buttons and
 * the back press report to the DialogListener along with the root-detection flag that was passed
 * in. The listener lives only in a field, not in the arguments, so it must be given through
 * newInstance or setListener, and it is lost when the system recreates the fragment.
 */
package com.jalvador.converged.ui.mfa

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R

class InfoDialogFragment : DialogFragment() {

    /**
     * Each callback gets back the flag stored under ROOT_DETECTION_ENABLED, which lets the host
     * react to that case.
     */
    interface DialogListener {
        fun onFirstButtonClick(isRootDetectionEnabledAndDetected: Boolean)
        fun onSecondButtonClick(isRootDetectionEnabledAndDetected: Boolean)
        fun onBackPressed(isRootDetectionEnabledAndDetected: Boolean)
    }

    /**
     * Selects the layout: one paragraph with only the second button, or two paragraphs with both
     * buttons.
     */
    enum class Type {
        ONE_BUTTON_ONE_PARAGRAPH,
        TWO_BUTTON_TWO_PARAGRAPHs
    }

    companion object Factory {

        const val ROOT_DETECTION_ENABLED = "ROOT_DETECTION_ENABLED"
        const val DIALOG_TYPE = "DIALOG_TYPE"
        const val FIRST_PARAGRAPH_TEXT_ID = "FIRST_PARAGRAPH_TEXT_ID"
        const val SECOND_PARAGRAPH_TEXT_ID = "SECOND_PARAGRAPH_TEXT_ID"
        const val TITLE_TEXT_ID = "TITLE_TEXT_ID"

        /**
         * Packs the type, text ids and flag into the arguments bundle. A null secondParaResId
         * leaves SECOND_PARAGRAPH_TEXT_ID unset, and only the two-paragraph type reads that key.
         */
        fun newInstance(
            listener: DialogListener?,
            dialogType: Type,
            @StringRes titleTextId: Int,
            @StringRes firstParaResId: Int,
            @StringRes secondParaResId: Int?,
            isRootDetectionEnabledAndDetected: Boolean
        ): InfoDialogFragment {
            val fragment = InfoDialogFragment()
            val arguments = Bundle()
            arguments.putSerializable(DIALOG_TYPE, dialogType)
            arguments.putInt(FIRST_PARAGRAPH_TEXT_ID, firstParaResId)
            secondParaResId?.let {
                arguments.putInt(SECOND_PARAGRAPH_TEXT_ID, secondParaResId)
            }
            arguments.putInt(TITLE_TEXT_ID, titleTextId)
            arguments.putBoolean(ROOT_DETECTION_ENABLED, isRootDetectionEnabledAndDetected)
            fragment.arguments = arguments
            fragment.setListener(listener)
            return fragment
        }

        /**
         * Creates a dialog with no arguments. onActivityCreated then skips all setup, which leaves
         * the layout defaults and attaches no click listeners.
         */
        fun newInstance(): InfoDialogFragment {
            return InfoDialogFragment()
        }
    }

    /**
     * This is set from the arguments in onActivityCreated and stays false when there are none.
     */
    private var isRootDetectionEnabledAndDetected: Boolean = false
    private var listener: DialogListener? = null

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies a full-screen theme with no title bar. onCreateDialog passes the resulting theme
        // to the Dialog it builds.
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Black_NoTitleBar_Fullscreen
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismiss()
                listener?.onBackPressed(isRootDetectionEnabledAndDetected)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_info, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            isRootDetectionEnabledAndDetected =
                arguments.getBoolean(ROOT_DETECTION_ENABLED, false)

            requireView().findViewById<TextView>(R.id.title)
                .text = getString(arguments.getInt(TITLE_TEXT_ID))
            // The direct cast requires DIALOG_TYPE to hold a Type, which newInstance with
            // parameters always stores.
            when (arguments[DIALOG_TYPE] as Type) {
                Type.ONE_BUTTON_ONE_PARAGRAPH -> {
                    // First button is hidden
                    // Second button triggers on click action only
                    requireView().findViewById<Button>(R.id.firstButton).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.secondParagraph).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.firstParagraph).text =
                        getString(arguments.getInt(FIRST_PARAGRAPH_TEXT_ID))
                }
                Type.TWO_BUTTON_TWO_PARAGRAPHs -> {
                    // First button triggers dialog dismiss + on click action
                    // Second button triggers on click action only
                    requireView().findViewById<Button>(R.id.firstButton).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.secondParagraph).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.firstParagraph).text =
                        getString(arguments.getInt(FIRST_PARAGRAPH_TEXT_ID))
                    requireView().findViewById<TextView>(R.id.secondParagraph).text =
                        getString(arguments.getInt(SECOND_PARAGRAPH_TEXT_ID))
                }
            }

            // Both buttons get listeners whatever the type. In the one-paragraph case the first
            // button is GONE, so it cannot be tapped.
            requireView().findViewById<Button>(R.id.firstButton)
                .setOnClickListener {
                    dismiss()
                    listener?.onFirstButtonClick(isRootDetectionEnabledAndDetected)
                }
            // This button does not dismiss the dialog, so the listener decides whether it stays
            // open.
            requireView().findViewById<Button>(R.id.secondButton)
                .setOnClickListener {
                    listener?.onSecondButtonClick(isRootDetectionEnabledAndDetected)
                }
        }
    }
}
