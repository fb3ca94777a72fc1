/*
 * Shows a full-screen dialog where the user picks one of three spend cap options: uncapped, no
 * extra spend, or a specific amount. The arguments bundle says which option to preselect and
 * whether a cap is active now. onActivityCreated reads those arguments, checks the matching radio
 * button and sets the button label, and only then attaches radioListener. Later changes then swap
 * the description text and the label. Tapping the main button logs analytics, dismisses the dialog
 * and passes a SpendCapType to the listener given through setListener or the factory.
 */
package com.jalvador.converged.ui.services

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.services.controls.SpendControlsFragment

class SetSpendCapDialogFragment : DialogFragment() {

    /**
     * The listener is held only in this field, not in the arguments bundle; a null listener means
     * taps just log and dismiss.
     */
    private var listener: SpendControlsFragment.SetSpendCapListener? = null
    /**
     * Read from KEY_ACTIVE in onActivityCreated; it chooses between "next" and "confirm" for the
     * uncapped option only.
     */
    private var isSpendCapActive: Boolean = false

    // Shows the description of the checked option and updates the button label
    private val radioListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->

        when (checkedId) {
            R.id.uncappedRadio -> {
                view!!.findViewById<TextView>(R.id.uncappedText).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.specificText).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.noExtraText).visibility = View.GONE
                // Uncapped leads to a further step only when a cap is already active, so the label
                // reads "next" in that case and "confirm" otherwise.
                view!!.findViewById<Button>(R.id.dialogButton).text = getString(if (isSpendCapActive) R.string.next else R.string.confirm)
            }
            R.id.noExtraRadio -> {
                view!!.findViewById<TextView>(R.id.uncappedText).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.specificText).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.noExtraText).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.dialogButton).text = getString(R.string.confirm)
            }
            R.id.specificRadio -> {
                view!!.findViewById<TextView>(R.id.uncappedText).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.specificText).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.noExtraText).visibility = View.GONE
                view!!.findViewById<Button>(R.id.dialogButton).text = getString(R.string.next)
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Cancel closes the dialog without calling the listener.
        view!!.findViewById<Button>(R.id.cancelButton).setOnClickListener { dismiss() }

        // A missing key or missing arguments gives false; for example, the no-argument newInstance
        // leaves the label for uncapped as "confirm".
        isSpendCapActive = arguments?.getBoolean(KEY_ACTIVE) ?: false

        // PRESELECT_UNCAPPED has no branch of its own, so it, a null value or any unknown string
        // all fall to the else branch and check uncapped.
        when (arguments?.getString(KEY_PRESELECT)) {
            PRESELECT_ZERO -> {
                // The button label is set by hand in each branch because radioListener is not
                // attached yet, so checking the radio here does not update the label.
                view!!.findViewById<RadioButton>(R.id.noExtraRadio).isChecked = true
                view!!.findViewById<Button>(R.id.dialogButton).text = getString(R.string.confirm)
            }
            PRESELECT_SPECIFIC -> {
                view!!.findViewById<RadioButton>(R.id.specificRadio).isChecked = true
                view!!.findViewById<Button>(R.id.dialogButton).text = getString(R.string.next)
            }
            else -> {
                view!!.findViewById<RadioButton>(R.id.uncappedRadio).isChecked = true
                view!!.findViewById<Button>(R.id.dialogButton).text = getString(if (isSpendCapActive) R.string.next else R.string.confirm)
            }
        }

        // Attached after the preselection so the initial check does not run the listener; from
        // here on every change of selection updates the texts and the label.
        view!!.findViewById<RadioGroup>(R.id.dialogRadio).setOnCheckedChangeListener(radioListener)
        view!!.findViewById<Button>(R.id.dialogButton).setOnClickListener {
            // The action follows the checked radio at tap time, not the preselect argument.
            when (view!!.findViewById<RadioGroup>(R.id.dialogRadio).checkedRadioButtonId) {
                R.id.noExtraRadio -> {
                    AnalyticsTracker.logDynatraceAction("my.controls.spending-cap.set-cap.confirm", null)
                    AnalyticsTracker.logEvent("Mobile_Services_SpendCap_No_Extra_Spend")
                    dismiss()
                    // Both confirm branches log before dismissing, and the listener is called
                    // after dismiss.
                    listener?.onConfirmTapped(SpendCapType.ZERO)
                }
                R.id.specificRadio -> {
                    dismiss()
                    AnalyticsTracker.logDynatraceAction("my.controls.spending-cap.set-cap", null)
                    AnalyticsTracker.logEvent("Mobile_Services_SpendCap_Set_Amount")
                    listener?.onConfirmTapped(SpendCapType.VALUE)
                }
                R.id.uncappedRadio -> {
                    AnalyticsTracker.logDynatraceAction("my.controls.spending-cap.set-cap.confirm", null)
                    AnalyticsTracker.logEvent("Mobile_Services_SpendCap_Uncapped")
                    dismiss()
                    listener?.onConfirmTapped(SpendCapType.UNCAPPED)
                }
            }
        }

    }

    override fun onCancel(dialog: DialogInterface) {
        // Back or outside taps end in the same dismiss as the cancel button.
        this.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the full-screen style; onStart also stretches the window to match the parent.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflates dialog_set_spendcap, whose views the rest of the class looks up through view!!.
        return LayoutInflater.from(context).inflate(R.layout.dialog_set_spendcap, container)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Services_SpendCap_Selection_Popup", this)
    }

    override fun onStart() {
        super.onStart()

        // Runs in onStart because the dialog and its window exist by then; the background color is
        // set to 0 and the layout fills the screen in both directions.
        dialog?.let {
            it.window?.let { window -> WindowBackgroundHelper.setWindowBackgroundColor(0, window) }
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        AnalyticsTracker.logDynatraceAction("my.controls.spending-cap", null)
    }

    fun setListener(listener: SpendControlsFragment.SetSpendCapListener?) {
        this.listener = listener
    }

    companion object Factory {
        const val PRESELECT_UNCAPPED = "PRESELECT_UNCAPPED"
        const val PRESELECT_ZERO = "PRESELECT_ZERO"
        const val PRESELECT_SPECIFIC = "PRESELECT_SPECIFIC"
        const val KEY_PRESELECT = "KEY_PRESELECT"
        const val KEY_ACTIVE = "KEY_ACTIVE"

        fun newInstance(): SetSpendCapDialogFragment {
            return SetSpendCapDialogFragment().apply { arguments = Bundle() }
        }

        /**
         * The listener is set directly on the instance, while the preselect string and the active
         * flag go into the arguments that onActivityCreated reads.
         */
        fun newInstance(listener: SpendControlsFragment.SetSpendCapListener?, preselect: String, isSpendCapActive: Boolean): SetSpendCapDialogFragment {
            val fragment = SetSpendCapDialogFragment()
            fragment.setListener(listener)
            fragment.arguments = Bundle().apply {
                putString(KEY_PRESELECT, preselect)
                putBoolean(KEY_ACTIVE, isSpendCapActive)
            }
            return fragment
        }

    }

}
