/*
 * Lets the user edit a billing contact number and returns the chosen value to the previous screen
 * as a fragment result. The starting value comes from the navigation argument. The navigation bar
 * is hidden while the fragment is attached and shown again on detach. Each text change stores the
 * input, enables the confirm button only when the input matches the eleven-digit pattern, and
 * switches the hint text and colour according to the leading digit. Back returns the original
 * argument, confirm returns the edited number, and both then pop the back stack.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import analytics.events.AnalyticsTracker
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.util.onTextChangedListener

class BillingContactNumberFragment : Fragment() {
    /**
     * Holds the current input. It is first set in initViews, which runs from onViewCreated, so
     * nothing may read it before the view exists.
     */
    lateinit var contacNumber: String

    companion object {
        /**
         * A 0 followed by ten more digits, eleven in all. Regex.matches needs the whole string to
         * fit, so "07123456789" passes, while "7123456789" and any twelve-digit input fail.
         */
        private const val CONTACT_NUMBER_REGEX = "0[0-9]{10}"
        private const val CONTACT_NUMBER_LENGTH = 11
    }

    private val args: BillingContactNumberFragmentArgs by navArgs()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // With no argument the field starts empty rather than holding null.
        args.contactNumber?.let {
            contacNumber = args.contactNumber!!
        } ?: kotlin.run {
            contacNumber = ""
        }
        view?.findViewById<EditText>(R.id.billingContactNumberInput)!!.setText(contacNumber)
        view?.findViewById<ImageButton>(R.id.backButton)!!.setOnClickListener(this::onBackClicked)
        view?.findViewById<Button>(R.id.billingContactNumberButton)!!.setOnClickListener(this::onConfirmClicked)
        view?.findViewById<ImageButton>(R.id.billingAccountNumberReset)!!.setOnClickListener(this::onResetClicked)
        view?.findViewById<EditText>(R.id.billingContactNumberInput)!!.onTextChangedListener {
            contacNumber = it.toString()
            val isEnabled = isValidContactNumber()
            view?.findViewById<Button>(R.id.billingContactNumberButton)!!.isEnabled = isEnabled

            // The hint checks only the leading digit. An empty field or "7…" shows the invalid
            // text in red, while "0712" shows the condition text even though confirm stays
            // disabled until all eleven digits match.
            val isInvalid = !contacNumber.startsWith("0")
            if (isInvalid) {
                view?.findViewById<TextView>(R.id.billingContactNumberTextEntry)!!.setText(getString(R.string.mobile_profile_change_account_number_invalid))
            } else {
                view?.findViewById<TextView>(R.id.billingContactNumberTextEntry)!!.setText(getString(R.string.mobile_profile_change_account_number_condition))
            }
            setEditTextViewStyle(isInvalid)
        }
    }

    private fun isValidContactNumber(): Boolean {
        return Regex(CONTACT_NUMBER_REGEX).matches(contacNumber) && contacNumber.isNotBlank()
    }

    private fun onBackClicked(view: View) {
        // Returns the original argument, not the edited text, so backing out discards edits. A
        // missing argument is sent as "".
        navigateUp(args.contactNumber ?: "")
    }

    private fun onConfirmClicked(view: View) {
        AnalyticsTracker.logEvent("Mobile_Profile_Billingcontactnum_Update")
        // Returns whatever the field holds at the time of the click.
        navigateUp(contacNumber)
    }

    private fun onResetClicked(view: View) {
        // Clears the stored value as well as the visible field.
        contacNumber = ""
        this.view?.findViewById<EditText>(R.id.billingContactNumberInput)!!.text.clear()
    }

    private fun navigateUp(contactNumber: String) {
        // The previous screen must listen under this request key and read the number under this
        // bundle key.
        setFragmentResult(
            "REQUEST_KEY_BILLING_PREFERENCES",
            bundleOf(Pair("REQUEST_KEY_SECURITY_QUESTION_INFO_CONTACT_NUMER", contactNumber))
        )
        // The result is set before popping, so the listener receives it once the previous screen
        // is started again.
        findNavController().navigateUp()
    }

    private fun setEditTextViewStyle(isInvalid: Boolean) {
        // Red marks a missing leading 0 and charcoal grey covers every other case. The same colour
        // goes to the hint text and to the input background.
        var color = if (isInvalid) {
            R.color.vm_red
        } else {
            R.color.charcoal_grey
        }
        view?.findViewById<TextView>(R.id.billingContactNumberTextEntry)!!.setTextColor(resources.getColor(color, context?.theme))
        // SRC_ATOP tints the input's background drawable with that colour.
        view?.findViewById<EditText>(R.id.billingContactNumberInput)!!.background.setColorFilter(
            view?.findViewById<TextView>(R.id.billingContactNumberTextEntry)!!.context.getColor(color),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_profile_billing_contact_number,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the screen logs another screen view.
        AnalyticsTracker
            .logFragmentScreen("Mobile_Profile_Billing_contact_number", this)
    }
}
