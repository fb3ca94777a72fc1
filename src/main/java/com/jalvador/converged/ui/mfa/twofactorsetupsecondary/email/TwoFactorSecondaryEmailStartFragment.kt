/*
 * Runs the email step of secondary two-factor setup. It loads the customer's details, offers
 * either the registered contact email or a newly typed one, and starts email enrollment for the
 * chosen address. Two view-model LiveData streams drive the observers, which switch the widgets
 * between the loading, choice and error states; the details call is made only after both observers
 * are attached. Each edit of a typed address runs three checks in order (format, domain, differs
 * from the registered address), and each check can rewrite the email title. A successful
 * enrollment moves on to the one-time-code screen.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email

import app.api.headers.ApiRequestHeaders
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollEmailDeviceResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorLocationDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.SecondarySetupMethods
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused
import com.jalvador.converged.util.visible

import analytics.events.AnalyticsTracker

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_two_factor_secondary_email_start.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Reads the synthetic view properties of fragment_two_factor_secondary_email_start, so these
 * widgets are only usable between onViewCreated and the destruction of the view.
 */
class TwoFactorSecondaryEmailStartFragment : Fragment() {
    private val viewModel: TwoFactorSecondaryEmailStartViewModel by viewModel()
    /**
     * Null until the customer details load. An empty or null value later means no address is on
     * file, which makes the typed address the only option.
     */
    private var registeredEmail: String? = null
    /**
     * Built in onViewCreated from the "not use" message. validServer puts it into the email title
     * whenever a domain is refused, so that path needs onViewCreated to have run first.
     */
    private lateinit var spannable: SpannableString
    private val getCustomerDetailsObserver =
            Observer<Resource<GetCustomerDetailsResponse>> {
                // A null resource has no status and falls to the else branch, so the screen stays
                // as it is.
                when (it?.status) {
                    Resource.Status.LOADING -> {
                        loading.visibility = View.VISIBLE
                        backButton.visibility = View.GONE
                        logo.visibility = View.GONE
                        tfTitle.visibility = View.GONE
                        radioGroup.visibility = View.GONE
                        emailTitle.visibility = View.GONE
                        emailEditText.visibility = View.GONE
                        sendEmailButton.visibility = View.GONE
                        tfOtherMethodButton.visibility = View.GONE
                        carouselView.visibility = View.GONE
                    }
                    // Shows the common widgets first, then chooses between the radio choice and
                    // the plain text field depending on whether an address is on file.
                    Resource.Status.SUCCESS -> {
                        loading.visibility = View.GONE
                        backButton.visibility = View.VISIBLE
                        logo.visibility = View.VISIBLE
                        tfTitle.visibility = View.VISIBLE
                        carouselView.visibility = View.VISIBLE
                        sendEmailButton.visibility = View.VISIBLE
                        registeredEmail = it.data?.getCustomerDetailsResponse?.success?.customerDetails?.primaryContactEmailAddress
                        // With no address on file, send stays disabled until the text watcher
                        // accepts a typed address.
                        if (registeredEmail.isNullOrEmpty()) {
                            radioGroup.visibility = View.GONE
                            emailTitle.visibility = View.VISIBLE
                            emailEditText.visibility = View.VISIBLE
                            sendEmailButton.isEnabled = false
                        }
                        else {
                            radioGroup.visibility = View.VISIBLE
                            // Pre-selects the registered address, so send can be enabled straight
                            // away.
                            accountRadioButton.isChecked = true
                            accountRadioButton.text = registeredEmail
                            sendEmailButton.isEnabled = true
                        }
                    }
                    // Only the spinner is hidden here. The other widgets stay hidden from the
                    // LOADING state until the dialog's retry brings a new result.
                    Resource.Status.ERROR -> {
                        loading.visibility = View.GONE
                        showErrorDialog("API_CUSTOMERDETAILS")
                    }
                    else -> Unit
                }

            }

    /**
     * Handles the buttons of the error dialog. "Later" opens the information dialog, and "retry"
     * repeats the details call, which only happens when an account id is set.
     */
    private val dialogListener =
            object : MfaErrorDialogFragment.DialogListener {
                override fun onLaterButtonClick(api: String) { showTwoFactorInformationScreen() }
                override fun onRetryButtonClick(api: String) {
                    JalvaDorApp.instance.accountId?.let {
                        viewModel.getCustomerDetails(ApiRequestHeaders.getServiceEndpoints(requireContext()), it)
                    }
                }
            }

