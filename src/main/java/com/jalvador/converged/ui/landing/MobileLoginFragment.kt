/*
 * Presents a screen with two sign-in choices: a mobile-network sign-in handled here and a web
 * account sign-in handed to the host activity. The network path checks Wi-Fi first. On Wi-Fi it
 * shows an authentication error dialog whose buttons retry the check, open a help FAQ or switch to
 * web sign-in; off Wi-Fi it asks the view model for a mobile login. The view model's LiveData
 * result then decides the outcome, either navigating home or showing an error dialog. The host
 * must implement MobileLoginFragmentListener and be a MainActivity, and a fragment result under
 * SHOW_ECARE_LOGIN_REQUEST_KEY can also start web sign-in.
 */
package com.jalvador.converged.ui.landing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivity.DialogListener
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorView
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.NetworkUtil
import com.jalvador.converged.util.buildECN1ErrorExtraData
import analytics.events.AnalyticsTracker
import logging.Logger

class MobileLoginFragment : Fragment() {

    val args : MobileLoginFragmentArgs by navArgs()

    /**
     * Copied from the navigation args in onViewCreated and passed on by both navigation actions,
     * so the next screen receives the same deep link.
     */
    private var deepLinkDestination: String? = null

    private lateinit var viewModel: MobileSigninFragmentViewModel
    lateinit var mainViewModel: MainActivityViewModel
    lateinit var navController: NavController

    /**
     * Kept as a single field instance and registered with viewLifecycleOwner, so results are only
     * delivered while this fragment's view exists.
     */
    private val mobileLoginObserver: Observer<Resource<MobileAuthData>> = Observer {
        onMobileAuthResult(it)
    }

    /**
     * Assigned in onAttach; while it is null, oAuthMobileSignin logs the screen but opens nothing.
     */
    private var listener: MobileLoginFragmentListener? = null

    /**
     * Lets showErrorDialog show only one "ErrorDialog" at a time; either button of dialogListener
     * clears it.
     */
    private var isErrorDialogShowing = false

