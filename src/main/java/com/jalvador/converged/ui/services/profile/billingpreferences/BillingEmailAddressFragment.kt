/*
 * Lets the user edit a billing email address, pre-filled from a navigation argument, and hands the
 * edited value back to the previous screen. initViews wires the field and three buttons. Each text
 * change copies the field into emailValue and enables submit only when the text matches the
 * platform email pattern. Submit posts emailValue as a fragment result and then pops the back
 * stack; back only pops. The host's navigation bar stays hidden from attach to detach.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import analytics.events.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.util.onTextChangedListener

class BillingEmailAddressFragment : Fragment() {

    /**
     * The host activity must implement NavigationBarHost, or this cast throws ClassCastException;
     * hiding the bar here and showing it in onDetach keep the two calls paired.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    private val args by navArgs<BillingEmailAddressFragmentArgs>()
    /**
     * Set in initViews before any listener can read it; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var emailValue: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_profile_billing_email_address,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(
            "Mobile_Profile_Billing_email_address",
            this
        )
    }

    /**
     * Uses requireView, so it must run only after the view exists, as it does from onViewCreated.
     */
    private fun initViews() {

        // Display address
        emailValue = args.emailAddress.orEmpty()
        // A null argument shows as an empty field; the change listener is attached below, so this
        // first value is not validated and the submit button keeps its layout state until the
        // first edit.
        requireView().findViewById<EditText>(R.id.billingEmailAddressValue).setText(
            emailValue
        )

        // Back button
        requireView().findViewById<ImageButton>(R.id.backButton)
            .setOnClickListener { onBackClicked(this, it) }

        // Submit button
        requireView().findViewById<Button>(R.id.billingEmailAddressButton)
            .setOnClickListener { onSubmitClicked(this, it) }

        // Reset button
        requireView().findViewById<ImageButton>(R.id.billingEmailAddressValueReset)
            .setOnClickListener { onResetClicked(this, it) }

        // Text change listener
        requireView().findViewById<EditText>(R.id.billingEmailAddressValue)
            .onTextChangedListener {
                emailValue = it.toString()
                requireView().findViewById<Button>(R.id.billingEmailAddressButton).isEnabled =
                    isEmailValid(emailValue)
            }
    }

    companion object {
        @JvmStatic
        private fun onBackClicked(fragment: BillingEmailAddressFragment, view: View) {
            fragment.findNavController().navigateUp()
        }

        @JvmStatic
        private fun onSubmitClicked(fragment: BillingEmailAddressFragment, view: View) {
            AnalyticsTracker.logEvent("Mobile_Profile_Billingemailaddres_Update")
            // The previous screen must listen on "REQUEST_KEY_BILLING_PREFERENCES" and read the
            // email under "REQUEST_KEY_SECURITY_QUESTION_INFO_EMAIL"; the result is set before
            // navigateUp so it is waiting when that screen returns.
            fragment.setFragmentResult(
                "REQUEST_KEY_BILLING_PREFERENCES",
                bundleOf("REQUEST_KEY_SECURITY_QUESTION_INFO_EMAIL" to fragment.emailValue)
            )
            fragment.findNavController().navigateUp()
        }

        @JvmStatic
        private fun onResetClicked(fragment: BillingEmailAddressFragment, view: View) {
            // Clears both the stored value and the field, so a submit right after reset could not
            // send the old address.
            fragment.emailValue = ""
            fragment.requireView().findViewById<EditText>(R.id.billingEmailAddressValue)
                .text.clear()
        }
    }

    private fun isEmailValid(email: String): Boolean {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
