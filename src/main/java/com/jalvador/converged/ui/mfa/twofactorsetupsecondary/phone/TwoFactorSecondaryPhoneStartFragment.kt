/*
 * Lets a user pick or type a phone number to enrol as a voice second factor, then starts that
 * enrolment and moves on to the contact step. Creating the view fetches customer details, and
 * getCustomerDetailsObserver turns the valid numbers into radio buttons plus one final option that
 * reveals a text field, or shows the field alone when no numbers come back. handleRadioChecked and
 * textChangeListener both write selectedPhoneNumber, the one value the first action button passes
 * to startVoiceEnrollment. enrollVoiceDeviceObserver navigates on success, and a customer-details
 * error opens a dialog whose listener retries the fetch or leads to an information dialog.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone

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
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollVoiceDeviceResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorLocationDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.SecondarySetupMethods
import com.jalvador.converged.util.formatNumber
import com.jalvador.converged.util.getValidNumbers
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.isBannedForVoice
import com.jalvador.converged.util.isInternational
import com.jalvador.converged.util.isNewNumber
import com.jalvador.converged.util.isUkNumber
import com.jalvador.converged.util.populate
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused
import com.jalvador.converged.util.ukFormat
import com.jalvador.converged.util.visible

import app.api.headers.ApiRequestHeaders
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

class TwoFactorSecondaryPhoneStartFragment : Fragment() {

    private val viewModel: TwoFactorPhoneStartViewModel by viewModel()

    /**
     * Built in onViewCreated around the clickable help link, and only put on screen by
     * displayError; it must be set before any text change reaches textChangeListener.
     */
    private lateinit var spannable: SpannableString
    private lateinit var navController: NavController
    /**
     * The account's numbers after ukFormat, with the extra option label appended as the last entry
     * whenever the list is not empty; null until customer details succeed.
     */
    private var phoneNumbers: MutableList<String>? = null
    /**
     * The number the first action button will enrol; it stays null until a radio choice or a valid
     * typed entry sets it, and while it is null the button click does nothing.
     */
    private var selectedPhoneNumber: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_twofactor_secondary_phone_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resolves the controller from the screen's root view, and MfaClickableSpan keeps this
        // same controller for the help link.
        navController = Navigation.findNavController(requireView().findViewById(R.id.twoFactorSecondaryPhoneStartScreen))
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are attached again if it is recreated.
        viewModel.customerDetailsLiveData.observe(viewLifecycleOwner, getCustomerDetailsObserver)
        viewModel.enrollVoiceDeviceLiveData.observe(viewLifecycleOwner, enrollVoiceDeviceObserver)

        val vmInstance = JalvaDorApp.instance
        // With no account id no fetch is made, and the screen stays as the layout inflated it.
        vmInstance.accountId?.let {  accountId ->
            viewModel.getCustomerDetails(
                ApiRequestHeaders.getServiceEndpoints(
                    requireContext()
                ), accountId
            )
        }

        // Both the back arrow and the second action pop one level; displayError is what swaps the
        // second action into view.
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }
        requireView().findViewById<Button>(R.id.buttonSecondAction).setOnClickListener {
            navController.navigateUp()
        }

        // Set before any data arrives, so the check() made in the SUCCESS branch fires
        // handleRadioChecked and selects the first number.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            handleRadioChecked(group, checkedId)
        }

        requireView().findViewById<EditText>(R.id.editText).addTextChangedListener(
            textChangeListener
        )

        // Sets the first action's starting state from whatever the field already holds; later
        // changes come from the radio handler, the text watcher and displayError.
        requireView().findViewById<Button>(R.id.buttonFirstAction).isEnabled =
            requireView().findViewById<EditText>(R.id.editText).text.isNotBlank()

        requireView().findViewById<Button>(R.id.buttonFirstAction).setOnClickListener {
            val userId = JalvaDorApp.instance.userId
            // Nothing is sent if either the user id or selectedPhoneNumber is null; the chosen
            // number goes through formatNumber before it is sent.
            if(userId != null) {
                selectedPhoneNumber?.let {
                    viewModel.startVoiceEnrollment(
                        ApiRequestHeaders.getServiceEndpoints(requireContext()),
                        it.formatNumber(),
                        getString(R.string.sdk_account_id),
                        getString(R.string.oauth_app_id),
                        userId,
                        getString(R.string.mfa_voice_pairing_message)
                    )
                }
            }
        }

        val textLink = getString(R.string.mfa_phone_screen_second_editText_error2)

        // The link spans from two characters after the first "." to two characters before the end.
        // For example, with the first "." at index 10 in a 40-character string, indices 12 to 37
        // are clickable. With no "." at all, indexOf gives -1 and the span starts at index 1.
        spannable = SpannableString(textLink)
        spannable.setSpan(
            MfaClickableSpan(navController),
            textLink.indexOf(".") + 2,
            textLink.length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach onClick once
        // displayError shows the spannable text.
        requireView().findViewById<TextView>(R.id.textPhoneMessage).movementMethod =
            LinkMovementMethod.getInstance()

        // Marks steps one and two of the progress carousel as done and step three as current.
        requireView().findViewById<TextView>(R.id.carouselBadge1).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge1).renderBridgeCompleted()
        requireView().findViewById<TextView>(R.id.carouselBadge2).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge2).renderBridgeCompleted()
        requireView().findViewById<TextView>(R.id.carouselBadge3).renderStepFocused()
    }

    /**
     * Tells the extra "other number" option apart from a real number by comparing the checked
     * button's tag, cast to String, with the last entry of phoneNumbers. A null checked id or an
     * unknown id finds no button and nothing happens.
     */
    private fun handleRadioChecked(group: RadioGroup, checkedId: Int) {
        group.findViewById<RadioButton>(checkedId)?.let {

            val isLastOption = (it.tag as String) == phoneNumbers?.last()

            if (isLastOption) {
                val editText = requireView().findViewById<EditText>(R.id.editText)
                // Choosing the extra option enables the first action only if the text already in
                // the field passes every check the text watcher applies.
                requireView().findViewById<Button>(R.id.buttonFirstAction).isEnabled =
                    editText.text.toString().let { t ->
                        t.isUkNumber() && !t.isBannedForVoice() && !t.isInternational() && t.isNewNumber(phoneNumbers)
                    }

                makeInputFieldVisible()
                val enteredNumber = requireView().findViewById<EditText>(R.id.editText).text.toString()
                // Without this, returning to the extra option would keep the number from an
                // earlier radio choice even though a valid number is typed.
                if (enteredNumber.isNotEmpty() && enteredNumber.isUkNumber() && !enteredNumber.isBannedForVoice() && enteredNumber.isNewNumber(phoneNumbers)) {
                    selectedPhoneNumber = enteredNumber

                }
            }
            else {
                // A real number was chosen, so the text field is hidden and that number, taken
                // from the tag, becomes the one to enrol.
                requireView().findViewById<Group>(R.id.inputGroup).visibility = View.GONE
                requireView().findViewById<View>(R.id.buttonFirstAction).visible()
                requireView().findViewById<View>(R.id.buttonSecondAction).gone()
                requireView().findViewById<Button>(R.id.buttonFirstAction).isEnabled=true
                selectedPhoneNumber = it.tag as String
            }

        }
    }

    /**
     * Drives the screen's layout from the customer-details request. LOADING hides everything but
     * the spinner, SUCCESS rebuilds the choices, and ERROR opens the retry dialog. A null resource
     * falls through to the else branch.
     */
    private val getCustomerDetailsObserver =
        Observer<Resource<GetCustomerDetailsResponse>> { resource ->
            when (resource?.status) {
                Resource.Status.LOADING -> {
                    requireView().findViewById<View>(R.id.loading).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.backButton).visibility = View.GONE
                    requireView().findViewById<View>(R.id.logo).visibility = View.GONE
                    requireView().findViewById<View>(R.id.textTitle).visibility = View.GONE
                    requireView().findViewById<View>(R.id.radioGroup).visibility = View.GONE
                    requireView().findViewById<View>(R.id.inputGroup).visibility = View.GONE
                    requireView().findViewById<View>(R.id.buttonFirstAction).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.buttonSecondAction).visibility =
                        View.GONE
                }
                Resource.Status.SUCCESS -> {
                    // Hide the loading progress indicator
                    requireView().findViewById<View>(R.id.loading).visibility = View.GONE
                    requireView().findViewById<View>(R.id.backButton).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.logo).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.textTitle).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.buttonFirstAction).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.buttonSecondAction).visibility =
                        View.GONE
                    // Show the radio group
                    requireView().findViewById<View>(R.id.radioGroup).visibility = View.VISIBLE
                    // Clear the input field and reset the text colours.
                    requireView().findViewById<EditText>(R.id.editText).text.clear()
                    // Resets colours that displayError may have turned red during an earlier
                    // attempt.
                    context?.let {
                        requireView().findViewById<EditText>(R.id.editText)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                        requireView().findViewById<TextView>(R.id.textPhoneMessage)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                    }
                    // Get the phone numbers and store them
                    phoneNumbers = resource.data?.getCustomerDetailsResponse?.success?.customerDetails?.extendedAccountDetails?.getValidNumbers()?.map {
                        it.ukFormat()
                    }?.toMutableList()

                    // With no usable numbers there is nothing to choose, so the text field is
                    // shown alone and selection happens only through textChangeListener.
                    if (phoneNumbers == null || phoneNumbers?.isEmpty() == true) {
                        this.makeInputFieldVisible()
                        requireView().findViewById<View>(R.id.radioGroup).visibility = View.GONE
                    } else {

                        // The label is added to the list itself, so in handleRadioChecked it is
                        // the entry that last() returns.
                        phoneNumbers?.add(getString(R.string.mfa_phone_screen_second_radioButton))
                        phoneNumbers?.toList()
                            ?.let {
                                requireView().findViewById<RadioGroup>(R.id.radioGroup).populate(it, resources.getDimensionPixelSize(R.dimen.spacing_triple))
                            }

                        phoneNumbers?.apply {
                            // With at least one number plus the label the size is at least two, so
                            // the first real number is pre-checked. That fires handleRadioChecked,
                            // which sets selectedPhoneNumber.
                            if (phoneNumbers!!.size >1) {
                                requireView().findViewById<RadioGroup>(R.id.radioGroup).apply {
                                    check(this.getChildAt(0).id)
                                }
                                requireView().findViewById<Button>(R.id.buttonFirstAction).isEnabled =
                                    true
                            }
                        }
                        requireView().findViewById<View>(R.id.inputGroup).visibility = View.GONE
                    }
                }
                Resource.Status.ERROR -> {
                    // Something went wrong so show an error dialog
                    requireView().findViewById<View>(R.id.loading).visibility = View.GONE
                    requireView().findViewById<View>(R.id.inputGroup).visibility = View.GONE
                    // The code string is handed to MfaErrorDialogFragment so the dialog can report
                    // which request failed.
                    showErrorDialog("API_CUSTOMERDETAILS")
                }
                else -> Unit
            }
        }

    /**
     * Follows the enrolment request started by the first action button and moves to the contact
     * step once pairing data arrives.
     */
    private val enrollVoiceDeviceObserver =
        Observer<Resource<EnrollVoiceDeviceResponse>?> { resource ->
            when (resource?.status) {
                Resource.Status.LOADING -> {
                    requireView().findViewById<View>(R.id.loading).visible()
                }
                Resource.Status.SUCCESS -> {

                    requireView().findViewById<View>(R.id.loading).gone()
                    val pairingData = resource.data
                    // A success with null data only hides the spinner and stays on this screen.
                    if (pairingData != null) {
                        // Passes the method name, the pairing session id and the phone number from
                        // the response as navigation arguments.
                        requireView().findViewById<View>(R.id.twoFactorSecondaryPhoneStartScreen)
                            .findNavController()
                            .navigate(
                                TwoFactorSecondaryPhoneStartFragmentDirections.actionTwoFactorSecondaryPhoneStartFragmentToTwoFactorContactUserFragment(
                                    SecondarySetupMethods.PHONE.name,pairingData.pairingSessionId,pairingData.phoneNumber
                                )
                            )
                        // Clearing the value stops LiveData from handing the old success back when
                        // the view is recreated, which would otherwise navigate a second time.
                        viewModel.enrollVoiceDeviceLiveData.value =
                            null
                    }
                }
                Resource.Status.ERROR -> {
                    // Only the spinner is hidden; the user stays on this screen with the same
                    // choice still set.
                    requireView().findViewById<View>(R.id.loading).gone()
                }
                else -> Unit
            }
        }

    /**
     * Passed to MfaErrorDialogFragment in showErrorDialog. Retry repeats the same customer-details
     * fetch as onViewCreated, under the same condition that an account id exists.
     */
    private val dialogListener = object : MfaErrorDialogFragment.DialogListener {
        override fun onRetryButtonClick(api: String) {
            val vmInstance = JalvaDorApp.instance
            vmInstance.accountId?.let { accountId ->
                viewModel.getCustomerDetails(
                    ApiRequestHeaders.getServiceEndpoints(
                        requireContext()
                    ), accountId
                )
            }
        }

        override fun onLaterButtonClick(api: String) {
            // Declining to retry opens the information dialog rather than going back.
            showTwoFactorInformationScreen()
        }

    }

    /**
     * Checks each edit of the typed number in a fixed order, and only the first failed check is
     * shown. A number that is not UK, is banned for voice or is international gets the help-link
     * text, while a number already on the account gets its own message.
     */
    private val textChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Clearing the field in the SUCCESS branch also runs this method, with an empty string.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null) {
                Logger.i(
                    "isUkNumber: ${s.toString().isUkNumber()} " +
                            "isPremiumRate: ${s.toString().isBannedForVoice()} " +
                            "isNewNumber: ${s.toString().isNewNumber(phoneNumbers)} " +
                            "isInternational: ${s.toString().isInternational()}"
                )
                // Test that the phone number is valid
                if (!s.toString().isUkNumber()) {
                    displayError(spannable)
                }
                // Test that it is not a premium rate number
                else if (s.toString().isBannedForVoice()) {
                    displayError(spannable)
                }
                // Test that is not an international number
                else if (s.toString().isInternational()) {
                    displayError(spannable)
                }
                // Test that it is not one of the existing phone numbers on the account
                else if (!s.toString().isNewNumber(phoneNumbers)) {
                    displayError(getString(R.string.mfa_phone_screen_second_editText_error1))
                } else {
                    // The entry was okay so remove any previous error messages
                    requireView().findViewById<TextView>(R.id.textPhoneMessage).text =
                        getString(R.string.mfa_phone_screen_second_editText)
                    context?.let {
                        requireView().findViewById<TextView>(R.id.textPhoneMessage)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                    }

                    // A valid but blank entry disables the button and leaves selectedPhoneNumber
                    // as it was.
                    requireView().findViewById<Button>(R.id.buttonFirstAction).isEnabled =
                        s.isNotBlank()
                    if(s.isNotBlank())
                           selectedPhoneNumber = s.toString()

                    // Undoes the button swap that displayError makes.
                    requireView().findViewById<View>(R.id.buttonFirstAction).visible()
                    requireView().findViewById<View>(R.id.buttonSecondAction).gone()

                    context?.let {
                        requireView().findViewById<EditText>(R.id.editText)
                            .setTextColor(it.getColor(R.color.charcoal_grey))
                        requireView().findViewById<EditText>(R.id.editText)
                            .backgroundTintList = it.getColorStateList(R.color.charcoal_grey)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }


    /**
     * Disables the first action, turns the message and the field red, and swaps the first action
     * out for the second, which only navigates up. textChangeListener is the only caller, and it
     * undoes all of this on the next valid entry.
     */
    private fun displayError(errorMessage: CharSequence) {
        requireView().findViewById<Button>(R.id.buttonFirstAction).isEnabled = false
        requireView().findViewById<TextView>(R.id.textPhoneMessage).setTextColor(
            requireView().findViewById<EditText>(R.id.editText).context.getColor(
                R.color.vm_red
            )
        )
        requireView().findViewById<TextView>(R.id.textPhoneMessage).text =
            errorMessage
        requireView().findViewById<EditText>(R.id.editText).setTextColor(
            requireView().findViewById<EditText>(R.id.editText).context.getColor(
                R.color.vm_red
            )
        )
        requireView().findViewById<EditText>(R.id.editText).backgroundTintList =
            context?.getColorStateList(R.color.vm_red)

        requireView().findViewById<View>(R.id.buttonFirstAction).gone()
        requireView().findViewById<View>(R.id.buttonSecondAction).visible()
    }

    /**
     * Resets the message under the field to its normal prompt whenever the field is shown.
     */
    private fun makeInputFieldVisible() {
        requireView().findViewById<View>(R.id.inputGroup).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textPhoneMessage).text =
            getString(R.string.mfa_phone_screen_second_editText)
    }

    private fun showErrorDialog(errorCode: String) {

        val errorDialog: DialogFragment = MfaErrorDialogFragment.newInstance(dialogListener, errorCode)
        val fm: FragmentManager? = parentFragmentManager

        if (fm != null) {
            // Records this fragment as the target, with ERROR_DIALOG_FRAGMENT as the request code,
            // before the dialog is shown on the parent fragment manager.
            errorDialog.setTargetFragment(this, ERROR_DIALOG_FRAGMENT)
            errorDialog.show(fm, "ErrorDialog")
        }
    }

    /**
     * Shown on the activity's fragment manager, and only while the fragment is attached to an
     * activity; its primary button takes the user to the home screen.
     */
    private fun showTwoFactorInformationScreen() {

        val informationDialog = TwoFactorLocationDialogFragment.newInstance(object : TwoFactorLocationDialogFragment.DialogListener {
            override fun onDialogPrimaryButtonClick() {
                findNavController().navigate(
                    R.id.action_twoFactorSecondaryPhoneStartFragment_to_cableHomeFragmentFragment
                )
            }

        }, getString(R.string.mfa_information_screen_title),getString(R.string.mfa_information_screen_subtitle) )
        activity?.let {
            informationDialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment")
        }
    }

    /**
     * Keeps the NavController it was built with and, when tapped, opens the help screen with the
     * PHONE setup method as its argument.
     */
    class MfaClickableSpan (val navController: NavController): ClickableSpan() {
        override fun onClick(widget: View) {
            val helpLinkDirection = TwoFactorSecondaryPhoneStartFragmentDirections.actionTwoFactorSecondaryPhoneStartFragmentToTwoFactorHelpFragment(
                SecondarySetupMethods.PHONE.name
            )
            navController.navigate(helpLinkDirection)
        }
    }

    companion object {
        /**
         * Request code given to setTargetFragment for the error dialog.
         */
        const val ERROR_DIALOG_FRAGMENT = 1
    }
}
