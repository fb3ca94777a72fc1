/*
 * Drives the screen where the user types the code that finishes enrolling a voice, email or SMS
 * second factor. A hidden text field is mirrored into six digit boxes. When six characters are
 * present, the matching view-model finalise call is made. Three LiveData observers, bound to the
 * view lifecycle, turn each Resource status into a loading overlay, a red error state, or
 * navigation onward. The window is marked secure in onStart, and the flag is cleared on every exit
 * path this fragment handles.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import app.api.headers.ApiRequestHeaders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.hideKeyboard
import com.jalvador.converged.util.visible
import kotlinx.android.synthetic.main.fragment_two_factor_otp.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Requires args.setupMethod to equal the name of PHONE, EMAIL or SMS. Otherwise setUpUi leaves
 * codeMessage and errorCodeMessage unassigned, and any later setViewState that reads them throws.
 */
class TwoFactorOtpFragment : Fragment() {

    private val viewModel: TwoFactorOtpViewModel by viewModel()

    companion object {
        // Length at which the entered code counts as complete and is submitted. The UI has six
        // digit boxes to match it.
        private const val CODE_DIGITS_NUMBER = 6

        // Handlers live in the companion and take the fragment explicitly. Fragment.run gives them
        // access to its private members. Clearing FLAG_SECURE before leaving lets the next
        // destination be captured normally.
        private fun handleBackButtonClick(fragment: TwoFactorOtpFragment, it: View) {
            fragment.run {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                Navigation.findNavController(twoFactorOtpLayout).navigateUp()
            }
        }

        // Opens the tips screen. It forwards the same method, pairing session and address this
        // screen was opened with.
        private fun handleHelpClick(fragment: TwoFactorOtpFragment, it: View) {
            fragment.run {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                val directions =
                    TwoFactorOtpFragmentDirections.actionTwoFactorOtpFragmentToTwoFactorTipsFragment(
                        args.setupMethod,
                        args.pairingSessionId,
                        args.phoneNumberOrEmail
                    )
                Navigation.findNavController(twoFactorOtpLayout).navigate(directions)
            }
        }

        // A null value is ignored. This covers the reset to null after success, which itself
        // reaches this observer. Only SUCCESS navigates; ERROR hides the overlay and shows
        // errorCodeMessage in red.
        private fun handleVoiceEnrollFinaliseStatus(fragment: TwoFactorOtpFragment, it: Resource<Void>?) {
            fragment.run {
                it?.let {
                    when (it.status) {
                        Resource.Status.LOADING -> {
                            showLoading()
                        }
                        Resource.Status.SUCCESS -> {
                            hideLoading()
                            finishSettingUpTwoFactorVerification(SecondarySetupMethods.PHONE.name)
                            // LiveData hands its latest value to observers that attach later.
                            // Clearing it stops a stored SUCCESS from navigating again when this
                            // view is recreated.
                            viewModel.enrollVoiceDeviceFinaliseLiveData.value = null
                        }
                        Resource.Status.ERROR -> {
                            hideLoading()
                            setViewState(errorCodeMessage, R.color.vm_red)
                        }
                        else -> {}
                    }
                }
            }
        }

        // Same status handling as the voice handler, but for the email enrollment stream. Success
        // passes EMAIL, so finishSettingUpTwoFactorVerification can branch on args.isNewEmail.
        private fun handleEmailEnrollFinaliseStatus(fragment: TwoFactorOtpFragment, it: Resource<Void>?) {
            fragment.run {
                it?.let {
                    when (it.status) {
                        Resource.Status.LOADING -> {
                            showLoading()
                        }
                        Resource.Status.SUCCESS -> {
                            hideLoading()
                            finishSettingUpTwoFactorVerification(SecondarySetupMethods.EMAIL.name)
                            // Clearing the stored success stops a re-attached observer from
                            // replaying the navigation.
                            viewModel.enrollEmailDeviceFinaliseLiveData.value = null
                        }
                        Resource.Status.ERROR -> {
                            hideLoading()
                            setViewState(errorCodeMessage, R.color.vm_red)
                        }
                        else -> {}
                    }
                }
            }
        }

        // Same status handling as the voice handler, for the SMS enrollment stream.
        private fun handleSmsEnrollFinaliseStatus(fragment: TwoFactorOtpFragment, it: Resource<Void>?) {
            fragment.run {
                it?.let {
                    when (it.status) {
                        Resource.Status.LOADING -> {
                            showLoading()
                        }
                        Resource.Status.SUCCESS -> {
                            hideLoading()
                            finishSettingUpTwoFactorVerification(SecondarySetupMethods.SMS.name)
                            // Reset to null so a later observer sees nothing to act on.
                            viewModel.enrollSmsDeviceFinaliseLiveData.value = null
                        }
                        Resource.Status.ERROR -> {
                            hideLoading()
                            setViewState(errorCodeMessage, R.color.vm_red)
                        }
                        else -> {}
                    }
                }
            }
        }

    }