    companion object {
        const val SHOW_ECARE_LOGIN_REQUEST_KEY = "SHOW_ECARE_LOGIN_REQUEST_KEY"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_login, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so it is in place before a result arrives; getBoolean returns
        // false for a missing "bundleKey", so only an explicit true starts web sign-in.
        setFragmentResultListener(SHOW_ECARE_LOGIN_REQUEST_KEY) { _, bundle ->
            if (bundle.getBoolean("bundleKey")) {
                oAuthMobileSignin()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cast requires the host activity to implement NavigationBarHost, and hiding on every
        // resume keeps the bar hidden after returning from other screens.
        AnalyticsTracker.logFragmentScreen("Welcome_Mobile_Choose_Signin", this)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK re-runs the Wi-Fi check; the request code and every other result code are
        // ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                checkSimMobileLogin()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        deepLinkDestination = args.deepLinkDestination
        // Looked up from a view inside this fragment's layout, so it is the controller hosting
        // this fragment; it must be set before any click listener below can navigate.
        navController = requireView().findViewById<View>(R.id.mobileLoginChooserLayout).findNavController()

        (activity as MainActivity).hideNavigationBar()

        mainViewModel =
            AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        viewModel = MobileSignInViewModelFactory.create(
            JalvaDorApp.instance.dependencyInjector) as MobileSigninFragmentViewModel

        // Must come after viewModel is assigned, since observation starts on that instance's
        // LiveData.
        viewModel.mobileAuthLiveData.observe(viewLifecycleOwner, mobileLoginObserver)

        context?.let {
            activity?.window?.statusBarColor =
                ContextCompat.getColor(it, R.color.purple)
        }

        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }

        requireView().findViewById<Button>(R.id.simLoginButton).setOnClickListener {
            AnalyticsTracker.logEvent("Welcome_SignIn_Mobile_SIM")
            checkSimMobileLogin()
        }

        requireView().findViewById<Button>(R.id.emailPwdLoginButton).setOnClickListener {
            AnalyticsTracker.logEvent("Welcome_SignIn_Mobile_Account")
            oAuthMobileSignin()
        }
    }

    /**
     * Wi-Fi blocks this path: while Wi-Fi is connected only the authentication error dialog
     * appears and no login request is made.
     */
    private fun checkSimMobileLogin() {
        if (NetworkUtil.isWifiConnected(JalvaDorApp.instance)) {
            showAuthenticationErrorDialog()
        } else {
            login()
        }
    }

    private fun login() {
        // "prod" is not among the four listed names, so isDev is false and login issues
        // viewModel.mobileLoginRequest().
        val isDev = "prod".lowercase() in arrayOf("dev",
            "stubs",
            "sit1",
            "stubit")
        if (isDev) {
            navigateToMobilePickerFragment()
        } else {
            viewModel.mobileLoginRequest()
        }
    }

    private fun navigateToMobileHomeFragment() {
        val action =
            MobileLoginFragmentDirections.actionMobileLoginFragmentToMobileHomeFragment(deepLinkDestination, true)
        navController.navigate(action)
    }

    private fun navigateToMobilePickerFragment() {
        val action = MobileLoginFragmentDirections.actionMobileLoginFragmentToMobilePickerFragment(deepLinkDestination)
        navController.navigate(action)
    }

    private fun onMobileAuthResult(data: Resource<MobileAuthData>?) {
        // A null resource gives a null status and falls to the empty else branch, as does any
        // status other than SUCCESS or ERROR.
        when (data?.status) {
            Resource.Status.SUCCESS -> {
                // The auth data is stored on the application instance before navigating away.
                JalvaDorApp.instance.mobileAuthData = data?.data
                // postValue hands the value to observers asynchronously on the main thread instead
                // of setting it immediately.
                mainViewModel.accountTypeLiveData.postValue(
                    "mobile")
                navigateToMobileHomeFragment()
            }
            Resource.Status.ERROR -> {
                // A missing connection shows no dialog here
                if (data?.errorResponse?.errorCode != ErrorCode.NO_INTERNET) {
                    val unexpectedDialog =
                        UnexpectedErrorDialogFragment.Factory.newInstance(
                            data?.errorResponse,
                            object : DialogListener {
                                // Back and the result button both hide the navigation bar again as
                                // the dialog closes; the other callbacks do nothing.
                                override fun onBackPressed() {
                                    (activity as MainActivity).hideNavigationBar()
                                }

                                override fun onDialogButtonClick(action: Action) {
                                }

                                override fun onDialogButtonClick(success: Boolean, code: ErrorCode?) {
                                    (activity as MainActivity).hideNavigationBar()
                                }

                                override fun onHelpShiftButtonClick(helpShiftId: Int) {
                                }

                                override fun onSecondaryLinkTapped() {
                                }
                            }
                        )

                    val dialogTag = "UnexpectedDialog"
                    // When no activity is attached, the dialog is not shown and the error is
                    // dropped.
                    activity?.supportFragmentManager?.let { dialogFragment ->
                        unexpectedDialog.show(dialogFragment,
                            dialogTag)
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun oAuthMobileSignin() {
        AnalyticsTracker.logFragmentScreen("Mobile_Web_SignIn", this)
        // No destination is passed, so the interface default of null is used.
        listener?.openMobileLoginScreen()
    }

    /**
     * Used by dialogs shown through showErrorDialog: the action button clears the guard and
     * re-runs the Wi-Fi check, while the success/code button only clears the guard.
     */
    private val dialogListener = object : DialogListener {
        override fun onDialogButtonClick(action: Action) {
            isErrorDialogShowing = false
            checkSimMobileLogin()
        }

        override fun onDialogButtonClick(success: Boolean, code: ErrorCode?) {
            isErrorDialogShowing = false
        }

        override fun onBackPressed() {
        }

        override fun onHelpShiftButtonClick(helpShiftId: Int) {
        }

        override fun onSecondaryLinkTapped() {
        }
    }

    private fun noInternetError(errorResponse: ErrorResponse?) {
        // A null errorResponse shows nothing.
        errorResponse?.let {
            showErrorDialog(
                ErrorDialogFragment.Factory.newInstance(
                    errorResponse, dialogListener, Action.CABLE_TOKEN))
        }
    }

    private fun showAuthenticationErrorDialog() {
        // The network error is logged only while a context is attached, because the extra data is
        // built from it.
        context?.run {
            AnalyticsTracker.logDynatraceMessage("error.network", buildECN1ErrorExtraData(this))
        }

        val data = AuthenticationErrorView(
            errorTitle = R.string.cannot_identify,
            errorMessage = R.string.authentication_error_network_message,
            buttonText = R.string.authentication_error_network_button_text,
            helpTextsAreVisible = true,
            moreInfoButtonVisible = true,
            errorCodeText = R.string.authentication_error_wifi_on,
            helpShiftId = R.string.helpshift_auth_fail_id,
            backArrowVisible = true,
            errorCode = null,
            showIconAnimation = true)

        val unexpectedDialog =
            AuthenticationErrorDialogFragment.Factory.newInstance(
                data,
                object : DialogListener {
                    override fun onBackPressed() {
                        // Nothing to do
                    }

                    override fun onDialogButtonClick(action: Action) {
                    }

                    // Re-runs the check, so with Wi-Fi still on a new dialog appears; otherwise
                    // login proceeds.
                    override fun onDialogButtonClick(success: Boolean, code: ErrorCode?) {
                        checkSimMobileLogin()
                    }

                    override fun onHelpShiftButtonClick(helpShiftId: Int) {
                        // Resolves the string resource id passed back by the dialog and opens that
                        // Helpshift FAQ with the session config; the host must be a MainActivity.
                        activity?.let {
                            Support.showSingleFAQ(it as MainActivity,
                                getString(helpShiftId),
                                AppSession.hsConfig)
                        }
                    }

                    override fun onSecondaryLinkTapped() {
                        // Offers web account sign-in as the alternative path.
                        oAuthMobileSignin()
                    }
                })

        val dialogTag = "WifiDialog"
        // Each call shows a new dialog instance, and unlike showErrorDialog there is no guard
        // flag.
        activity?.supportFragmentManager?.let { dialogFragment -> unexpectedDialog.show(dialogFragment, dialogTag) }
    }

    private fun showErrorDialog(errorDialog: DialogFragment) {
        // Logged on every call, including calls where the guard suppresses the dialog.
        Logger.e("Showing main activity error dialog")
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            val dialogTag = "ErrorDialog"
            activity?.supportFragmentManager?.let { errorDialog.show(it, dialogTag) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time so the web sign-in callback is always available afterwards.
        if (context is MobileLoginFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement MobileLoginFragmentListener")
        }
    }

    interface MobileLoginFragmentListener {
        /**
         * The destination defaults to null; this fragment always calls it without one.
         */
        fun openMobileLoginScreen(destination: EcareSignInDestination? = null)
    }
}
