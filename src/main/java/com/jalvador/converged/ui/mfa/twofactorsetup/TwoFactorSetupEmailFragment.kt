/*
 * Runs one two-factor setup step. When the view is created it observes the view model's two
 * LiveData streams and asks for an app password for the current account id. Whether the password
 * request succeeds or fails, it then fetches customer details. That result decides the screen: a
 * primary contact email reveals the account choice, a missing one goes straight to the secondary
 * start screen, and an error opens a retry-or-later dialog. The generated password is kept in a
 * field and passed on only when the user picks the current account.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import app.api.headers.ApiRequestHeaders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.Resource.Status.ERROR
import com.jalvador.converged.model.Resource.Status.LOADING
import com.jalvador.converged.model.Resource.Status.SUCCESS
import com.jalvador.converged.model.cable.manageuser.createapppassword.CreateAppPasswordResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.invisible
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused
import com.jalvador.converged.util.visible
import analytics.events.AnalyticsTracker
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Two-factor setup step that creates an app password and lets the user choose
 * which email account it is used with.
 */
class TwoFactorSetupEmailFragment : Fragment() {

    /**
     * Supplied by Koin's viewModel delegate. It exposes both LiveData streams observed in
     * onViewCreated and the calls that fill them.
     */
    private val viewModel: TwoFactorSetupEmailViewModel by viewModel()

    /**
     * Stays at its initial value until a successful creation result carries data. After a failed
     * creation the continue button still passes this unchanged value forward.
     */
    private var appPassword: String = ""

    /**
     * Both SUCCESS and ERROR go on to request customer details, so a failed password generation
     * does not end the step. A null resource or any other status is ignored.
     */
    private val createAppPasswordObserver = Observer<Resource<CreateAppPasswordResponse>> { resource ->
        when (resource?.status) {
            SUCCESS -> {
                AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/password/generation", null)
                // A SUCCESS with null data leaves appPassword unchanged.
                resource.data?.let {
                    appPassword = it.response.data.appPassword
                }

                // With no account id, no details request is made and the spinner shown during
                // LOADING stays visible.
                val accountId = JalvaDorApp.instance.accountId
                accountId?.let {
                    viewModel.getCustomerDetails(apiServiceEndpoints = ApiRequestHeaders.getServiceEndpoints(requireContext()), acId = it)
                }
            }
            ERROR -> {
                AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/passwordgeneration/error", null)
                // Here the spinner is hidden at once. On SUCCESS it stays until the
                // customer-details result arrives.
                requireView().findViewById<View>(R.id.loading).gone()
                val accountId = JalvaDorApp.instance.accountId
                accountId?.let {
                    viewModel.getCustomerDetails(apiServiceEndpoints = ApiRequestHeaders.getServiceEndpoints(requireContext()), acId = it)
                }
            }
            LOADING -> {
                requireView().findViewById<View>(R.id.loading).visible()
            }

            else -> {
            }
        }
    }

    /**
     * Any null link in the nested response chain is treated the same as a missing email address.
     */
    private val customerDetailsObserver = Observer<Resource<GetCustomerDetailsResponse>> { resource ->
        when (resource?.status) {
            SUCCESS -> {
                val primaryContactEmailAddress = resource?.data?.getCustomerDetailsResponse?.success?.customerDetails?.primaryContactEmailAddress ?: ""
                // With an address, the spinner hides and the icon, title, choice group, message
                // and continue button are shown. Without one, the spinner stays and navigation
                // skips the choice entirely.
                if (primaryContactEmailAddress.isNotEmpty()) {
                    requireView().findViewById<View>(R.id.loading).gone()
                    requireView().findViewById<TextView>(R.id.textEmail).text = primaryContactEmailAddress
                    requireView().findViewById<View>(R.id.imageIcon).visible()
                    requireView().findViewById<View>(R.id.textTitle).visible()
                    requireView().findViewById<View>(R.id.radioGroup).visible()
                    requireView().findViewById<View>(R.id.textMessage).visible()
                    requireView().findViewById<View>(R.id.continueButton).visible()
                } else {
                    requireView().findViewById<View>(R.id.loading).visible()
                    requireView().findViewById<View>(R.id.imageIcon).invisible()
                    requireView().findViewById<View>(R.id.textTitle).invisible()
                    findNavController().navigate(TwoFactorSetupEmailFragmentDirections.actionTwoFactorSetupEmailFragmentToTwoFactorSecondaryStartFragment())
                }
            }
            // The endpoint name passed here comes back as the api argument to dialogListener.
            // Neither callback reads that argument.
            ERROR -> {
                requireView().findViewById<View>(R.id.loading).gone()
                showErrorDialog("API_CUSTOMERDETAILS")
            }
            else -> {
            }
        }
    }