    /**
     * Length of editCode as of the previous onTextChanged call. Comparing the new length against
     * it tells a deletion apart from an insertion.
     */
    private var characterCounter = 0
    /**
     * Neutral subtitle text restored when the field is emptied. It is assigned only in setUpUi.
     */
    private lateinit var codeMessage: String
    /**
     * Subtitle text shown in red when finalisation fails. It is assigned only in setUpUi.
     */
    private lateinit var errorCodeMessage: String

    /**
     * The observers are kept in fields so that each stream always has one fixed instance bound in
     * onActivityCreated.
     */
    private val enrollVoiceDeviceFinaliseObserver: Observer<Resource<Void>?> =
        object : Observer<Resource<Void>?> {
            override fun onChanged(t: Resource<Void>?) {
                handleVoiceEnrollFinaliseStatus(this@TwoFactorOtpFragment, t)
            }
        }

    private val enrollEmailDeviceFinaliseObserver: Observer<Resource<Void>?> =
        object : Observer<Resource<Void>?> {
            override fun onChanged(t: Resource<Void>?) {
                handleEmailEnrollFinaliseStatus(this@TwoFactorOtpFragment, t)
            }
        }

    private val enrollSmsDeviceFinaliseObserver: Observer<Resource<Void>?> =
        object : Observer<Resource<Void>?> {
            override fun onChanged(t: Resource<Void>?) {
                handleSmsEnrollFinaliseStatus(this@TwoFactorOtpFragment, t)
            }
        }

    /**
     * Picks the icon and texts for the chosen method. For email and SMS, the title is formatted
     * with args.phoneNumberOrEmail; the phone title has no address. codeMessage repeats the
     * subtitle so it can be restored after an error.
     */
    private fun setUpUi() {
        when (args.setupMethod) {
            SecondarySetupMethods.PHONE.name -> {
                imageIcon.setImageDrawable(ContextCompat.getDrawable(imageIcon.context, R.drawable.ic_phone))
                textTitle.text =
                    getString(R.string.mfa_enter_code_screen_phone_setUp_title)
                textSubtitle.text =
                    getString(R.string.mfa_enter_code_screen_phone_setUp_subTitle)
                codeMessage =
                    getString(R.string.mfa_enter_code_screen_phone_setUp_subTitle)
                errorCodeMessage =
                    getString(R.string.mfa_enter_code_screen_phone_setUp_error_message)
                textHelp.text =
                    getString(R.string.mfa_enter_code_screen_phone_setUp_help)
            }
            SecondarySetupMethods.EMAIL.name -> {
                imageIcon.setImageDrawable(ContextCompat.getDrawable(imageIcon.context, R.drawable.ic_envelope))
                textTitle.text =
                    String.format(
                        getString(R.string.mfa_enter_code_screen_title),
                        args.phoneNumberOrEmail
                    )
                textSubtitle.text =
                    getString(R.string.mfa_enter_code_screen_subtitle)
                codeMessage =
                    getString(R.string.mfa_enter_code_screen_subtitle)
                errorCodeMessage =
                    getString(R.string.mfa_enter_code_screen_phone_setUp_error_message)
                textHelp.text =
                    getString(R.string.mfa_enter_code_screen_sms_setUp_help)
            }
            SecondarySetupMethods.SMS.name -> {
                imageIcon.setImageDrawable(ContextCompat.getDrawable(imageIcon.context, R.drawable.ic_texts))
                textTitle.text =
                    String.format(
                        getString(R.string.mfa_enter_code_screen_title),
                        args.phoneNumberOrEmail
                    )
                textSubtitle.text =
                    getString(R.string.mfa_enter_code_screen_subtitle)
                codeMessage =
                    getString(R.string.mfa_enter_code_screen_subtitle)
                errorCodeMessage =
                    getString(R.string.mfa_enter_code_screen_phone_setUp_error_message)
                textHelp.text =
                    getString(R.string.mfa_enter_code_screen_sms_setUp_help)
            }
        }
    }

