/*
 * Shows a tips screen for one secondary two-factor setup method (phone voice call, SMS or email),
 * chosen by the setupMethod navigation argument, and lets the user retry enrollment or go back to
 * the start of setup. setUpUi fills in the title, tips and button text for that method. The main
 * button starts the matching enrollment in the view model, and three LiveData observers respond to
 * its loading, success and error states. On success, voice and SMS go to the contact-user screen
 * with the incoming pairingSessionId, while email goes to the OTP screen with the pairing session
 * id taken from the response.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollEmailDeviceResponse
import com.jalvador.converged.model.cable.manageuser.EnrollSmsDeviceResponse
import com.jalvador.converged.model.cable.manageuser.EnrollVoiceDeviceResponse
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible

import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import org.koin.androidx.viewmodel.ext.android.viewModel

public class TwoFactorTipsFragment : Fragment() {
    /**
     * Supplied by Koin, so the enrollment LiveData lives in the view model rather than in this
     * fragment's view.
     */
    private val viewModel: TwoFactorTipsViewModel by viewModel()

    /**
     * Carries setupMethod, pairingSessionId and phoneNumberOrEmail; every branch and navigation
     * below reads them.
     */
    private val args: TwoFactorTipsFragmentArgs by navArgs()

    /**
     * A null value, or a null status, falls through to the empty else branch. That is the state
     * after the success branch clears the LiveData.
     */
    private val enrollVoiceDeviceObserver = Observer<Resource<EnrollVoiceDeviceResponse>?> {
        when (it?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<View>(R.id.loading).visible()
            }

            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.loading).gone()

                // Passes along the pairingSessionId this screen received, not a value from the
                // voice response.
                requireView().findViewById<View>(R.id.twoFactorTipsLayout).findNavController().navigate(
                        TwoFactorTipsFragmentDirections
                                .actionTwoFactorTipsFragmentToTwoFactorContactUserFragment(
                                        args.setupMethod, args.pairingSessionId, args.phoneNumberOrEmail)
                )

                // Clearing the value stops a re-attached observer from getting SUCCESS again and
                // navigating a second time, for example when this view is recreated on return.
                viewModel.enrollVoiceDeviceLiveData.value = null

            }

            // Error only hides the spinner; this observer shows no message.
            Resource.Status.ERROR -> {
                requireView().findViewById<View>(R.id.loading).gone()
            }

            else -> {}
        }
    }

    /**
     * Same flow as the voice observer, but driven by the SMS enrollment LiveData.
     */
    private val enrollSmsDeviceObserver = Observer<Resource<EnrollSmsDeviceResponse>?> {
        when (it?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<View>(R.id.loading).visible()
            }

            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.loading).gone()

                requireView().findViewById<View>(R.id.twoFactorTipsLayout).findNavController().navigate(
                        TwoFactorTipsFragmentDirections
                                .actionTwoFactorTipsFragmentToTwoFactorContactUserFragment(
                                        args.setupMethod, args.pairingSessionId, args.phoneNumberOrEmail)
                )

                viewModel.enrollSmsDeviceLiveData.value = null

            }

            Resource.Status.ERROR -> {
                requireView().findViewById<View>(R.id.loading).gone()
            }

            else -> {}
        }
    }

    private val enrollEmailDeviceObserver = Observer<Resource<EnrollEmailDeviceResponse>?> {
        when (it?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<View>(R.id.loading).visible()
            }

            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.loading).gone()

                // If SUCCESS carries no data, the screen does not navigate and the LiveData is not
                // cleared; only the spinner is hidden.
                it.data?.let {emailResponse ->

                    requireView().findViewById<View>(R.id.twoFactorTipsLayout).findNavController().navigate(
                            TwoFactorTipsFragmentDirections
                                    .actionTwoFactorTipsFragmentToTwoFactorOtpFragment(
                                            args.setupMethod, args.phoneNumberOrEmail, emailResponse.pairingSessionId)
                    )

                    // Cleared after navigating for the same reason as the voice and SMS observers.
                    viewModel.enrollEmailDeviceLiveData.value = null

                }
            }

            Resource.Status.ERROR -> {
                requireView().findViewById<View>(R.id.loading).gone()
            }

            else -> {}
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_two_factor_tips, container, false)
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged each time the view is created, including after returning through the back stack.
        AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/codenotreceived", null)

        // Tying observers to viewLifecycleOwner detaches them when the view is destroyed, so their
        // requireView calls only run while a view exists.
        viewModel.enrollVoiceDeviceLiveData.observe(viewLifecycleOwner, enrollVoiceDeviceObserver)
        viewModel.enrollSmsDeviceLiveData.observe(viewLifecycleOwner, enrollSmsDeviceObserver)
        viewModel.enrollEmailDeviceLiveData.observe(viewLifecycleOwner, enrollEmailDeviceObserver)

        // Runs after super.onViewCreated, since setUpUi looks up views through requireView.
        setUpUi()

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            requireView().findViewById<View>(R.id.twoFactorTipsLayout).findNavController().popBackStack()
        }

        // The setupMethod string is compared against enum names. If it matches none, or userId is
        // null, the click does nothing and gives no feedback.
        requireView().findViewById<Button>(R.id.buttonAction).setOnClickListener {
            if (args.setupMethod == SecondarySetupMethods.PHONE.name) {
                JalvaDorApp.instance.userId?.let {

                    // Endpoints are read again on every click instead of once per view.
                    val endpoints =
                        ApiRequestHeaders.getServiceEndpoints(requireContext())

                    // The voice and SMS enrollment calls take a pairing message string as a final
                    // argument, but email enrollment does not.
                    viewModel.startVoiceEnrollment(
                        endpoints,
                        args.phoneNumberOrEmail,
                        getString(R.string.sdk_account_id),
                        getString(R.string.oauth_app_id),
                        it,
                        getString(R.string.mfa_voice_pairing_message)
                    )
                }
            } else if (args.setupMethod == SecondarySetupMethods.EMAIL.name) {
                JalvaDorApp.instance.userId?.let {

                    val endpoints =
                        ApiRequestHeaders.getServiceEndpoints(requireContext())

                    viewModel.startEmailEnrollment(
                        endpoints,
                        args.phoneNumberOrEmail,
                        getString(R.string.sdk_account_id),
                        getString(R.string.oauth_app_id),
                        it
                    )
                }
            } else if (args.setupMethod == SecondarySetupMethods.SMS.name) {
                JalvaDorApp.instance.userId?.let {

                    val endpoints =
                        ApiRequestHeaders.getServiceEndpoints(requireContext())

                    viewModel.startSmsEnrollment(
                        endpoints,
                        args.phoneNumberOrEmail,
                        getString(R.string.sdk_account_id),
                        getString(R.string.oauth_app_id),
                        it,
                        getString(R.string.mfa_sms_pairing_message)
                    )
                }
            }

        }

        // The secondary button goes back to the setup start screen through a fixed action id, with
        // no arguments.
        requireView().findViewById<Button>(R.id.buttonSecondAction).setOnClickListener {
            requireView().findViewById<View>(R.id.twoFactorTipsLayout).findNavController().navigate(
                R.id.action_twoFactorTipsFragment_to_twoFactorSecondaryStartFragment
            )
        }
    }

    /**
     * Each branch sets the same four views from method-specific strings. An unmatched setupMethod
     * leaves whatever text the layout defines.
     */
    private fun setUpUi() {
        if (args.setupMethod == SecondarySetupMethods.PHONE.name) {
            requireView().findViewById<TextView>(R.id.textTitle)
                .setText(getString(R.string.mfa_phone_tips_screen_title))
            requireView().findViewById<TextView>(R.id.textTip1)
                .setText(getString(R.string.mfa_phone_tips_screen_first_tip))
            requireView().findViewById<TextView>(R.id.textTip2)
                .setText(getString(R.string.mfa_phone_tips_screen_second_tip))
            requireView().findViewById<Button>(R.id.buttonAction)
                .setText(getString(R.string.mfa_phone_tips_screen_first_button))

        } else if (args.setupMethod == SecondarySetupMethods.EMAIL.name) {
            requireView().findViewById<TextView>(R.id.textTitle)
                .setText(getString(R.string.mfa_email_tips_screen_title))
            requireView().findViewById<TextView>(R.id.textTip1)
                .setText(getString(R.string.mfa_email_tips_screen_first_tip))
            requireView().findViewById<TextView>(R.id.textTip2)
                .setText(getString(R.string.mfa_email_tips_screen_second_tip))
            requireView().findViewById<Button>(R.id.buttonAction)
                .setText(getString(R.string.mfa_email_tips_screen_first_button))

        } else if (args.setupMethod == SecondarySetupMethods.SMS.name) {
            requireView().findViewById<TextView>(R.id.textTitle)
                .setText(getString(R.string.mfa_sms_tips_screen_title))
            requireView().findViewById<TextView>(R.id.textTip1)
                .setText(getString(R.string.mfa_sms_tips_screen_first_tip))
            requireView().findViewById<TextView>(R.id.textTip2)
                .setText(getString(R.string.mfa_sms_tips_screen_second_tip))
            requireView().findViewById<Button>(R.id.buttonAction)
                .setText(getString(R.string.mfa_sms_tips_screen_first_button))

        }
    }
}
