/*
 * Shows the screen for users interested in a mobile account, with a deals button and a sign-in
 * button. Sign-in first checks the connection: on Wi-Fi an authentication error dialog appears and
 * its button repeats the check; otherwise the view model sends a mobile login request. The result
 * comes back through mobileAuthLiveData to a companion handler, which either navigates to mobile
 * home or shows an error dialog. Both button clicks run inside Dynatrace user-action tracking. The
 * host activity must implement the interaction listener, and onActivityCreated must run before any
 * click, because it sets the nav controller and both view models.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import analytics.events.AnalyticsTracker
import com.dynatrace.android.callback.CallbackCore
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorView
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.NetworkUtil
import com.jalvador.converged.util.buildECN1ErrorExtraData
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [MobileInterestedFragment.MobileInterestedFragmentInteractionListener] interface
 * to handle interaction events.
 */
class MobileInterestedFragment : Fragment() {

    /**
     * Set in onAttach from the host context. dealsClick calls it through a safe call, so while it
     * is null the deals button only logs the click.
     */
    private var listener: MobileInterestedFragmentInteractionListener? = null
    /**
     * Assigned in onActivityCreated; login() and the LiveData observer both read it, so neither
     * may run before then.
     */
    private lateinit var viewModel: MobileSigninFragmentViewModel

    /**
     * Held in a field so that one observer instance is registered. It forwards each emitted
     * Resource, together with this fragment, to the companion's handleMobileLoginResult.
     */
    private val mobileLoginObserver = Observer<Resource<MobileAuthData>> { handleMobileLoginResult(this, it) }

    lateinit var navController: NavController
    lateinit var mainViewModel: MainActivityViewModel

    /**
     * Chooses between an error dialog and a real login request. For example, on Wi-Fi it logs a
     * Dynatrace action and opens the authentication error dialog, whose button calls back here, so
     * the user can turn Wi-Fi off and retry. On any other connection it goes on to login().
     */
    private fun checkMobileLogin() {
        val isOnWifi = NetworkUtil.isWifiConnected(JalvaDorApp.instance)
        if (isOnWifi) {
            AnalyticsTracker.logDynatraceAction("login.interested.authentication.error", null)
            showAuthenticationErrorDialog()
        } else {
            login()
        }
    }

    private fun login() {
        // dev, stubs and sit1 builds go to the mobile picker instead of signing in
        val environment = "prod".toLowerCase(Locale.ROOT)
        if (environment == "dev" || environment == "stubs" || environment == "sit1") {
            navController.navigate(
                R.id.action_mobileInterestedFragment_to_mobilePickerFragment
            )
        } else {
            // Nothing is returned here. The outcome arrives later on mobileAuthLiveData, which is
            // observed in onActivityCreated and handled by mobileLoginResult.
            viewModel.mobileLoginRequest()
        }
    }

    interface MobileInterestedFragmentInteractionListener {
        fun displayDealsSite()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_interested_mobile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The controller is found from the sign-in button's view. The !! throws a
        // NullPointerException if the fragment has no view or the layout has no
        // interestedSigninMobile view.
        navController = view?.findViewById<View>(R.id.interestedSigninMobile)?.let {
            Navigation.findNavController(it)
        }!!

        // Both view models are created and cast here; a factory that returns a different type
        // fails at this point with a ClassCastException.
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp, MainViewModelFactory
        ) as MainActivityViewModel

        viewModel = MobileSignInViewModelFactory.create(
                JalvaDorApp.instance.dependencyInjector
        ) as MobileSigninFragmentViewModel

        // Each listener passes this fragment to a companion function, which wraps the real handler
        // in Dynatrace enter and exit calls.
        this.requireView().findViewById<Button>(R.id.interestedButtonDeals).setOnClickListener { onDealsButtonClick(this, it) }
        this.requireView().findViewById<Button>(R.id.interestedSigninMobile).setOnClickListener { onSigninButtonClick(this, it) }

