/*
 * Lets the user pick a mobile number to receive SMS codes as a secondary two-factor method, then
 * starts SMS enrollment for that number. The flow begins in onViewCreated, which registers two
 * LiveData observers and asks the view model for customer details. The details observer fills a
 * radio group with the account's valid mobile numbers plus a final "use another" entry, and it
 * shows a manual input field when no numbers come back. The radio listener and the TextWatcher on
 * the input field both write selectedPhoneNumber and enable or disable the send button. Send calls
 * startSmsEnrollment, and the enrollment observer navigates on to the code-entry screen.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms

import app.api.headers.ApiRequestHeaders
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollSmsDeviceResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorLocationDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.SecondarySetupMethods
import com.jalvador.converged.ui.mfa.viewmodel.TextStartViewModelFactory
import com.jalvador.converged.util.formatNumber
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.isBannedForSMS
import com.jalvador.converged.util.isInternational
import com.jalvador.converged.util.isMobileNumber
import com.jalvador.converged.util.isNewNumber
import com.jalvador.converged.util.populate
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused
import com.jalvador.converged.util.ukMobileFormat
import com.jalvador.converged.util.getValidMobileNumbers
import com.jalvador.converged.util.visible
import logging.Logger

class TwoFactorSecondaryTextStartFragment : Fragment() {

    /**
     * Set in onViewCreated before anything else uses it, because the help span and both
     * navigate-up handlers need it.
     */
    lateinit var navController: NavController
    lateinit var viewModel: TwoFactorSecondaryTextStartViewModel
    /**
     * Null until customer details load. Once loaded with at least one number, its last entry is
     * the "use another" label, which onPhoneNumberChecked relies on to tell that option apart from
     * a real number.
     */
    private var mobilePhoneNumbers: MutableList<String>? = null
    /**
     * The number that send will enroll. A radio choice sets it, and so does typed text that passes
     * every check. Nothing clears it, so an earlier value survives a later invalid entry.
     */
    private var selectedPhoneNumber: String? = null
    /**
     * Built in onViewCreated. displayError shows it as the label for the first three failed
     * checks, so the user gets a clickable help link.
     */
    private lateinit var spannable: SpannableString

    // Listens for manually entered mobile number
    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {}

        // Checks run in a fixed order and the first failure wins. Not mobile, banned for SMS and
        // international all show the help span, while an already-listed number shows its own
        // message. Only text that passes every check restores the neutral styling and becomes the
        // selection.
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            if (text != null) {
                Logger.log("isMobile: ${text.toString().isMobileNumber()} isPremiumRate: ${text.toString().isBannedForSMS()} isInternational: ${text.toString().isInternational()} isNewNumber: ${text.toString().isNewNumber(mobilePhoneNumbers)}")

                if (!text.toString().isMobileNumber()) {
                    displayError(spannable)
                } else if (text.toString().isBannedForSMS()) {
                    displayError(spannable)
                } else if (text.toString().isInternational()) {
                    displayError(spannable)
                } else if (!text.toString().isNewNumber(mobilePhoneNumbers)) {
                    val string = getString(R.string.mfa_phone_screen_second_editText_error3)
                    displayError(string)
                } else {
                    requireView().findViewById<TextView>(R.id.inputLabel).text =
                        getString(R.string.mobile_number)

                    context?.let {
                        requireView().findViewById<TextView>(R.id.inputLabel)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                    }

                    // The send button is enabled only for non-blank text, so all-whitespace input
                    // that passes the checks still cannot be sent.
                    requireView().findViewById<Button>(R.id.tfSendCodeButton).isEnabled =
                        !text.isBlank()
                    if (!text.isBlank()) {
                        selectedPhoneNumber = text.toString()
                    }
                    requireView().findViewById<Button>(R.id.tfSendCodeButton).visible()
                    requireView().findViewById<Button>(R.id.tfOtherMethodButton).gone()
                    context?.let {
                        requireView().findViewById<EditText>(R.id.phoneNumberInput)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                        requireView().findViewById<EditText>(R.id.phoneNumberInput)
                            .setBackgroundTintList(it.getColorStateList(R.color.charcoal_grey))
                    }
                }
            }
        }

        override fun beforeTextChanged(
            text: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * Both observers hand the fragment to companion functions, so those functions reach its views
     * and fields only through the fragment passed in.
     */
    private val getCustomerDetailsObserver: Observer<Resource<GetCustomerDetailsResponse>> =
        Observer {
            onCustomerDetailsUpdated(this, it)
        }

    /**
     * The type is nullable because onEnrollSmsDeviceUpdated resets the LiveData to null after
     * navigating. A null value falls through to the else branch and does nothing.
     */
    private val enrollSmsDeviceObserver: Observer<Resource<EnrollSmsDeviceResponse>?> = Observer {
        onEnrollSmsDeviceUpdated(this, it)
    }

    /**
     * Clicking the help text opens the help screen and passes the SMS method name as the argument.
     */
    class MfaClickableSpan constructor(val navController: NavController) : ClickableSpan() {
        override fun onClick(widget: View) {
            val action =
                TwoFactorSecondaryTextStartFragmentDirections.actionTwoFactorSecondaryTextStartFragmentToTwoFactorHelpFragment(
                    SecondarySetupMethods.SMS.name
                )
            navController.navigate(action)
        }
    }

    private val dialogListener = object : MfaErrorDialogFragment.DialogListener {
        // Both callbacks receive the API identifier, but neither uses it. Later shows the
        // information dialog, and retry always re-requests customer details.
        override fun onLaterButtonClick(api: String) {
            showTwoFactorInformationScreen()
        }

        override fun onRetryButtonClick(api: String) {
            // With no account id, retry does nothing and the dialog simply closes.
            JalvaDorApp.instance.accountId?.let {
                viewModel.getCustomerDetails(ApiRequestHeaders.getServiceEndpoints(requireContext()), it)
            }
        }
    }

    private fun showErrorDialog(api: String) {
        val errorDialog = MfaErrorDialogFragment.newInstance(dialogListener, api)
        parentFragmentManager?.let { faragmentManageretManager ->
            errorDialog.setTargetFragment(this, 1)
            errorDialog.show(faragmentManageretManager, "ErrorDialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_twofactor_secondary_text_start, container, false)
    }

    /**
     * Order matters here. navController must exist before the span is built, and the observers are
     * registered before the details request so that its LOADING state is drawn.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the NavController and ViewModel
        navController = Navigation.findNavController(
            requireView().findViewById(R.id.twoFactorSecondaryTextStartScreen)
        )
        viewModel = TextStartViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as TwoFactorSecondaryTextStartViewModel

        // Observe for changes
        viewModel.customerDetailsLiveData.observe(viewLifecycleOwner, getCustomerDetailsObserver)
        viewModel.enrollSmsDeviceLiveData.observe(viewLifecycleOwner, enrollSmsDeviceObserver)

        //Load customer details to get the phone numbers
        JalvaDorApp.instance.accountId?.let {
            viewModel.getCustomerDetails(ApiRequestHeaders.getServiceEndpoints(requireContext()), it)
        }

        // Set the listeners
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackClicked(this, it)
        }

        requireView().findViewById<RadioGroup>(R.id.phoneNumberRadioGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                onPhoneNumberChecked(this, group, checkedId)
            }

        requireView().findViewById<EditText>(R.id.phoneNumberInput)
            .addTextChangedListener(textChangeListener)

        //Disable the send code button if no text is entered in the EditText
        requireView().findViewById<Button>(R.id.tfSendCodeButton).isEnabled =
            !requireView().findViewById<EditText>(R.id.phoneNumberInput).text.isBlank()

        requireView().findViewById<Button>(R.id.tfSendCodeButton).setOnClickListener {
            onSendCodeClicked(this, it)
        }
        requireView().findViewById<Button>(R.id.tfOtherMethodButton).setOnClickListener {
            onOtherMethodClicked(this, it)
        }

        val myString = getString(R.string.why_not_phone_hint)
        spannable = SpannableString(myString)
        // The link covers the text from two characters past the first "." up to two characters
        // before the end. For a 30-character string with "." at index 10, the span is [12, 28). If
        // there is no ".", indexOf returns -1 and the span starts at index 1.
        spannable.setSpan(
            MfaClickableSpan(navController),
            myString.indexOf(".") + 2,
            myString.length - 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod, the ClickableSpan would not respond to taps once
        // displayError puts the span into this label.
        requireView().findViewById<TextView>(R.id.inputLabel).movementMethod =
            LinkMovementMethod.getInstance()

        // Update the badges
        requireView().findViewById<TextView>(R.id.carouselBadge1).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge1).renderBridgeCompleted()
        requireView().findViewById<TextView>(R.id.carouselBadge2).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge2).renderBridgeCompleted()
        requireView().findViewById<TextView>(R.id.carouselBadge3).renderStepFocused()
    }

    /**
     * Accepts either the help span or a plain message. The final label text is the argument,
     * because the mobile_number text set earlier is overwritten. Sending is disabled and hidden,
     * and the other-method button is offered in its place.
     */
    private fun displayError(text: CharSequence) {
        context?.let {
            requireView().findViewById<EditText>(R.id.phoneNumberInput)
                .setTextColor(it.getColor(R.color.vm_red))

            requireView().findViewById<EditText>(R.id.phoneNumberInput)
                .setBackgroundTintList(context?.getColorStateList(R.color.vm_red))
        }
        requireView().findViewById<TextView>(R.id.inputLabel).text = getString(R.string.mobile_number)

        context?.let {
            requireView().findViewById<TextView>(R.id.inputLabel)
                .setTextColor(it.getColor(R.color.vm_red))
        }

        requireView().findViewById<Button>(R.id.tfSendCodeButton).isEnabled = false
        requireView().findViewById<TextView>(R.id.inputLabel).text = text
        requireView().findViewById<Button>(R.id.tfSendCodeButton).gone()
        requireView().findViewById<Button>(R.id.tfOtherMethodButton).visible()
    }

    /**
     * Shows the manual entry group and resets the label to the plain mobile_number text, which
     * removes any error span left by displayError.
     */
    private fun makeInputFieldVisibile() {
        requireView().findViewById<Group>(R.id.inputGroup).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.inputLabel).text =
            getString(R.string.mobile_number)
    }

    /**
     * Offered when the user defers after a details error. The dialog's primary button leaves setup
     * for the cable home screen. If the fragment has no activity, nothing is shown.
     */
    private fun showTwoFactorInformationScreen() {
        val dialog = TwoFactorLocationDialogFragment.newInstance(
            object : TwoFactorLocationDialogFragment.DialogListener {
                override fun onDialogPrimaryButtonClick() {
                    findNavController().navigate(
                        R.id.action_twoFactorSecondaryTextStartFragment_to_cableHomeFragmentFragment,
                        null,
                        null
                    )
                }
            },
            getString(R.string.mfa_information_screen_title),
            getString(R.string.mfa_information_screen_subtitle)
        )
        activity?.let {
            dialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment")
        }
    }

    companion object {
        @JvmStatic
        private fun onPhoneNumberChecked(
            fragment: TwoFactorSecondaryTextStartFragment,
            theContainer: RadioGroup,
            checkedId: Int
        ) {
            // The null-safe lookup skips the work if no button matches checkedId. The tag must be
            // a String, since it is cast without a check.
            theContainer.findViewById<RadioButton>(checkedId)?.let {

                // The last entry is the "use another" option, which reveals the input field
                if (it.tag as String == fragment.mobilePhoneNumbers?.last()) {
                    // Sending stays disabled unless the text already in the field passes the
                    // checks below.
                    fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).isEnabled =
                        false


                    fragment.makeInputFieldVisibile()

                    val phoneNumberInputText =
                        fragment.requireView().findViewById<EditText>(R.id.phoneNumberInput).text.toString()
                    // The typed number replaces the current selection only if it is non-empty, a
                    // mobile number, not banned for SMS, not international and not already listed.
                    // Otherwise the previous selection is kept.
                    if (phoneNumberInputText.isNotEmpty() && phoneNumberInputText.isMobileNumber() &&
                        !phoneNumberInputText.isBannedForSMS() && !phoneNumberInputText.isInternational() &&
                        phoneNumberInputText.isNewNumber(
                            fragment.mobilePhoneNumbers
                        )
                    ) {
                        fragment.selectedPhoneNumber = phoneNumberInputText
                        fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).isEnabled =
                            true
                    }
                } else {
                    // A real number was picked. The manual field is hidden and sending is allowed
                    // at once, with the tag as the selected number.
                    fragment.requireView().findViewById<Group>(R.id.inputGroup).visibility =
                        View.GONE
                    fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).visible()
                    fragment.requireView().findViewById<Button>(R.id.tfOtherMethodButton)
                        .gone()
                    fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).isEnabled =
                        true
                    fragment.selectedPhoneNumber = it.tag as String
                }
            }
        }

        @JvmStatic
        private fun onSendCodeClicked(fragment: TwoFactorSecondaryTextStartFragment, view: View) {
            // Enrollment starts only when both a user id and a selected number exist. Otherwise
            // the click does nothing.
            JalvaDorApp.instance.userId?.let { userId ->
                Logger.log("Move to next screen with number: ${fragment.selectedPhoneNumber}")
                fragment.selectedPhoneNumber?.let { phoneNumber ->
                    fragment.viewModel.startSmsEnrollment(
                        ApiRequestHeaders.getServiceEndpoints(fragment.requireContext()),
                        phoneNumber.formatNumber(),
                        fragment.getString(R.string.sdk_account_id),
                        fragment.getString(R.string.oauth_app_id),
                        userId,
                        fragment.getString(R.string.mfa_sms_pairing_message)
                    )
                }
            }
        }

        @JvmStatic
        private fun onBackClicked(fragment: TwoFactorSecondaryTextStartFragment, view: View) {
            // Back and "other method" both go up one destination in the navigation stack.
            fragment.navController.navigateUp()
        }

        @JvmStatic
        private fun onOtherMethodClicked(fragment: TwoFactorSecondaryTextStartFragment, view: View) {
            fragment.navController.navigateUp()
        }

        @JvmStatic
        private fun onCustomerDetailsUpdated(
            fragment: TwoFactorSecondaryTextStartFragment, resource : Resource<GetCustomerDetailsResponse>?
        ) {
            // A null resource matches no status and is ignored.
            when (resource?.status) {

                // While loading, only the spinner shows, so the user cannot interact with stale
                // choices.
                Resource.Status.LOADING -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<ImageView>(R.id.backButton).visibility =
                        View.GONE
                    fragment.requireView().findViewById<ImageView>(R.id.tfLogo).visibility =
                        View.GONE
                    fragment.requireView().findViewById<TextView>(R.id.tfTitle).visibility =
                        View.GONE
                    fragment.requireView().findViewById<RadioGroup>(R.id.phoneNumberRadioGroup)
                        .visibility =
                        View.GONE
                    fragment.requireView().findViewById<Group>(R.id.inputGroup).visibility =
                        View.GONE
                    fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).visibility =
                        View.GONE
                    fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).gone()
                    fragment.requireView().findViewById<Button>(R.id.tfOtherMethodButton)
                        .gone()
                }

                Resource.Status.SUCCESS -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.GONE
                    fragment.requireView().findViewById<ImageView>(R.id.backButton).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<ImageView>(R.id.tfLogo).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<TextView>(R.id.tfTitle).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<RadioGroup>(R.id.phoneNumberRadioGroup)
                        .visibility =
                        View.VISIBLE
                    // Clearing the field can run the TextWatcher. The color and button resets that
                    // follow put the screen back into its neutral state either way.
                    fragment.requireView().findViewById<EditText>(R.id.phoneNumberInput).text.clear()
                    fragment.context?.let {
                        fragment.requireView().findViewById<EditText>(R.id.phoneNumberInput)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                        fragment.requireView().findViewById<TextView>(R.id.inputLabel)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                    }
                    fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).visible()
                    fragment.requireView().findViewById<Button>(R.id.tfOtherMethodButton)
                        .gone()

                    // The whole chain yields null if any link in the response is null. Each valid
                    // number is put into UK mobile format before display and comparison.
                    fragment.mobilePhoneNumbers = resource.data?.getCustomerDetailsResponse?.success?.customerDetails?.extendedAccountDetails?.let { accountDetails ->
                        accountDetails.getValidMobileNumbers().map { number ->
                            number.ukMobileFormat()
                        }.toMutableList()
                    }


                    // With no numbers, only manual entry is offered, and send stays disabled until
                    // valid text is typed.
                    if (fragment.mobilePhoneNumbers == null || fragment.mobilePhoneNumbers.isNullOrEmpty()) {
                        fragment.requireView().findViewById<Group>(R.id.inputGroup).visibility =
                            View.VISIBLE
                    } else {
                        fragment.mobilePhoneNumbers?.let {
                            // The label is appended last, which is the position
                            // onPhoneNumberChecked checks for. populate receives a copy, so later
                            // changes to mobilePhoneNumbers do not reach it.
                            it.add(fragment.getString(R.string.use_another))

                            fragment.requireView().findViewById<RadioGroup>(R.id.phoneNumberRadioGroup)
                                .populate(
                                    it.toList(),
                                    fragment.resources.getDimensionPixelSize(R.dimen.spacing_triple)
                                )
                        }

                        // This branch runs only when the list was non-empty before the label was
                        // added, so the size is at least 2 here. For example, two numbers give
                        // [n1, n2, use another], size 3.
                        if (fragment.mobilePhoneNumbers != null&& fragment.mobilePhoneNumbers!!.size > 1) {
                            fragment.requireView().findViewById<RadioGroup>(R.id.phoneNumberRadioGroup)
                                .apply {
                                    // Checking the first child fires the radio listener, which
                                    // selects that number and enables send.
                                    check(
                                        getChildAt(0).id
                                    )
                                }
                            fragment.requireView().findViewById<Button>(R.id.tfSendCodeButton).isEnabled =
                                true
                        }
                        // The input is hidden because the first radio button is checked and it
                        // holds a real number.
                        fragment.requireView().findViewById<Group>(R.id.inputGroup).visibility =
                            View.GONE
                    }
                }

                Resource.Status.ERROR -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.GONE
                    fragment.requireView().findViewById<Group>(R.id.inputGroup).visibility =
                        View.GONE
                    // The identifier is passed to the dialog and comes back in its callbacks.
                    fragment.showErrorDialog("API_CUSTOMERDETAILS")
                }
                else -> Unit
            }
        }

        @JvmStatic
        private fun onEnrollSmsDeviceUpdated(
            fragment: TwoFactorSecondaryTextStartFragment,
            resource: Resource<EnrollSmsDeviceResponse>?
        ) {
            // A null resource, including the reset set below, matches no branch.
            when (resource?.status) {
                Resource.Status.LOADING -> {
                    fragment.requireView().findViewById<View>(R.id.loading).visible()
                }

                Resource.Status.SUCCESS -> {
                    fragment.requireView().findViewById<View>(R.id.loading).gone()
                    // The next screen gets the method name plus the pairing session id and phone
                    // number from the response, not the locally selected number.
                    resource.data?.let { data ->
                        Navigation.findNavController(
                            fragment.requireView().findViewById(R.id.twoFactorSecondaryTextStartScreen)
                        ).navigate(
                            TwoFactorSecondaryTextStartFragmentDirections.actionTwoFactorSecondaryTextStartFragmentToTwoFactorContactUserFragment(
                                SecondarySetupMethods.SMS.name,
                                data.pairingSessionId,
                                data.phoneNumber,
                            )
                        )
                        // Resetting to null stops the stored SUCCESS from being delivered again,
                        // and navigating again, when the observer re-attaches on return to this
                        // screen.
                        fragment.viewModel.enrollSmsDeviceLiveData.value = null
                    }
                }

                // On an enrollment error, only the spinner is hidden. The current selection stays,
                // so the user can press send again.
                Resource.Status.ERROR -> {
                    fragment.requireView().findViewById<View>(R.id.loading).gone()
                }
                else -> Unit
            }
        }
    }
}