    /**
     * "Later" leaves the setup through the information screen. "Retry" repeats only the
     * customer-details request, never the password creation.
     */
    private val dialogListener = object : MfaErrorDialogFragment.DialogListener {
        override fun onLaterButtonClick(api: String) {
            showTwoFactorInformationScreen()
        }

        override fun onRetryButtonClick(api: String) {
            val accountId = JalvaDorApp.instance.accountId
            accountId?.let {
                viewModel.getCustomerDetails(apiServiceEndpoints = ApiRequestHeaders.getServiceEndpoints(requireContext()), acId = it)
            }
        }
    }

    /**
     * Starts the whole flow. Without an account id nothing is requested and neither observer
     * receives a result from this call.
     */
    private fun createAppPassword() {
        val accountId = JalvaDorApp.instance.accountId
        accountId?.let {
            viewModel.createPassword(ApiRequestHeaders.getServiceEndpoints(requireContext()), it)
        }
    }

    /**
     * The dialog is linked to this fragment with request code 1 before being shown on the parent
     * fragment manager under the tag "ErrorDialog".
     */
    private fun showErrorDialog(endpoint: String) {
        val dialog = MfaErrorDialogFragment.newInstance(dialogListener, endpoint)
        val manager = parentFragmentManager
        manager?.let {
            dialog.setTargetFragment(this@TwoFactorSetupEmailFragment, 1)
            dialog.show(it, "ErrorDialog")
        }
    }

    /**
     * The dialog is shown on the activity's fragment manager, so nothing appears if the fragment
     * has no activity. Its primary button navigates from this fragment to the home destination.
     */
    private fun showTwoFactorInformationScreen() {
        val fragment = TwoFactorLocationDialogFragment.newInstance(
            object : TwoFactorLocationDialogFragment.DialogListener {
                override fun onDialogPrimaryButtonClick() {
                    this@TwoFactorSetupEmailFragment.findNavController()
                        .navigate(R.id.action_twoFactorSetupEmailFragment_to_cableHomeFragmentFragment, null, null)
                }
            },
            getString(R.string.mfa_information_screen_title),
            getString(R.string.mfa_information_screen_subtitle)
        )
        activity?.let {
            fragment.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_two_factor_setup_email, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The observers are attached before createAppPassword runs. The icon and title are hidden here
     * and are shown again only by a customer-details result with an email.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.customerDetailsLiveData.observe(viewLifecycleOwner, customerDetailsObserver)
        viewModel.createAppPasswordLiveData.observe(viewLifecycleOwner, createAppPasswordObserver)

        requireView().findViewById<View>(R.id.imageIcon).invisible()
        requireView().findViewById<View>(R.id.textTitle).invisible()
        createAppPassword()

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            findNavController().popBackStack()
        }

        // Any selection change enables the continue button. Nothing in this file disables it again
        // except the continue click itself.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, _ ->
            requireView().findViewById<Button>(R.id.continueButton).isEnabled = true
        }

        // If neither radio button is checked, the click does nothing. Each branch disables the
        // button before navigating.
        requireView().findViewById<Button>(R.id.continueButton).setOnClickListener {
            if (requireView().findViewById<RadioButton>(R.id.radioCurrentAccount).isChecked) {
                requireView().findViewById<Button>(R.id.continueButton).isEnabled = false
                // Only this choice carries appPassword forward, as a navigation argument.
                findNavController().navigate(
                    TwoFactorSetupEmailFragmentDirections.actionTwoFactorSetupEmailFragmentToTwoFactorSetupEmailProgramFragment(
                        appPassword
                    )
                )
            }

            // Choosing another account shows the spinner and goes to the secondary start screen
            // without the password.
            if (requireView().findViewById<RadioButton>(R.id.radioAnotherAccount).isChecked) {
                requireView().findViewById<View>(R.id.loading).visible()
                requireView().findViewById<Button>(R.id.continueButton).isEnabled = false
                findNavController().navigate(TwoFactorSetupEmailFragmentDirections.actionTwoFactorSetupEmailFragmentToTwoFactorSecondaryStartFragment())
            }
        }

        // Updates the progress badges: step one and its bridge are marked completed, and step two
        // is marked as the current focus.
        requireView().findViewById<TextView>(R.id.carouselBadge1).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge1).renderBridgeCompleted()
        requireView().findViewById<TextView>(R.id.carouselBadge2).renderStepFocused()
    }
}
