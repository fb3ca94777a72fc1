/*
 * Routes a tapped link on the cable home screen by its string resource id. The go-to-mobile text
 * sets the account type to mobile and navigates to mobile home, the sign-in text goes through the
 * activity or to a mobile picker, and other ids do nothing.
 */
package com.jalvador.converged.ui.cablehome

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import logging.Logger

fun onCableLinkTapped(fragment: CableHomeFragment, textId: Int) {
    with(fragment) {
        // Cleared before the branch, so it is false even for ids that do nothing.
        isStatusErrorDialogDisplaying = false
        val destination = navController.currentDestination
        Logger.log("current screen: ${destination?.id}")
        when (textId) {
            R.string.go_to_mobile -> {
                mainViewModel.setAccountType("mobile")
                navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToMobileHomeFragment())
            }
            R.string.signin_to_mobile -> {
                // Stub, dev and SIT builds pick the mobile account first
                val albAndStubEnabled =
                    listOf("stubs", "dev").contains(
                        "prod".lowercase()
                    )
                            || "prod".lowercase().contains("sit")

                if (!albAndStubEnabled) {
                    (activity as? MainActivity)?.navigateFromCableHomeFragmentToMobileHomeFragment()
                } else {
                    val mainActivity = activity as? MainActivity
                    mainActivity?.hideNavigationBar()
                    navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToMobilePickerFragment())
                }
            }
            else -> {}
        }
    }
}