    /**
     * Reacts to the enrollment request that the send button starts.
     */
    private val enrollEmailDeviceObserver =
        Observer<Resource<EnrollEmailDeviceResponse>?> { resource ->
            when (resource?.status) {
                Resource.Status.LOADING -> {
                    loading.visible()
                }
                Resource.Status.SUCCESS -> {
                    loading.gone()
                    resource?.data?.let { enrollEmailDeviceResponse ->
                        val mfaType = SecondarySetupMethods.EMAIL.name
                        // Recomputes the address exactly as the send button did, so the next
                        // screen receives the address that was enrolled. This relies on the radio
                        // choice and the text not changing while the request runs.
                        val emailAddress = if (useAnotherRadioButton.isChecked || registeredEmail.isNullOrEmpty()) emailEditText.text.trim().toString() else registeredEmail.orEmpty()
                        val pairingSessionId = enrollEmailDeviceResponse.pairingSessionId
                        // True when the user typed the address, either by choosing the other
                        // option or because no address was on file.
                        val newEmail = useAnotherRadioButton.isChecked || registeredEmail.isNullOrEmpty()
                        val action = TwoFactorSecondaryEmailStartFragmentDirections.actionTwoFactorSecondaryEmailStartFragmentToTwoFactorOtpFragment(mfaType, emailAddress, pairingSessionId, newEmail)
                        twoFactorSecondaryEmailStartScreen.findNavController().navigate(action)
                        // Clears the stored success. Otherwise, when this view is created again,
                        // for example after navigating back, LiveData would send the old result
                        // and navigate once more. The null value is absorbed by the else branch.
                        viewModel.enrollEmailDeviceLiveData.value = null
                    }
                }
                Resource.Status.ERROR -> { loading.gone() }
                else -> Unit
            }
        }

    lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_two_factor_secondary_email_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = twoFactorSecondaryEmailStartScreen.findNavController()

