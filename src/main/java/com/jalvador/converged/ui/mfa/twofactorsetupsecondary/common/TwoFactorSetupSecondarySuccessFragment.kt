/*
 * Shows the last screen of secondary two-factor setup. It marks the progress steps complete, asks
 * the view model to send an MFA notification for the chosen contact, and follows that request
 * through a LiveData observer. The observer toggles the progress bar and the finish button, stores
 * completion in preferences on success, and opens an error dialog on failure. That dialog either
 * resends the request or opens an information dialog whose button, like the finish button,
 * navigates to the cable home screen.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.SendMFANotificationsResponse
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorLocationDialogFragment
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.getDeviceId
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.visible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import syvania.PingID

class TwoFactorSetupSecondarySuccessFragment : Fragment() {

    companion object {
        const val ERROR_DIALOG_FRAGMENT = 1
    }

    private val viewModel: TwoFactorSecondarySuccessViewModel by viewModel()
    private val preferenceUtils: IPreferenceUtils by inject()
    private val args : TwoFactorSetupSecondarySuccessFragmentArgs by navArgs()
    /**
     * Set from args.setupMethod in onViewCreated and reused by the retry handler, so a retry sends
     * the same type as the first request.
     */
    private var deviceType: String? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_two_factor_secondary_setup_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the app-wide adobeBlocked flag is set, the title, subtitle and finish button show
        // the connect-app strings instead of the layout's text.
        if (JalvaDorApp.instance.adobeBlocked) {
            requireView().findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.mfa_setup_secondary_success_screen_connect_app_title)
            requireView().findViewById<TextView>(R.id.textSubtitle).text = getString(R.string.mfa_setup_secondary_success_screen_connect_app_subtitle)
            requireView().findViewById<Button>(R.id.buttonFinish).text = getString(R.string.mfa_setup_secondary_success_screen_connect_app_button)
        }

        // The observer is a property set up when the fragment is constructed, so it exists here
        // even though it is declared further down. Tying it to viewLifecycleOwner stops updates
        // once the view is destroyed.
        viewModel.sendMfaNotificationsLiveData.observe(viewLifecycleOwner, sendMfaNotificationsObserver)

        // Maps the enum name from the nav argument to the API device type. For example, "PHONE"
        // becomes "Voice" and "SMS" stays "SMS"; any other value gives null.
        deviceType = if (args.setupMethod == SecondarySetupMethods.PHONE.name) {
            "Voice"
        } else if (args.setupMethod == SecondarySetupMethods.EMAIL.name) {
            "Email"
        } else if (args.setupMethod == SecondarySetupMethods.SMS.name) {
            "SMS"
        } else {
            null
        }
        // With a null type this screen sends no request. The request is sent from inside the
        // payload callback, and the device ID read from the payload may be null. This runs on each
        // view creation, so a recreated view sends the request again.
        deviceType?.let { deviceTypeAttribute ->
            PingID.getInstance().generatePayload { payload ->
                viewModel.sendMfaNotifications(
                    ApiRequestHeaders.getServiceEndpoints(requireContext()),
                    args.phoneNumberOrEmail,
                    deviceTypeAttribute,
                    payload?.getDeviceId()
                )
            }
        }

        // Marks all three carousel steps and both bridges between them as completed.
        requireView().findViewById<TextView>(R.id.carouselBadge1).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge1).renderBridgeCompleted()

        requireView().findViewById<TextView>(R.id.carouselBadge2).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge2).renderBridgeCompleted()

        requireView().findViewById<TextView>(R.id.carouselBadge3).renderStepCompleted()

        requireView().findViewById<Button>(R.id.buttonFinish).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/finish", null)
            Navigation.findNavController(requireView().findViewById<View>(R.id.twoFactorMethodSetupSuccessLayout))
                .navigate(R.id.action_twoFactorSetupSecondarySuccessFragment_to_cableHomeFragmentFragment, null, null)
        }
    }

    /**
     * LOADING shows the spinner. SUCCESS and ERROR both hide it and reveal the finish button, so
     * the user can leave once a response arrives. Only SUCCESS stores IS_MFA_COMPLETED, and ERROR
     * opens the retry dialog. A null Resource or any other status changes nothing.
     */
    private val sendMfaNotificationsObserver = Observer<Resource<SendMFANotificationsResponse>> {
        when (it?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<View>(R.id.progressBar).visible()
            }
            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.progressBar).gone()
                requireView().findViewById<View>(R.id.buttonFinish).visible()
                preferenceUtils.putBoolean("IS_MFA_COMPLETED", true)
            }
            Resource.Status.ERROR -> {
                requireView().findViewById<View>(R.id.progressBar).gone()
                requireView().findViewById<View>(R.id.buttonFinish).visible()
                showErrorDialog("API_SENDMFANOTIF")
            }
            else -> {
            }
        }
    }

    /**
     * Retry repeats the request with the same contact and device type, while later opens the
     * information dialog instead.
     */
    private val dialogListener = object: MfaErrorDialogFragment.DialogListener {
        override fun onRetryButtonClick(api: String) {
            // On retry, the PingID payload is sent along with the request again.
            PingID.getInstance().generatePayload { payload ->
                viewModel.sendMfaNotifications(
                    ApiRequestHeaders.getServiceEndpoints(requireContext()),
                    args.phoneNumberOrEmail,
                    deviceType!!,
                    payload?.getDeviceId()
                )
            }
        }

        override fun onLaterButtonClick(api: String) {
            showTwoFactorInformationScreen()
        }
    }

    /**
     * Shows the dialog on the parent fragment manager under the tag "ErrorDialog", with this
     * fragment as target and ERROR_DIALOG_FRAGMENT as request code.
     */
    private fun showErrorDialog(api: String) {
        val dialog = MfaErrorDialogFragment.Factory.newInstance(dialogListener, api)
        val fm = parentFragmentManager
        fm?.let {
            dialog.setTargetFragment(this, ERROR_DIALOG_FRAGMENT)
            dialog.show(it, "ErrorDialog")
        }
    }

    /**
     * Shown on the activity's fragment manager. If the fragment is detached, activity is null and
     * nothing is shown.
     */
    private fun showTwoFactorInformationScreen() {
        val dialog = TwoFactorLocationDialogFragment.Factory.newInstance(
                object : TwoFactorLocationDialogFragment.DialogListener {
                    override fun onDialogPrimaryButtonClick() {
                        findNavController().navigate(R.id.action_twoFactorSetupSecondarySuccessFragment_to_cableHomeFragmentFragment)
                    }
                },
                getString(R.string.mfa_information_screen_title),
                getString(R.string.mfa_information_screen_subtitle))
        activity?.let {
            dialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment")
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
