package com.jalvador.converged.ui.mainactivity

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragmentDirections
import com.jalvador.converged.ui.bills.mobile.MobileBillsFragmentDirections
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.MobileLoginFragmentDirections
import com.jalvador.converged.ui.landing.MobileLoginPickerFragmentDirections
import com.jalvador.converged.ui.loading.LoadingFragmentDirections
import com.jalvador.converged.ui.mobilehome.MobileHomeFragmentDirections
import com.jalvador.converged.ui.plan.MobilePlanFragment
import com.jalvador.converged.ui.plan.MobilePlanFragmentDirections
import com.jalvador.converged.ui.services.MobileServicesFragmentDirections
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.views.AccessibleBottomNavigationView
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import logging.Logger2
import navui.bindNavController

class MainActivity :
    AppCompatActivity(),
    LandingFragment.LandingFragmentInteractionListener,
    LoginFailFragment.LoginFailFragmentInteractionListener,
    MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
    AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener,
    MobileLoginFragment.MobileLoginFragmentListener,
    IWebRedirectListener,
    NavigationBarHost,
    CableNavBarHost {

    private lateinit var navController: NavController
    private lateinit var viewModel: MainActivityViewModel

    /**
     * Set by navigateToCableScreen and passed as the destination argument when navigating to
     * mobile home from the login or picker screens.
     */
    private var deepLinkDestination: String? = null

    companion object

    private val mobileOAuthLoginObserver = Observer<DataEvent<Resource<MobileTokenResponse>>> { event ->
        val resource = event.consume()
        if (resource != null) {
            when (resource.status) {
                Resource.Status.SUCCESS -> {
                    // Data sources are refreshed on every success, before any branch on the MSISDN
                    // count.
                    refreshDataSources()

                    val mobileTokenResponse = resource.data

                    Logger2.d("MobileAuth Success")

                    // The plain let (not ?.let) passes a null msisdn list through, so
                    // isNullOrEmpty below treats a missing list the same as an empty one and sends
                    // the user to the account picker.
                    mobileTokenResponse?.msisdn.let {
                        when {
                            it.isNullOrEmpty() -> {
                                    val currentDestinationId = navController.currentDestination?.id
                                    when {
                                        currentDestinationId == R.id.mobileLoginFragment -> {
                                            navController.navigate (
                                                MobileLoginFragmentDirections
                                                    .actionMobileLoginFragmentToAccountPickerDialogFragment(isMobileOAuth = true)
                                            )
                                        }
                                        currentDestinationId == R.id.mobileServicesFragment -> {
                                            navController.navigate (
                                                MobileServicesFragmentDirections
                                                    .actionMobileServicesFragmentToAccountPickerDialogFragment(isMobileOAuth = true)
                                            )
                                        }
                                        else -> {
                                            Logger2.w("Unexpected destination - ${navController.currentDestination?.displayName} - to navigate to Account picker screen")
                                        }
                                    }
                            }
                            // Exactly one MSISDN: it is stored and the account type is set to
                            // "mobile". This branch performs no navigation itself.
                            it.count() == 1 -> {
                                // Single account: store its MSISDN and set the account type
                                mobileTokenResponse?.msisdn?.get(0)?.let { it1 ->
                                    viewModel.setMobileOAuthMsisdn(
                                        it1
                                    )
                                }
                                viewModel.setAccountType("mobile")
                            }
                            else -> {
                                // More than one MSISDN: the user must choose one on the mobile
                                // login picker, reached through the action that matches the
                                // current destination.
                                Logger2.d("Mobile auth success - " +
                                        "move from ${navController.currentDestination?.displayName} to Mobile login picker screen")
                                val currentDestinationId = navController.currentDestination?.id
                                when {
                                    currentDestinationId == R.id.mobileHomeFragment -> {
                                        navController.navigate (
                                            MobileHomeFragmentDirections
                                                .actionMobileHomeFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobileLoginFragment -> {
                                        navController.navigate (
                                            MobileLoginFragmentDirections
                                                .actionMobileLoginFragmentToMobileLoginPickerFragment(
                                                    getDeepLinkDestination()
                                                )
                                        )
                                    }
                                    currentDestinationId == R.id.accountPickerDialogFragment -> {
                                        navController.navigate (
                                            AccountPickerDialogFragmentDirections
                                                .actionAccountPickerDialogFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobileBillsFragment -> {
                                        navController.navigate (
                                            MobileBillsFragmentDirections
                                                .actionMobileBillsFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobileServicesFragment -> {
                                        navController.navigate (
                                            MobileServicesFragmentDirections
                                                .actionMobileServicesFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    currentDestinationId == R.id.mobilePlanFragment -> {
                                        navController.navigate (
                                            MobilePlanFragmentDirections
                                                .actionMobilePlanFragmentToMobileLoginPickerFragment()
                                        )
                                    }
                                    // Already on the picker, so the user goes on to mobile home
                                    // and the pending deep link destination is carried over.
                                    currentDestinationId == R.id.mobileLoginPickerFragment -> {
                                        navController.navigate(
                                            MobileLoginPickerFragmentDirections
                                                .actionMobileLoginPickerFragmentToMobileHomeFragment(
                                                    getDeepLinkDestination()
                                                )
                                        )
                                    }
                                    else -> {
                                        Logger2.w("Unexpected destination - ${navController.currentDestination?.displayName} - " +
                                                "to navigate to Mobile login picker screen")
                                        // Fallback navigates by destination id instead of an
                                        // action, so it does not depend on the current destination
                                        // having a matching action.
                                        navController.navigate(R.id.mobileLoginPickerFragment)
                                    }
                                }
                            }
                        }
                    }
                }
                Resource.Status.ERROR -> {
                    // Logged on every OAuth error, whatever the error code.
                    AnalyticsTracker.logEvent("mobile.ecare.signin.error", null)
                    val errorCode = resource.errorCode()

                    Logger2.d("MobileAuth Fail: ${errorCode?.str}")
                }
                else -> { }
            }
        }
    }

    private val mobileLoginObserver = Observer<Resource<MobileAuthData>> { resource ->
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                // The auth data is stored app-wide before the account type and refresh calls.
                JalvaDorApp.instance.mobileAuthData = resource.data
                viewModel.setAccountType("mobile")
                refreshDataSources()

                when {
                    // The first true flag wins, so the order of these checks decides which action
                    // is taken. Each action id must be reachable from the current destination, or
                    // NavController.navigate throws IllegalArgumentException.
                    JalvaDorApp.instance.sessionActive -> {
                        navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
                    }
                    JalvaDorApp.instance.pushEnabled -> navController.navigate(R.id.action_statusFragment_to_mobileHomeFragment)
                    JalvaDorApp.instance.notificationShown -> navController.navigate(R.id.action_cableHomeFragment_to_mobileHomeFragment)
                    JalvaDorApp.instance.authInProgress -> navController.navigate(R.id.action_billsFragment_to_mobileHomeFragment)
                    // The deep link is read again for the action arguments. The true flag asks the
                    // mobile home fragment to treat the login as fresh.
                    getDeepLinkDestination() != null -> {
                        val direction = LoadingFragmentDirections
                            .actionLoadingFragmentToMobileHomeFragment(
                                getDeepLinkDestination(), true
                            )
                        navController.navigate(direction)
                    }
                    else -> {
                        // mobilePlanFragment has its own action to mobile home. Every other
                        // destination uses the mobile login action with the deep link.
                        if (navController.currentDestination?.id == R.id.mobilePlanFragment) {
                            navController.navigate(
                                R.id
                                    .action_mobilePlanFragment_to_mobileHomeFragment
                            )
                        } else {
                            val direction =
                                MobileLoginFragmentDirections
                                    .actionMobileLoginFragmentToMobileHomeFragment(
                                        getDeepLinkDestination(), true
                                    )
                            navController.navigate(direction)
                        }
                    }
                }
            }
            Resource.Status.ERROR -> {
                AnalyticsTracker.logEvent("error:mobile.tokenfail", null)

                val errorResponse = resource.errorResponse
                // Only a NO_INTERNET error is shown to the user. Other errors just log the
                // analytics event.
                if (errorResponse != null && errorResponse.errorCode == ErrorCode.NO_INTERNET) {
                    noInternetError(errorResponse)
                }
            }
            else -> {
                // Loading, no action required, only handles Error and Success scenarios.
            }
        }
    }

    private fun mobileRequestLogin(uri: Uri) {
        this.hideAnyNavBar()
        // The OAuth "code" query parameter is read here. Without it no login request is sent, but
        // the nav bar stays hidden.
        val username = uri.getQueryParameter("code")

        // Logs only whether the code was present, never its value.
        Logger2.d("Cable username received: ${username != null}")

        if (username != null) {
            viewModel.mobileOAuthLoginRequest(
                getLoginHttpHeaders(),
                getMobileOAuthParams(username),
                getMobileOAuthLoginUrl()
            )
        }
    }

    private fun navigateToCableScreen(deepLinkDestination: String?) {
        // With a token, the deep link is kept for navigateToHomeScreen and the account type
        // switches to "cable". Without one, the user goes to the landing screen with "cableHome"
        // as the destination.
        if (viewModel.token != null) {
            this.deepLinkDestination = deepLinkDestination
            viewModel.setAccountType("cable")
        } else {
            navigateToLandingFragmentWithDestinationArgument("cableHome")
        }
    }

    private fun navigateToHomeScreen() {
        // The account type is saved and the mobile bar is bound before any navigation, so the
        // bottom nav follows the destination chosen below.
        savePrefAccountType()
        switchToMobileNavBar()
        val navView = findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        navView.bindNavController(navController)

        // Destinations not listed here cause no navigation.
        when (navController.currentDestination?.id) {
            R.id.loadingFragment -> {
                navController.navigate(R.id.action_loadingFragment_to_mobileHomeFragment)
            }
            R.id.accountPickerDialogFragment -> {
                navController.navigate(R.id.action_accountPickerDialogFragment_to_mobileHomeFragment)
            }
            R.id.cableHomeFragment -> {
                navController.navigate(R.id.action_cableHomeFragment_to_mobileHomeFragment)
            }
            R.id.mobileLoginFragment -> {
                val direction = MobileLoginFragmentDirections.actionMobileLoginFragmentToMobileHomeFragment(
                    deepLinkDestination, true)
                navController.navigate(direction)
            }
            R.id.mobileLoginPickerFragment -> {
                val direction = MobileLoginPickerFragmentDirections.actionMobileLoginPickerFragmentToMobileHomeFragment(
                    deepLinkDestination, true)
                navController.navigate(direction)
            }
            R.id.mobileHomeFragment -> {
                // Already on mobile home, so the balance is refreshed only for eCare logins with
                // the SIM-to-eCare flag set.
                if (viewModel.isEcareAuthentication() && viewModel.isSimToEcareFlagSet()) {
                    viewModel.getBalance(ApiRequestHeaders.getMobileEndpoints(this))
                }
            }
            R.id.mobilePlanFragment -> {
                val navHostFragment =
                    supportFragmentManager.primaryNavigationFragment
                val fragment = navHostFragment?.childFragmentManager?.primaryNavigationFragment
                (fragment as MobilePlanFragment).returnToFragmentMobileAccountTypeConfirmed()
            }
            // The mobile bar was shown above, so it is hidden again for content cards.
            R.id.contentCardsFragment -> {
                this.hideNavigationBar()
            }
        }
    }
}
