package com.jalvador.converged.ui.mainactivity

import android.view.WindowManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.base.BaseActivity
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.contactus.VMEvdedexFragmentDirections
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.util.IWebRedirectListener

class MainActivity : BaseActivity(),
        LandingFragment.LandingFragmentInteractionListener,
        LoginFailFragment.LoginFailFragmentInteractionListener,
        MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
        AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener,
        MobileLoginFragment.MobileLoginFragmentListener,
        IWebRedirectListener, NavigationBarHost,
        CableNavBarHost {

    /**
     * This is refreshed from the nav controller at the start of every back press.
     */
    private var currentDestination: NavDestination? = null
    lateinit var navController: NavController
    lateinit var viewModel: MainActivityViewModel

    // Handles the back press: works out which screen is showing and where navigation should go next.
    private fun determineNavigateUp(): Boolean {
        currentDestination = navController.currentDestination

        // Only these two destinations make back do nothing: the function still returns true, so
        // the press is consumed without navigating. Every other id, listed or not, goes on to the
        // handling below.
        val shouldNavigate = when (currentDestination?.id) {
            R.id.cableHomeFragment,
            R.id.statusFragment,
            R.id.mobileHomeFragment,
            R.id.mobilePlanFragment,
            R.id.helpFragment,
            R.id.moreFragment,
            R.id.billsFragment,
            R.id.spendControlsFragment -> true
            R.id.twoFactorSetupSecondarySuccessFragment,
            R.id.landingFragment -> false
            else -> true
        }

        if (shouldNavigate) {
            // The spend cap screen brings the navigation bar back, then falls through to the cases
            // below, where its press is popped by the default branch.
            when (currentDestination?.id) {
                R.id.spendCapFragment -> {
                    showNavigationBar()
                }
            }

            // Each case here redirects only when the current back-stack entry's destination label
            // is exactly "LoadingFragment". Otherwise it falls through to the next when. Renaming
            // that label silently disables these redirects.
            when (currentDestination?.id) {
                R.id.orderAppointmentListFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_orderAppointmentListFragment_to_cableHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                R.id.deviceHelpFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_deviceHelpFragment_to_mobileHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                R.id.tvDiagnosticStep1Fragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_tvDiagnosticStep1Fragment_to_cableHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                R.id.bbDiagnosticStep1Fragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        navController.navigate(
                                R.id.action_bbDiagnosticStep1Fragment_to_cableHomeFragment,
                                null,
                                null)
                        return true
                    }
                }
                R.id.evdeDexFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        // Which home screen to return to depends on the cable sign-in state;
                        // anything else goes to the mobile home.
                        if (viewModel.isCableSignedIn()) {
                            navController.navigate(
                                    VMEvdedexFragmentDirections.actionEvdeDexFragmentToCableHomeFragment())
                        } else {
                            navController.navigate(
                                    VMEvdedexFragmentDirections.actionEvdeDexFragmentToMobileHomeFragment())
                        }

                        return true
                    }
                }
                R.id.spendControlsFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapMobileBottomNavigationBar(R.id.mobileHomeFragment)
                        return true
                    }
                }
                R.id.mobilePlanFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapMobileBottomNavigationBar(R.id.mobileHomeFragment)
                        return true
                    }
                }
                R.id.statusFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapCableBottomNavigationBar(R.id.cableHomeFragment)
                        return true
                    }
                }
                R.id.billsFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        tapCableBottomNavigationBar(R.id.cableHomeFragment)
                        return true
                    }
                }
                R.id.fmcFaqFragment -> {
                    if (navController.currentBackStackEntry?.destination?.label == "LoadingFragment") {
                        if (viewModel.isCableSignedIn()) {
                            navController.navigate(
                                    R.id.action_fmcFaqFragment_to_cableHomeFragment,
                                    null,
                                    null)
                        } else {
                            navController.navigate(
                                    R.id.action_fmcFaqFragment_to_mobileHomeFragment,
                                    null,
                                    null)
                        }

                        return true
                    }
                }
            }

            // Cases that neither return nor pop end at the final return true, so the press is
            // still consumed.
            when (currentDestination?.id) {
                R.id.buyAddonPurchasedFragment -> {
                    // With inclusive set to false, the allowance screen stays on the stack and
                    // becomes visible.
                    navController.popBackStack(R.id.allowanceFragment, false)
                }
                R.id.addonNoCreditDialog -> {
                    navController.popBackStack(R.id.allowanceFragment, false)
                }
                R.id.diagnosticResultsFragment -> {
                    //navigate back to diagnosticProblemFragment when it is on the back stack
                    if (navController.backStack.any { it.destination?.label == "DiagnosticProblemFragment" }) {
                        navController.popBackStack(R.id.diagnosticProblemFragment, false)
                    } else {
                        navController.navigate(
                                R.id.action_diagnosticResultsFragment_to_cableHomeFragment,
                                null,
                                null)
                    }
                }
                R.id.cableHomeFragment,
                R.id.mobileHomeFragment -> {
                    // Home screens end the app instead of popping back to whatever sits below
                    // them.
                    handleAppExit()
                }

                R.id.twoFactorSecondaryStartFragment -> {
                    // This navigates forward to cable home rather than popping back through the
                    // two-factor setup screens.
                    navController.navigate(R.id.cableHomeFragment, null, null)
                    return true
                }
                R.id.twoFactorOtpFragment -> {
                    // This returns to the secondary start screen, keeping it on the stack.
                    navController.popBackStack(R.id.twoFactorSecondaryStartFragment, false)
                    // FLAG_SECURE blocks screenshots and screen capture of the window, so clearing
                    // it here lets the following screens be captured again.
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    return true
                }

                R.id.billingPreferencesFragment -> {
                    // This skips the nav controller and uses the activity's own back handling for
                    // this screen.
                    super.onBackPressed()
                    return true
                }
                else -> {
                    // popBackStack returns false when nothing is left to pop. In that case the
                    // activity's default back handling runs, which can close the activity.
                    if (!navController.popBackStack()) {
                        super.onBackPressed()
                    }
                    return true
                }
            }
        }
        // Every path through this function returns true.
        return true
    }

}