    /**
     * Swaps the help group for a full overlay with a progress bar while a finalise call is in
     * flight.
     */
    private fun showLoading() {
        groupHelpView.gone()
        viewBackground.visible()
        progressBar.visible()
        textVerifying.visible()
    }

    private fun hideLoading() {
        viewBackground.gone()
        progressBar.gone()
        textVerifying.gone()
        groupHelpView.visible()
    }

    /**
     * Indices outside 0..5 fall through the when and change nothing.
     */
    private fun setCodeDigit(code: String, index: Int) {
        when (index) {
            0 -> textView1.text = code
            1 -> textView2.text = code
            2 -> textView3.text = code
            3 -> textView4.text = code
            4 -> textView5.text = code
            5 -> textView6.text = code
        }
    }

    private val args: TwoFactorOtpFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_two_factor_otp, container, false)

    /**
     * Observers are bound before the UI is set up and before any input can trigger onComplete.
     * Using viewLifecycleOwner drops them when the view is destroyed, even though the fragment
     * object survives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.enrollVoiceDeviceFinaliseLiveData.observe(
            viewLifecycleOwner,
            enrollVoiceDeviceFinaliseObserver
        )
        viewModel.enrollEmailDeviceFinaliseLiveData.observe(
            viewLifecycleOwner,
            enrollEmailDeviceFinaliseObserver
        )
        viewModel.enrollSmsDeviceFinaliseLiveData.observe(
            viewLifecycleOwner,
            enrollSmsDeviceFinaliseObserver
        )
        setUpUi()
        backButton.setOnClickListener {
            handleBackButtonClick(this, it)
        }

        textHelp.setOnClickListener {
            handleHelpClick(this, it)
        }

        // Per the TextWatcher contract, onTextChanged runs before afterTextChanged. So the digit
        // boxes are already filled when a sixth character triggers submission.
        editCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Fires on every edit that leaves exactly six characters. Deleting one digit and
                // retyping it submits the code again.
                if (s.length == CODE_DIGITS_NUMBER) {
                    onComplete(s.toString())
                }
                // Emptying the field clears any earlier red error state: the neutral message
                // returns and the grey colour is restored.
                if (s.isEmpty()) {
                    setViewState(codeMessage, R.color.charcoal_grey)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Mirror the hidden input field into the separate digit boxes
                if (s.length < characterCounter) {
                    setCodeDigit("", start)
                }
                // On growth every box is rewritten from the whole text, so pasting "123456" into
                // an empty field fills all six boxes at once.
                if (s.length > characterCounter) {
                    for (i in s.indices) {
                        setCodeDigit(s[i].toString(), i)
                    }
                }
                editCode.requestFocus()
                // Must run after both comparisons so the next call compares against this length.
                characterCounter = s.length
            }
        })
    }

    /**
     * Recolours the subtitle and the six underline views together. If the fragment has no context,
     * only the text changes and the colours stay as they were.
     */
    private fun setViewState(message: String, color: Int) {
        textSubtitle.text = message
        context?.run {
            val colorValue = ContextCompat.getColor(this, color)
            textSubtitle.setTextColor(colorValue)

            view1.setBackgroundColor(colorValue)
            view2.setBackgroundColor(colorValue)
            view3.setBackgroundColor(colorValue)
            view4.setBackgroundColor(colorValue)
            view5.setBackgroundColor(colorValue)
            view6.setBackgroundColor(colorValue)
        }

    }

    /**
     * Submits the code for the method chosen on entry. Each call carries the service endpoints,
     * the pairing session, the code, two resource strings and the current user id. If userId is
     * null, nothing is sent and the screen stays as it is, with no loading shown.
     */
    private fun onComplete(code: String) {
        activity?.hideKeyboard()
        JalvaDorApp.instance.userId?.let {
            if (args.setupMethod == SecondarySetupMethods.PHONE.name) {
                viewModel.finaliseVoiceEnrollment(
                    ApiRequestHeaders.getServiceEndpoints(this.requireContext()),
                    args.pairingSessionId,
                    code,
                    getString(R.string.sdk_account_id),
                    getString(R.string.oauth_app_id),
                    it
                )
            } else if (args.setupMethod == SecondarySetupMethods.EMAIL.name) {
                viewModel.finaliseEmailEnrollment(
                    ApiRequestHeaders.getServiceEndpoints(this.requireContext()),
                    args.pairingSessionId,
                    code,
                    getString(R.string.sdk_account_id),
                    getString(R.string.oauth_app_id),
                    it
                )
            } else if (args.setupMethod == SecondarySetupMethods.SMS.name) {
                viewModel.finaliseSmsEnrollment(
                    ApiRequestHeaders.getServiceEndpoints(this.requireContext()),
                    args.pairingSessionId,
                    code,
                    getString(R.string.sdk_account_id),
                    getString(R.string.oauth_app_id),
                    it
                )
            }
        }
    }

    /**
     * Routes after a successful finalise. PHONE and SMS go straight to the success screen. EMAIL
     * goes to the new-email screen with only the address when args.isNewEmail is set, and to the
     * success screen otherwise.
     */
    private fun finishSettingUpTwoFactorVerification(deviceType: String) {
        if (deviceType == SecondarySetupMethods.PHONE.name) {
            requireView()
                .run {
                    val directions =
                        TwoFactorOtpFragmentDirections.actionTwoFactorOtpFragmentToTwoFactorSecondarySuccessFragment(
                            args.setupMethod,
                            args.phoneNumberOrEmail
                        )
                    // The controller is looked up from the root layout view found under this
                    // fragment's view.
                    Navigation.findNavController(
                        this.findViewById(
                            R.id.twoFactorOtpLayout
                        )
                    ).navigate(directions)
                }
        } else if (deviceType == SecondarySetupMethods.EMAIL.name) {
            if (args.isNewEmail) {
                requireView()
                    .run {
                        val directions =
                            TwoFactorOtpFragmentDirections.actionTwoFactorOtpFragmentToTwoFactorSecondaryNewEmailFragment(
                                args.phoneNumberOrEmail
                            )
                        Navigation.findNavController(
                            this.findViewById(
                                R.id.twoFactorOtpLayout
                            )
                        ).navigate(directions)
                    }
            } else {
                requireView()
                    .run {
                        val directions =
                            TwoFactorOtpFragmentDirections.actionTwoFactorOtpFragmentToTwoFactorSecondarySuccessFragment(
                                args.setupMethod,
                                args.phoneNumberOrEmail
                            )
                        Navigation.findNavController(
                            this.findViewById(
                                R.id.twoFactorOtpLayout
                            )
                        ).navigate(directions)
                    }
            }
        } else if (deviceType == SecondarySetupMethods.SMS.name) {
            requireView()
                .run {
                    val directions =
                        TwoFactorOtpFragmentDirections.actionTwoFactorOtpFragmentToTwoFactorSecondarySuccessFragment(
                            args.setupMethod,
                            args.phoneNumberOrEmail
                        )
                    Navigation.findNavController(
                        this.findViewById(
                            R.id.twoFactorOtpLayout
                        )
                    ).navigate(directions)
                }
        }
        // Runs after navigate has been requested, clearing the secure flag for whatever screen
        // follows.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * The secure flag is set on every start. Screenshots and recents previews of the code screen
     * are blocked while it is visible.
     */
    override fun onStart() {
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Clears the secure flag even when the fragment is removed without one of the navigation
     * handlers running.
     */
    override fun onDestroy() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }
}
