package com.jalvador.converged.ui.mainactivity

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import analytics.events.AnalyticsTracker
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.LandingFragmentDirections
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.MobileSigninFragmentViewModel
import com.jalvador.converged.ui.loading.LoadingFragmentDirections
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.views.AccessibleBottomNavigationView
import logging.Logger2

class MainActivity : AppCompatActivity(), LandingFragment.LandingFragmentInteractionListener,
        LoginFailFragment.LoginFailFragmentInteractionListener, MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
        AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener, MobileLoginFragment.MobileLoginFragmentListener,
        IWebRedirectListener, NavigationBarHost, CableNavBarHost {

    lateinit var navController: NavController
    private var dialogListener: DialogListener? = null
    private var deepLinkDestination: String? = null
    lateinit var viewModel: MainActivityViewModel
    private lateinit var mobileSignInViewModel : MobileSigninFragmentViewModel
    private var currentDestination: NavDestination? = null

    private var exitCount: Int = 0

    interface DialogListener {
        fun onBackPressed()

        fun onDialogButtonClick(action: Action)

        fun onDialogButtonClick(openLogin: Boolean = false, code: ErrorCode? = null)

        fun onHelpShiftButtonClick(articalId: Int)

        fun onSecondaryLinkTapped()
    }

    /**
     * Two-step exit: the first call only shows the toast and counts it, and any later call
     * finishes the activity.
     */
    private fun checkCount() {
        if(exitCount > 0){
            finish()
        } else{
            Toast.makeText(this,R.string.tap_to_exit, Toast.LENGTH_LONG).show()
            exitCount++
        }
    }


    private fun createDialogListener() {
        dialogListener = object : DialogListener {

            override fun onBackPressed() {
                setErrorDialogShowing(false)
                navController.popBackStack()
            }

            // The action argument is ignored. The back stack is popped in every case.
            override fun onDialogButtonClick(action: Action) {
                navController.popBackStack()
                setErrorDialogShowing(false)
            }

            override fun onHelpShiftButtonClick(articalId : Int) {
                // articalId is a string resource id, resolved here to the FAQ identifier Helpshift
                // expects.
                Support.showSingleFAQ(this@MainActivity, this@MainActivity.getString(articalId),AppSession.hsConfig)
            }

            @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
            override fun onDialogButtonClick(openLogin: Boolean, code: ErrorCode?) {
                setErrorDialogShowing(false)
                hideAnyNavBar()
                // A network auth failure retries the mobile login and skips all destination-based
                // navigation.
                if (ErrorCode.AUTH_FAIL_NETWORK == code) {
                    mobileSignInViewModel.mobileLoginRequest()
                } else {
                    currentDestination = navController.currentDestination
                    Logger2.log("current fragment -> %s", currentDestination.toString())
                    when (currentDestination?.id) {
                        R.id.mobileHomeFragment -> {
                            navController.navigate(R.id.action_mobileHomeFragment_to_landingFragment)
                        }
                        R.id.mobilePickerFragment -> {
                            navController.navigate(R.id.action_mobilePickerFragment_to_landingFragment)
                        }
                        R.id.cableHomeFragment -> {
                            // Dashboard data is dropped for every code on cable home. The full
                            // cable cache and the CABLE_LOADED flag are reset only for 401 and
                            // 400.
                            viewModel.dashboardAndBillData.value = null
                            if (code == ErrorCode.HTTP401 ||code == ErrorCode.HTTP400 ) {
                                viewModel.clearAllCableData()
                                viewModel.setLoaded("CABLE_LOADED", false)
                            }
                            // A resource flag chooses between the sign-out page and the landing
                            // screen.
                            if (resources.getBoolean(R.bool.signout_page)) {
                                openSignoutPage()
                            } else {
                                navController.navigate(R.id.action_cableHomeFragment_to_landingFragment)
                            }
                        }
                        R.id.loadingFragment -> {
                            if (openLogin) {
                                openLoginScreen(null, false)
                            } else {
                                // The action is defined on loadingFragment. Navigating with it
                                // from any other destination makes NavController throw, so the
                                // current destination is checked again.
                                if (navController.currentDestination?.id == R.id.loadingFragment) {
                                    navController.navigate(R.id.action_loadingFragment_to_landingFragment)
                                }
                            }
                        }
                        R.id.statusFragment -> {
                            // Any other code leaves the user on the status screen and just
                            // restores the nav bar.
                            if (code == ErrorCode.HTTP401 || code == ErrorCode.HTTP400) {
                                viewModel.dashboardAndBillData.value = null
                                viewModel.clearAllCableData()
                                viewModel.setLoaded("CABLE_LOADED", false)
                                navController.navigate(R.id.action_statusFragment_to_landingFragment)
                            } else {
                                showNavigationBar()
                            }
                        }
                        R.id.accountPickerDialogFragment -> {
                            // Other codes leave the picker open with its data intact.
                            if (code == ErrorCode.HTTP401 || code == ErrorCode.HTTP400) {
                                viewModel.clearAllMobileData()
                                navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
                            }
                        }
                        R.id.landingFragment -> {

                            hideNavigationBar()
                        }
                        R.id.mobileServicesFragment ->{
                            hideNavigationBar()
                            // A null code is reported as GENERIC. The error is pushed into
                            // balanceData instead of navigating away.
                            val errorResponse = ErrorResponse(code ?: ErrorCode.GENERIC)
                            val bill=  viewModel.balanceData
                            bill.value = DataEvent(Resource.error(errorResponse))
                        }
                        else -> {
                            navController.navigateUp()
                            showNavigationBar()
                        }
                    }
                }
            }

            override fun onSecondaryLinkTapped() {
                // no op
            }
        }
        viewModel.fetchProactiveEnrolmentMfa(this)
    }

    /**
     * Kept static, so the activity is passed in explicitly rather than captured.
     */
    companion object {
        /**
         * cable token observer
         */
        private fun cableTokenObserver(mainActivity: MainActivity, event: DataEvent<*>?) {
            // A null event gives a null status, which falls to the no-op branch.
            val resourceData: Resource<*>? = event?.consume() as Resource<*>?
            when (resourceData?.status) {
                Resource.Status.SUCCESS -> {
                    val token: OAuthToken? = resourceData.data as OAuthToken?
                    token?.let { oAuthToken ->
                        mainActivity.refreshDataSources()
                        Logger2.log("Received Token")
                        //oAuthToken.expires_in - seconds to live for this access token
                        val expiresIn = System.currentTimeMillis() + oAuthToken.expires_in!! * 1000
                        // EXPIRED_IN holds an epoch-millisecond deadline, not a duration.
                        mainActivity.getPreferenceUtils().putLong("EXPIRED_IN", expiresIn)
                        mainActivity.getPreferenceUtils().putBoolean("IS_CABLE_AUTH_EXPIRED", false)
                        //cache the token
                        mainActivity.getTokenRepo().saveToken(oAuthToken,false)
                        AnalyticsTracker.instance.logDynatraceAction("cable.signin.success", null)
                        mainActivity.getPreferenceUtils().putString("account_type",   "cable")
                        mainActivity.getPreferenceUtils().putBoolean("ADDED_CABLE_ACCOUNT", true)
                        JalvaDorApp.instance.cableSignInPending = false
                        // Captured before navigating, so the bottom-nav check below tests the
                        // screen that was showing when the token arrived, not the cable home
                        // screen.
                        mainActivity.currentDestination = mainActivity.navController.currentDestination
                        when (mainActivity.currentDestination?.id) {
                            R.id.landingFragment -> {
                                Logger2.log("Navigate to cableHome with deeplink destination: " + mainActivity.getDeepLinkDestination())
                                // The pending deep-link destination is forwarded to cable home
                                // along with the flag true. The same pair is sent from the loading
                                // screen.
                                val action = LandingFragmentDirections.actionLandingFragmentToCableHomeFragment(
                                        mainActivity.getDeepLinkDestination(), true)
                                mainActivity.navController.navigate(action)
                            }
                            // This matches accountPickerFragment, while the action is named after
                            // accountPickerDialogFragment.
                            R.id.accountPickerFragment -> {
                                mainActivity.navController.navigate(R.id.action_accountPickerDialogFragment_to_cableHomeFragment)
                            }
                            R.id.loadingFragment -> {
                                Logger2.log("Navigate to cableHome with deeplink destination: " + mainActivity.getDeepLinkDestination())
                                val action = LoadingFragmentDirections.actionLoadingFragmentToCableHomeFragment(
                                        mainActivity.getDeepLinkDestination(), true)
                                mainActivity.navController.navigate(action)
                            }
                            else -> {
                                //Do nothing
                            }
                        }
                        // The cable bottom nav is made visible for every starting screen except
                        // twoFactorSetupLaunchFragment, even when no navigation happened.
                        if (mainActivity.currentDestination?.id != R.id.twoFactorSetupLaunchFragment) {
                            mainActivity.findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility = View.VISIBLE
                        }
                    }
                }
                Resource.Status.ERROR -> {
                    AnalyticsTracker.instance.logDynatraceAction("cable.signin.error", null)
                    // Only NO_INTERNET gets a dialog, tagged CABLE_TOKEN, and only when an
                    // errorResponse is present. Otherwise nothing is shown.
                    if(resourceData.errorCode() == ErrorCode.NO_INTERNET) {
                        val errorResponse = resourceData.errorResponse
                        errorResponse?.let {
                            val errorDialogFragment = ErrorDialogFragment.newInstance(errorResponse, mainActivity.dialogListener, Action.CABLE_TOKEN)
                            mainActivity.showErrorDialog(errorDialogFragment)
                        }
                    }else {
                        // Every other error requires an errorResponse. The !! throws if it is
                        // null.
                        val errorResponse = resourceData.errorResponse!!
                        mainActivity.cableTokenFail(errorResponse)
                    }
                }
                else -> {
                    //do nothing
                }
            }
        }
    }
}