        // The link covers the text after the first sentence, minus the last two characters.
        val mfaNotUse = getString(R.string.email_address_error_not_use)
        // For example, with a 40-character message whose first period is at index 9, the span
        // covers indices 11 to 37 (the end index 38 is excluded). If the message has no period,
        // indexOf gives -1 and the span starts at index 1.
        spannable = SpannableString(mfaNotUse).apply { setSpan(MfaClickableSpan(navController), mfaNotUse.indexOf(".") + 2, mfaNotUse.length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        // Without this movement method, taps on the span in the email title would not reach its
        // onClick.
        emailTitle.movementMethod = LinkMovementMethod.getInstance()

        backButton.setOnClickListener {
            navController.navigateUp()
        }

        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // even though the fragment may still exist.
        viewModel.customerDetailsLiveData.observe(viewLifecycleOwner, getCustomerDetailsObserver)
        viewModel.enrollEmailDeviceLiveData.observe(viewLifecycleOwner, enrollEmailDeviceObserver)

        // With no account id, no request is made and the loading state never appears.
        JalvaDorApp.instance.accountId?.let { accountId ->
            viewModel.getCustomerDetails(ApiRequestHeaders.getServiceEndpoints(requireContext()), accountId)
        }

        // Both radio buttons share one handler, which reads the checked state after the click.
        accountRadioButton.setOnClickListener {
            emailEditTextVisibility()
        }

        useAnotherRadioButton.setOnClickListener {
            emailEditTextVisibility()
        }

        tfOtherMethodButton.setOnClickListener {
            navController.navigateUp()
        }

        sendEmailButton.setOnClickListener {
            // Logs the analytics action only when an address is on file and the user chose a
            // different one.
            if (registeredEmail != null && useAnotherRadioButton.isChecked) {
                AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/newemailaddress", null)
            }

            // Without a user id, the click does nothing.
            JalvaDorApp.instance.userId?.let { userId ->
                val serviceEndpoints = ApiRequestHeaders.getServiceEndpoints(requireContext())
                val emailAddress = if (useAnotherRadioButton.isChecked || registeredEmail.isNullOrEmpty()) emailEditText.text.trim().toString() else registeredEmail.orEmpty()
                val authServerAccountId = getString(R.string.sdk_account_id)
                val oauthApplicationId = getString(R.string.oauth_app_id)
                viewModel.startEmailEnrollment(serviceEndpoints, emailAddress, authServerAccountId, oauthApplicationId, userId)
            }
        }

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val newEmail = emailEditText.text.toString()
                // The checks run in order and stop at the first failure. Each failure disables and
                // hides send, colours the input red and offers the other-method button instead.
                if (emailIsValid(newEmail)) {
                    if (validServer(newEmail)) {
                        if (emailRegistered(newEmail)) {
                            sendEmailButton.isEnabled = true
                            // Restores the plain title, because the earlier checks may have
                            // replaced it with an error text or the link message.
                            emailTitle.text = getString(R.string.email_address)
                            setInputColour(R.color.charcoal_grey)
                            sendEmailButton.visibility = View.VISIBLE
                            tfOtherMethodButton.visibility = View.GONE
                        } else {
                            sendEmailButton.isEnabled = false
                            setInputColour(R.color.red)
                            sendEmailButton.visibility = View.GONE
                            tfOtherMethodButton.visibility = View.VISIBLE
                        }
                    } else {
                        sendEmailButton.isEnabled = false
                        setInputColour(R.color.red)
                        sendEmailButton.visibility = View.GONE
                        tfOtherMethodButton.visibility = View.VISIBLE
                    }
                } else {
                    sendEmailButton.isEnabled = false
                    setInputColour(R.color.red)
                    sendEmailButton.visibility = View.GONE
                    tfOtherMethodButton.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Marks the first two steps and their bridges as completed, and focuses the third step in
        // the progress carousel.
        carouselBadge1.renderStepCompleted()
        carouselBadgeBridge1.renderBridgeCompleted()
        carouselBadge2.renderStepCompleted()
        carouselBadgeBridge2.renderBridgeCompleted()
        carouselBadge3.renderStepFocused()
    }

    /**
     * Switches between the registered address and the typed one. Choosing the typed one disables
     * send until the text watcher accepts an address. The carousel is left unchanged.
     */
    private fun emailEditTextVisibility() {
        if (accountRadioButton.isChecked) {
            emailTitle.visibility = View.GONE
            emailEditText.visibility = View.GONE
            sendEmailButton.isEnabled = true
            sendEmailButton.visibility = View.VISIBLE
        }
        else {
            emailTitle.visibility = View.VISIBLE
            emailEditText.visibility = View.VISIBLE
            sendEmailButton.isEnabled = false
        }
    }

    /**
     * Sets the generic error title as a side effect when the text does not match the platform's
     * email pattern.
     */
    private fun emailIsValid(newEmail: String): Boolean{
        return if (Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            true
        } else {
            emailTitle.text = getString(R.string.email_address_error)
            false
        }
    }

    /**
     * With no address on file, any address passes. Otherwise the "already have" title is set
     * before the comparison and stays set even when the address differs. The comparison is exact,
     * so case changes count as different.
     */
    private fun emailRegistered(emailAddress: String): Boolean{
        return if (!registeredEmail.isNullOrEmpty()) {
            emailTitle.text = getString(R.string.email_address_error_already_have)
            emailAddress != registeredEmail.toString()
        } else true
    }

    /**
     * Takes a colour resource id and applies it to the title text, the input text and the input's
     * background tint.
     */
    private fun setInputColour(i: Int) {
        emailTitle.setTextColor(requireContext().getColor(i))
        emailEditText.setTextColor(requireContext().getColor(i))
        emailEditText.backgroundTintList = context?.getColorStateList(i)
    }

    /**
     * The error dialog calls back through dialogListener. The api tag identifies which call
     * failed.
     */
    private fun showErrorDialog(api: String) {
        val dialogFragment = MfaErrorDialogFragment.newInstance(dialogListener, api)
        parentFragmentManager?.let {
            dialogFragment.setTargetFragment(this, ERROR_DIALOG_FRAGMENT)
            dialogFragment.show(it, "ErrorDialog")
        }
    }

    /**
     * The information dialog's primary button leaves the whole setup and goes to the cable home
     * destination.
     */
    private fun showTwoFactorInformationScreen() {
        val dialogFragment = TwoFactorLocationDialogFragment.newInstance(
            object : TwoFactorLocationDialogFragment.DialogListener {
                override fun onDialogPrimaryButtonClick() {
                    findNavController().navigate(R.id.action_twoFactorSecondaryEmailStartFragment_to_cableHomeFragmentFragment)
                }
            },
            getString(R.string.mfa_information_screen_title),
            getString(R.string.mfa_information_screen_subtitle)
        )
        activity?.supportFragmentManager?.let {
            dialogFragment.show(
                it,
                "TwoFactorLocationDialogFragment"
            )
        }
    }

    // Rejects addresses without a local part and addresses on domains that cannot be used here.
    private fun validServer(emailAddress: String): Boolean{

        // The index must be above 0, so an address that starts with "@" is refused as having no
        // local part.
        return if(emailAddress.indexOf("@") > 0) {
            val index = emailAddress.indexOf("@") + 1
            // Everything after the first "@" is lower-cased with the default locale, so domain
            // matching ignores case.
            val emailDomain = emailAddress.substring(index).lowercase(Locale.getDefault())

            // Each listed domain shows the link message and refuses the address. Any other domain
            // passes.
            when(emailDomain) {
                ("isp-mail.example") -> {
                    emailTitle.text = spannable
                    false
                }

                ("isp-mail-uk.example") -> {
                    emailTitle.text = spannable
                    false
                }

                ("legacy-cable.example") -> {
                    emailTitle.text = spannable
                    false
                }

                ("legacy-broadband.example") -> {
                    emailTitle.text = spannable
                    false
                }

                ("partner-mail.example") -> {
                    emailTitle.text = spannable
                    false
                }

                ("group-mail.example") -> {
                    emailTitle.text = spannable
                    false
                }

                else -> {
                    true
                }
            }
        }
        else {
            emailTitle.text = spannable
            false
        }
    }

    /**
     * Kept as a nested class that holds the NavController passed in. A tap on the linked part of
     * the message opens the help screen for the EMAIL method.
     */
    class MfaClickableSpan(val navController: NavController) : ClickableSpan() {
        override fun onClick(view: View) {
            val action = TwoFactorSecondaryEmailStartFragmentDirections.actionTwoFactorSecondaryEmailStartFragmentToTwoFactorHelpFragment(SecondarySetupMethods.EMAIL.name)
            navController.navigate(action)
        }
    }

    companion object {
        /**
         * The request code set on the error dialog through setTargetFragment.
         */
        const val ERROR_DIALOG_FRAGMENT = 1
    }
}