        // Bound to viewLifecycleOwner, so login results are delivered only while the view's
        // lifecycle is active, and the observer is removed when the view is destroyed.
        viewModel.mobileAuthLiveData.observe(viewLifecycleOwner, mobileLoginObserver)
    }

    /**
     * The host must implement MobileInterestedFragmentInteractionListener; any other context makes
     * attaching fail with a RuntimeException that names the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MobileInterestedFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement MobileInterestedFragmentInteractionListener")
        }
    }

    /**
     * Only RESULT_OK restarts the Wi-Fi check and login. Every other result code is ignored, and
     * the request code and data are never read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                checkMobileLogin()
            }
        }
    }

    /**
     * Logs two Dynatrace events, the second with network extra data only when a context is
     * attached, then shows a dialog tagged WifiDialog. Its main button runs checkMobileLogin
     * again. Its help button opens a single Helpshift FAQ, which needs the activity to be a
     * MainActivity. The other callbacks do nothing. With no activity, the dialog is never shown.
     */
    private fun showAuthenticationErrorDialog() {
        AnalyticsTracker.logDynatraceAction("mobile.signin.error", null)
        context?.let { AnalyticsTracker.logDynatraceMessage("error.network", buildECN1ErrorExtraData(it)) }
        val errorView = AuthenticationErrorView(
                errorTitle = R.string.cannot_identify,
                errorMessage = R.string.authentication_error_network_message,
                buttonText = R.string.authentication_error_network_button_text,
                helpTextsAreVisible = true,
                moreInfoButtonVisible = true,
                errorCodeText = R.string.authentication_error_wifi_on,
                helpShiftId = R.string.helpshift_auth_fail_id,
                backArrowVisible = true,
                null,
                showIconAnimation = true,
        )
        val dialogFragment = AuthenticationErrorDialogFragment.newInstance(errorView,
                object : MainActivity.DialogListener {
                    override fun onDialogButtonClick(newWifi: Boolean, errorCode: ErrorCode?) {
                        checkMobileLogin()
                    }

                    override fun onDialogButtonClick(action: Action) { /* not implemented */
                    }

                    override fun onHelpShiftButtonClick(titleRes: Int) {
                        activity?.let {
                            Support.showSingleFAQ(
                                it as MainActivity, getString(titleRes),
                                AppSession.hsConfig)
                        }
                    }

                    override fun onBackPressed() { /* not implemented */
                    }

                    override fun onSecondaryLinkTapped() { /* not implemented */
                    }
                })

        val supportFragmentManager = activity?.supportFragmentManager
        supportFragmentManager?.let {
            dialogFragment.show(it, "WifiDialog")
        }
    }

    private fun noInternetError(errorResponse: ErrorResponse?) {
        errorResponse?.let {
            val dialogFragment = ErrorDialogFragment.newInstance(it,
                    object : MainActivity.DialogListener {
                        override fun onDialogButtonClick(reissue: Boolean, errorCode: ErrorCode?) {
                            checkMobileLogin()
                        }

                        override fun onDialogButtonClick(action: Action) { /* not implemented */
                        }

                        override fun onHelpShiftButtonClick(titleRes: Int) {
                            activity?.let { helpShiftActivity ->
                                Support.showSingleFAQ(
                                        helpShiftActivity as MainActivity, getString(titleRes),
                                        AppSession.hsConfig)
                            }
                        }

                        override fun onBackPressed() { /* not implemented */
                        }

                        override fun onSecondaryLinkTapped() { /* not implemented */
                        }
                    }, Action.CABLE_TOKEN)

            val supportFragmentManager = activity?.supportFragmentManager

            supportFragmentManager?.let { fragmentManager ->
                dialogFragment.show(fragmentManager, "NoInternetDialog")
            }
        }
    }

    companion object {


        /**
         * Routes a login Resource by its status. SUCCESS marks the account type as mobile, stores
         * the returned data on the app and navigates to mobile home. ERROR with NO_INTERNET
         * reopens the Wi-Fi dialog, and any other error shows the unexpected-error dialog. A null
         * resource, or any other status, is ignored.
         */
        @JvmStatic
        private fun mobileLoginResult(fragment: MobileInterestedFragment, resource: Resource<MobileAuthData>?) {
            when(resource?.status) {
                Resource.Status.SUCCESS -> {
                    fragment.mainViewModel.accountTypeLiveData.postValue("mobile")
                    JalvaDorApp.instance.mobileAuthData = resource!!.data
                    fragment.navController.navigate(R.id.action_mobileInterestedFragment_to_mobileHomeFragment)
                }
                Resource.Status.ERROR -> {
                    // The !! cannot fail here: a null resource yields a null status, so it never
                    // reaches this branch.
                    if (resource!!.errorResponse?.errorCode == ErrorCode.NO_INTERNET) {
                        fragment.showAuthenticationErrorDialog()
                    } else {
                        val dialogFragment = UnexpectedErrorDialogFragment.newInstance(resource.errorResponse,
                            object : MainActivity.DialogListener {
                                // Confirming the error ends the session. It clears the mobile
                                // data, marks MOBILE_LOADED as not loaded, pops this screen off
                                // the back stack and hides the navigation bar. Pressing back in
                                // the dialog does exactly the same.
                                override fun onDialogButtonClick(reissue: Boolean, errorCode: ErrorCode?) {
                                    JalvaDorApp.instance.sessionActive = false
                                    fragment.mainViewModel.clearAllMobileData()
                                    fragment.mainViewModel.setLoaded("MOBILE_LOADED", false)
                                    fragment.navController.popBackStack()
                                    (fragment.activity as MainActivity).hideNavigationBar()
                                }

                                override fun onDialogButtonClick(action: Action) { /* not implemented */
                                }

                                override fun onHelpShiftButtonClick(titleRes: Int) {
                                    /* not implemented */
                                }

                                override fun onBackPressed() {
                                    JalvaDorApp.instance.sessionActive = false
                                    fragment.mainViewModel.clearAllMobileData()
                                    fragment.mainViewModel.setLoaded("MOBILE_LOADED", false)
                                    fragment.navController.popBackStack()
                                    (fragment.activity as MainActivity).hideNavigationBar()
                                }

                                override fun onSecondaryLinkTapped() { /* not implemented */
                                }
                            })

                        val supportFragmentManager = fragment.activity?.supportFragmentManager
                        supportFragmentManager?.let { fragmentManager ->
                            dialogFragment.show(fragmentManager, "UnexpectedDialog")
                        }
                    }
                }
                else -> {
                }
            }
        }

        /**
         * The public entry point used by the fragment's observer; it only delegates to the private
         * handler.
         */
        @JvmStatic
        fun handleMobileLoginResult(fragment: MobileInterestedFragment, resource: Resource<MobileAuthData>?) {
            mobileLoginResult(fragment, resource)
        }

        @JvmStatic
        fun onDealsButtonClick(fragment: MobileInterestedFragment, view: View) = instrumentedDealsClick(fragment, view)

        // Reports the click to Dynatrace around the handler
        @JvmStatic
        private fun instrumentedDealsClick(fragment: MobileInterestedFragment, view: View) {
            // onUserActionEnter opens a Clicked action for the view. The finally makes sure
            // onUserActionExit always closes it, even when the handler throws.
            CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, view)
            try {
                dealsClick(fragment, view)
            } finally {
                CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
            }
        }

        @JvmStatic
        fun onSigninButtonClick(fragment: MobileInterestedFragment, view: View) = instrumentedSigninClick(fragment, view)

        // Reports the click to Dynatrace around the handler
        @JvmStatic
        private fun instrumentedSigninClick(fragment: MobileInterestedFragment, view: View) {
            // Follows the same enter, try and finally-exit pattern as the deals click, so the
            // Clicked action is closed even if checkMobileLogin throws.
            CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, view)
            try {
                signinClick(fragment, view)
            } finally {
                CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
            }
        }

        /**
         * Records the deals URL as an internal link click with its label, then asks the host
         * listener to show the deals site.
         */
        @JvmStatic
        private fun dealsClick(fragment: MobileInterestedFragment, view: View) {
            AnalyticsTracker.logLinkClick("internal_link", fragment.getString(R.string.mobile_deals_url),
                "Truly Unlimited 4G Data", null)
            fragment.listener?.displayDealsSite()
        }

        /**
         * Sign-in always passes through the Wi-Fi check first rather than calling login()
         * directly.
         */
        @JvmStatic
        private fun signinClick(fragment: MobileInterestedFragment, view: View) {
            fragment.checkMobileLogin()
        }

    }
}
