/*
 * Handles a link tapped on the cable home screen, chosen by string resource id. "Go to mobile"
 * sets the account type to mobile and navigates to mobile home. "Sign in to mobile" either asks
 * MainActivity to navigate to mobile home, or hides the navigation bar and opens the mobile
 * picker.
 */
package com.jalvador.converged.ui.cablehome

import androidx.annotation.StringRes
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import java.util.Locale
import logging.Logger

fun handleCableLinkTapped(fragment: CableHomeFragment, @StringRes destinationResId: Int) {
    // The status error flag is cleared and the current destination is logged for every id,
    // including ids that no branch handles.
    fragment.isStatusErrorDialogDisplaying = false
    val currentNavigationFragment = fragment.navController.currentDestination
    Logger.log("current screen: ${currentNavigationFragment?.label}")
    when(destinationResId) {
        R.string.go_to_mobile ->
        {
            fragment.mainViewModel.setAccountType("mobile")
            val action = CableHomeFragmentDirections.actionCableHomeFragmentToMobileHomeFragment()
            fragment.navController.navigate(action)
        }
        R.string.signin_to_mobile ->
        {
            // The first test compares the literal "prod" with "stubs" and "dev", so it is false,
            // and the branch taken rests on xj.o_2.u. If the activity is not a MainActivity, the
            // safe casts make that branch do nothing.
            if(!((listOf("stubs", "dev").contains("prod".toLowerCase(Locale.ROOT)))||
                xj.o_2.u("prod".toLowerCase(Locale.ROOT), "sit", false, 2))
            ) (fragment.activity as? MainActivity)?.navigateFromCableHomeFragmentToMobileHomeFragment()
            else
            {
                (fragment.activity as? MainActivity)?.hideNavigationBar()
                val action = CableHomeFragmentDirections.actionCableHomeFragmentToMobilePickerFragment()
                fragment.navController.navigate(action)
            }
        }
        else -> null
    }
}
