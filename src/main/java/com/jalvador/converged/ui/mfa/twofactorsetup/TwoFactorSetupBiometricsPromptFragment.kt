/*
 * Gates a step of two-factor setup behind the device's biometric or lock-screen credential prompt,
 * then moves the user on. onViewCreated builds the prompt and an AppAuth AuthorizationService,
 * then shows the prompt if the device has a secure lock screen. A successful unlock leads to
 * navigate(), which is put off until onResume through isAppUnlocked when the fragment is not
 * resumed; a prompt error pops the back stack instead. navigate() picks the next screen from the
 * allowNotifications argument, and on the pairing branch it first starts the authorization flow,
 * whose error path offers retry or later through a dialog. The fragment owns the
 * AuthorizationService and disposes it both when replacing it and in onDestroy.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat.getMainExecutor
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.util.AuthorisationUtil
import fingerprint.FingerprintManagerProvider
import logging.Logger
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.browser.BrowserDenyList
import net.openid.appauth.browser.Browsers
import net.openid.appauth.browser.VersionRange
import net.openid.appauth.browser.VersionedBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import java.util.concurrent.Executor

class TwoFactorSetupBiometricsPromptFragment : Fragment() {

    /**
     * Created in setupAuthentication and used by startAuthentication; both dispose calls check
     * isInitialized so that a service never created is not touched.
     */
    private lateinit var authorizationService: AuthorizationService
    /**
     * Assigned in onViewCreated; the prompt callbacks and navigate() read it, so it must be set
     * before the prompt can report a result.
     */
    lateinit var navController: NavController
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var executor: Executor
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    /**
     * When the bundle lacks the flag, fromBundle gives true, which selects the pairing branch in
     * navigate().
     */
    val args: TwoFactorSetupBiometricsPromptFragmentArgs by navArgs()

    /**
     * Set only in onAuthenticationSucceeded. It lets onResume move on when the unlock finished
     * while this screen was not resumed.
     */
    private var isAppUnlocked = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_twofactor_biometrics_check, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three calls below must run in this order: the prompt and promptInfo have to exist
        // before authenticate is called, and the service must exist before a success can reach
        // startAuthentication.
        navController = Navigation.findNavController(requireView().findViewById(R.id.twoFactorBiometricsCheckScreen))

        setupBiometrics()
        setupAuthentication()
        displayBiometrics()
    }

    override fun onResume() {
        super.onResume()

        if (isAppUnlocked) {
            // The flag is cleared before navigating so that a later resume does not navigate a
            // second time.
            isAppUnlocked = false
            navigate()
        }
    }

    private fun displayBiometrics() {
        // get keyguard manager to see if the device is secured with a lock screen
        val kgm = JalvaDorApp.instance.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?

        // if it is then authorise
        if (kgm != null && kgm.isDeviceSecure) {
            // When the manager is null or the device has no secure lock screen, no prompt is shown
            // and no callback fires, so the screen stays where it is.
            biometricPrompt.authenticate(promptInfo)
        }
    }

    private fun setupAuthentication() {
        // The deny list excludes browsers matching the Browsers.SBrowser signatures at version 5.3
        // or lower when used as a custom tab, so AppAuth will not pick them for the authorization
        // request.
        val appAuthBuilder = AppAuthConfiguration.Builder()
                .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
                .setBrowserMatcher(
                        BrowserDenyList(
                                VersionedBrowserMatcher(
                                        "com.sec.android.app.sbrowser",
                                        Browsers.SBrowser.SIGNATURE_SET,
                                        true,
                                        VersionRange.atMost("5.3")
                                )
                        )
                )

        // onViewCreated can run again for the same fragment instance when its view is recreated,
        // so the previous service is disposed before it is replaced.
        if (::authorizationService.isInitialized) authorizationService.dispose()
        authorizationService = AuthorizationService(activity as Context, appAuthBuilder.build())
    }

    override fun onDestroy() {
        if (::authorizationService.isInitialized) authorizationService.dispose()
        super.onDestroy()
    }

    private fun setupBiometrics() {
        // Callbacks run on the main thread, which is where navController and the dialogs must be
        // used.
        executor = getMainExecutor(requireContext())

        biometricPrompt = BiometricPrompt(this, executor,
                object : BiometricPrompt.AuthenticationCallback() {

                    override fun onAuthenticationError(errorCode: Int,
                                                       errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        Logger.error("Authentication error: $errString")
                        // Any error, such as a cancel or a lockout, leaves this screen instead of
                        // retrying.
                        navController.popBackStack()
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        Logger.debug("Authentication succeeded!")
                        // When not resumed, onResume performs the navigation instead.
                        if (isResumed) {
                            navigate()
                        } else {
                            // Example: the unlock succeeds while the activity is paused, so the
                            // flag becomes true, and the next onResume clears it and navigates
                            // once.
                            isAppUnlocked = true
                        }
                    }

                    // A credential that does not match only logs; the prompt stays open for
                    // another try and nothing navigates.
                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        Logger.debug("Authentication failed")
                    }
                })

        // Allowing the device credential lets the PIN, pattern or password stand in for
        // biometrics.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.authentication_required))
                .setSubtitle(getString(R.string.required_two_factor))
                .setDeviceCredentialAllowed(true)
                .build()
    }

    private fun navigate() {
        // When true, authorization is started and the app moves to primary pairing; when false, it
        // goes to the enable-notifications screen and no authorization is started.
        if (args.allowNotifications) {
            val action = TwoFactorSetupBiometricsPromptFragmentDirections.actionTwoFactorSetupStep1ToTwoFactorPrimaryPairingFragment()
            // authenticate with PF
            startAuthentication()
            // The navigation happens right after the flow is started, without waiting for its
            // result.
            navController.navigate(action)
        } else {
            navController.navigate(TwoFactorSetupBiometricsPromptFragmentDirections.actionTwoFactorSetupStep1ToTwoFactorSetupEnableNotificationsFragment())
        }
    }

    /**
     * start authorization with PingFederate
     */
    private fun startAuthentication() {
        // The flag is cleared before the flow starts.
        JalvaDorApp.instance.appReady = false
        // perform Ping Federate authentication
        AuthorisationUtil.authenticateWithPingFederate(
                true,
                authorizationService,
                true
        ) {
            showErrorDialog("")
        }   // show error dialog if something goes wrong
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("onActivityResult requestCode $requestCode resultCode $resultCode")

        // continue if authentication returned without error, otherwise leave this screen
        if (resultCode == Activity.RESULT_OK && requestCode == AUTH_CODE) {
            // The same allowNotifications branching applies here, so on the true branch
            // authorization is started again.
            navigate()
        } else {
            // manually pop off of stack
            navController.popBackStack()
        }
    }

    /**
     * callback for the pop up dialogs, to action user input on what to do if the popup appears
     */
    private val errorDialogListener: MfaErrorDialogFragment.DialogListener = object : MfaErrorDialogFragment.DialogListener {
        // The api argument is ignored; retry simply restarts the authorization flow.
        override fun onRetryButtonClick(api: String) {
            startAuthentication()
        }

        // The api argument is ignored here as well.
        override fun onLaterButtonClick(api: String) {
            showTwoFactorInformationScreen()
        }
    }

    /**
     * show the error dialog with an api used in its call, so the correct actions are performed on retry and call later
     */
    private fun showErrorDialog(api: String) {
        val mfaErrorDialogFragment = MfaErrorDialogFragment.Factory.newInstance(errorDialogListener, api)
        val mfaErrorDialogFragmentFragmentManager = parentFragmentManager
        if (mfaErrorDialogFragmentFragmentManager != null) {
            // Request code 1 is attached to the target; onActivityResult acts only on AUTH_CODE.
            mfaErrorDialogFragment.setTargetFragment(this, 1)
            mfaErrorDialogFragment.show(mfaErrorDialogFragmentFragmentManager, "ErrorDialog")
        }
    }

    private fun showTwoFactorInformationScreen() {
        // The primary button goes to the home screen with the defaults of the action: no deep link
        // and no animation.
        val twoFactorLocationDialogFragment: DialogFragment = TwoFactorLocationDialogFragment.Factory.newInstance(object : TwoFactorLocationDialogFragment.DialogListener {
            override fun onDialogPrimaryButtonClick() {
                this@TwoFactorSetupBiometricsPromptFragment.findNavController().navigate(TwoFactorSetupBiometricsPromptFragmentDirections.actionTwoFactorSetupStep1ToCableHomeFragmentFragment())
            }
        }, getString(R.string.mfa_information_screen_title), getString(R.string.mfa_information_screen_subtitle))
        // If the fragment is detached, activity is null and the dialog is not shown.
        this.activity?.apply {
            twoFactorLocationDialogFragment.show(this.supportFragmentManager, "TwoFactorLocationDialogFragment")
        }
    }

    private fun checkIfSamsungSupportsFingerprints(): Boolean {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            val fingerprintManager = FingerprintManagerProvider.getFingerprintManager(JalvaDorApp.instance)
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected) {
                val enrollFingerprintManager = FingerprintManagerProvider.getFingerprintManager(JalvaDorApp.instance)
                enrollFingerprintManager != null && enrollFingerprintManager.hasEnrolledFingerprints()
            } else {
                false
            }
        } else {
            false
        }
    }

    companion object {
        /**
         * onActivityResult continues only when the returned request code equals this value.
         */
        const val AUTH_CODE = 501
    }
}
