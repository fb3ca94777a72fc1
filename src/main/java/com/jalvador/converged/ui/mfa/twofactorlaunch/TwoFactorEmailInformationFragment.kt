/*
 * Shows the email address that two-factor setup will use and then routes the user onward. On view
 * creation it prepares an AppAuth authorization service, observes the view model's mailbox and
 * customer-details LiveData, and requests mailbox details. Each observer hides the content while
 * loading, shows the returned address on success, and opens an error dialog on failure. The
 * dialog's retry path is chosen by a string tag. Continue, a mailbox fault of "10217" and a
 * customer record with no email all go through exitScreen, which picks the next destination from a
 * preference and the notification permission.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import app.api.headers.ApiRequestHeaders
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.model.cable.manageuser.mailboxdetails.GetMailboxDetailsResponse
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorLocationDialogFragment
import com.jalvador.converged.util.AuthorisationUtil
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.getMailboxErrorFaultCode
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.invisible
import com.jalvador.converged.util.visible
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.browser.BrowserDenyList
import net.openid.appauth.browser.Browsers
import net.openid.appauth.browser.VersionRange
import net.openid.appauth.browser.VersionedBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TwoFactorEmailInformationFragment : Fragment() {

    private val viewModel by viewModel<TwoFactorEmailInformationViewModel>()
    private val preferenceUtils by inject<IPreferenceUtils>()
    /**
     * Created in setupAuthentication on every onViewCreated and disposed in onDestroy;
     * startAuthentication relies on it being initialized, which holds because setupAuthentication
     * runs first in onViewCreated.
     */
    private lateinit var authorizationService: AuthorizationService

    /**
     * The tag passed to showErrorDialog selects the retry: "MailboxDetails" and "CustomerDetails"
     * re-fetch, and any other tag, including the empty tag from a failed authentication, restarts
     * authentication.
     */
    private val dialogListener = object : MfaErrorDialogFragment.DialogListener {
        override fun onRetryButtonClick(api: String) {
            if (api == "MailboxDetails") {
                viewModel.getMailboxDetails(ApiRequestHeaders.getServiceEndpoints(requireContext()))
            } else if (api == "CustomerDetails") {
                // With no customer id, a retry for customer details sends no request.
                JalvaDorApp.instance.customerId?.let {
                    viewModel.getCustomerDetails(
                            ApiRequestHeaders.getServiceEndpoints(requireContext()),
                            it
                    )
                }
            } else {
                startAuthentication()
            }
        }

        // Later ignores the tag and always offers the location dialog, whose primary button leads
        // to the home screen.
        override fun onLaterButtonClick(api: String) {
            showTwoFactorInformationScreen()
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_two_factor_email_information, container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any observer or click can call startAuthentication, so the lateinit service
        // is ready when the authentication flow needs it.
        setupAuthentication()
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are attached again when it is recreated.
        viewModel.customerDetailsLiveData.observe(
                viewLifecycleOwner,
                customerDetailsObserver
        )
        viewModel.mailboxDetailsLiveData.observe(
                viewLifecycleOwner,
                mailboxDetailsObserver
        )

        // The first load requests only mailbox details; customer details are fetched only from the
        // error dialog's retry.
        viewModel.getMailboxDetails(ApiRequestHeaders.getServiceEndpoints(requireContext()))
        requireView().findViewById<Button>(R.id.buttonContinue).setOnClickListener {
            exitScreen()
        }
        requireView().findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * Switches the seven content views together; the loading indicator is handled by the callers,
     * so LOADING pairs a visible spinner with hidden content.
     */
    private fun displayViews(shouldDisplay: Boolean) {
        if (shouldDisplay) {
            requireView().findViewById<View>(R.id.textEmail).visible()
            requireView().findViewById<View>(R.id.imageIcon).visible()
            requireView().findViewById<View>(R.id.textTitle).visible()
            requireView().findViewById<View>(R.id.textParagraph1).visible()
            requireView().findViewById<View>(R.id.textParagraph2).visible()
            requireView().findViewById<View>(R.id.buttonContinue).visible()
            requireView().findViewById<View>(R.id.buttonCancel).visible()
        } else {
            requireView().findViewById<View>(R.id.textEmail).invisible()
            requireView().findViewById<View>(R.id.imageIcon).invisible()
            requireView().findViewById<View>(R.id.textTitle).invisible()
            requireView().findViewById<View>(R.id.textParagraph1).invisible()
            requireView().findViewById<View>(R.id.textParagraph2).invisible()
            requireView().findViewById<View>(R.id.buttonContinue).invisible()
            requireView().findViewById<View>(R.id.buttonCancel).invisible()
        }
    }

    private fun onMailboxDetailsChanged(resource: Resource<GetMailboxDetailsResponse>?) {

        when (resource?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<View>(R.id.loading).visible()
                displayViews(false)
            }
            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.loading).gone()
                requireView().findViewById<Button>(R.id.buttonContinue).isEnabled = true
                // Content is shown only when the Mailbox object is present, and its vmLoginId
                // fills the email field.
                resource?.data?.Body?.MngMailboxGetMailboxDetailsResponse?.Mailbox?.let {
                    displayViews(true)
                    requireView().findViewById<TextView>(R.id.textEmail).text =
                            it.vmLoginId
                }
            }
            Resource.Status.ERROR -> {
                requireView().findViewById<View>(R.id.loading).gone()
                // Separates errors that carry a mailbox fault code from those that don't: "10217"
                // exits, any other code opens the retry dialog inside the let, and a missing code
                // reaches the check below and opens the same dialog.
                var mailboxError = false
                resource?.errorResponse?.getMailboxErrorFaultCode()?.let {
                    mailboxError = true
                    // Fault code 10217 skips the email step instead of offering a retry
                    if (it == "10217") {
                        exitScreen()
                    } else {
                        showErrorDialog("MailboxDetails")
                    }
                }
                if (!mailboxError) {
                    showErrorDialog("MailboxDetails")
                }
            }
            else -> Unit
        }
    }

    /**
     * Configures AppAuth so that SBrowser versions up to 5.3 matching its signature set are
     * excluded when used as a custom tab; other browsers stay eligible.
     */
    private fun setupAuthentication() {
        AppAuthConfiguration.Builder().also {
            it.setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
            it.setBrowserMatcher(
                    BrowserDenyList(
                            VersionedBrowserMatcher(
                                    "com.sec.android.app.sbrowser",
                                    Browsers.SBrowser.SIGNATURE_SET,
                                    true,
                                    VersionRange.atMost("5.3")
                            )
                    )
            )
            // onViewCreated can run again on the same fragment, so the previous service is
            // released before it is replaced.
            if (::authorizationService.isInitialized) authorizationService.dispose()
            // The cast needs the fragment to be attached, which holds during onViewCreated.
            authorizationService = AuthorizationService(activity as Context, it.build())
        }
    }

    override fun onDestroy() {
        // Guarded because the service is created only once a view exists; a fragment destroyed
        // without one has nothing to dispose.
        if (::authorizationService.isInitialized) authorizationService.dispose()
        super.onDestroy()
    }

    private val mailboxDetailsObserver = Observer<Resource<GetMailboxDetailsResponse>> {
        onMailboxDetailsChanged(it)
    }

    private val customerDetailsObserver = Observer<Resource<GetCustomerDetailsResponse>> {
        onCustomerDetailsChanged(it)
    }

    private fun onCustomerDetailsChanged(resource: Resource<GetCustomerDetailsResponse>?) {

        when (resource?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<View>(R.id.loading).visible()
                displayViews(false)
            }
            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.loading).gone()
                requireView().findViewById<Button>(R.id.buttonContinue).isEnabled = true
                // A null email skips this screen and moves on through exitScreen; a missing
                // customerDetails block leaves the content hidden.
                resource?.data?.getCustomerDetailsResponse?.success?.customerDetails?.let {
                    if (it.primaryContactEmailAddress != null) {
                        displayViews(true)
                        requireView().findViewById<TextView>(R.id.textEmail).text =
                                it.primaryContactEmailAddress
                    } else {
                        exitScreen()
                    }
                }
            }

            Resource.Status.ERROR -> {
                requireView().findViewById<View>(R.id.loading).gone()
                // The "CustomerDetails" tag makes a retry re-fetch customer details with the
                // stored customer id.
                showErrorDialog("CustomerDetails")
            }
            else -> Unit
        }
    }

    /**
     * Three routes: with the MFA security-lock preference set it goes to setup step 1 and passes
     * whether notifications are enabled. Otherwise, if notifications are enabled, it goes to
     * primary pairing and starts authentication; if they are disabled, it opens the
     * enable-notifications screen.
     */
    private fun exitScreen() {
        if (preferenceUtils.getBoolean("IS_SECURITY_LOCK_FOR_MFA_ENABLED")) {
            val navigateToStep1 =
                    TwoFactorEmailInformationFragmentDirections.actionTwoFactorEmailInformationFragmentToTwoFactorSetupStep1(
                            NotificationManagerCompat.from(requireActivity().applicationContext)
                                    .areNotificationsEnabled()
                    )
            findNavController().navigate(navigateToStep1)
        } else {
            if (NotificationManagerCompat.from(requireActivity().applicationContext).areNotificationsEnabled()) {
                val action =
                        TwoFactorEmailInformationFragmentDirections.actionTwoFactorSetupEnableNotificationsFragmentToTwoFactorPrimaryPairingFragment()

                // Navigation happens before the authentication request, so pairing is the current
                // destination while the flow runs.
                findNavController().navigate(action)

                startAuthentication()
            } else {
                val navigateToNotifications =
                        TwoFactorEmailInformationFragmentDirections.actionTwoFactorEmailInformationFragmentToTwoFactorSetupEnableNotificationsFragment()
                findNavController().navigate(navigateToNotifications)
            }
        }
    }

    private fun startAuthentication() {
        // The app-ready flag is cleared before the PingFederate flow starts.
        JalvaDorApp.instance.appReady = false
        AuthorisationUtil.authenticateWithPingFederate(
                true, authorizationService, true
        ) {
            // The empty tag sends a retry down the dialog listener's default branch, which calls
            // startAuthentication again.
            showErrorDialog("")
        }
    }

    private fun showErrorDialog(tag: String) {
        // Every error dialog shares this listener, so the tag alone decides what retry does.
        val dialog = MfaErrorDialogFragment.newInstance(dialogListener, tag)
        parentFragmentManager.let {
            // Target request code 1 links the dialog back to this fragment; the dialog is shown on
            // the parent manager under "ErrorDialog".
            dialog.setTargetFragment(this, 1)
            dialog.show(it, "ErrorDialog")
        }
    }

    private fun showTwoFactorInformationScreen() {
        // The title and subtitle come from string resources; the only action defined here is the
        // primary button's navigation home.
        TwoFactorLocationDialogFragment.newInstance(
                object :
                        TwoFactorLocationDialogFragment.DialogListener {
                    override fun onDialogPrimaryButtonClick() {
                        findNavController().navigate(
                                R.id.action_twoFactorEmailInformationFragment_to_cableHomeFragmentFragment
                        )
                    }
                },
                getString(R.string.mfa_information_screen_title),
                getString(R.string.mfa_information_screen_subtitle)
        ).let { dialog ->
            activity?.let {
                // Shown on the activity's fragment manager, and only if the fragment is still
                // attached; otherwise nothing appears.
                dialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment")
            }
        }
    }
}
