/*
 * Handles a tapped link in the cable status error dialog; the link's text resource id picks a
 * navigation away from the status screen. Signing in to mobile opens either the mobile picker or
 * MainActivity's route to mobile home. Going to mobile records the account type first, and going
 * home selects the cable home tab.
 */
package com.jalvador.converged.ui.status

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity

internal suspend fun StatusFragment.handleStatusErrorCableLink(textId: Int) {
  // Cleared before the when, so the flag resets even when textId matches no case.
  isStatusErrorDialogDisplaying = false
  when (textId) {
    // stubs, dev and sit builds go through the mobile picker
    R.string.signin_to_mobile -> if ("prod".lowercase() in
        listOf("stubs", "dev") || "prod"
        .lowercase().contains("sit")) {
      (activity as? MainActivity)?.hideNavigationBar()
      navController.navigate(StatusFragmentDirections.actionStatusFragmentToMobilePickerFragment())
    } else {
      (activity as? MainActivity)?.navigateFromStatusFragmentToMobileHomeFragment()
    }
    R.string.go_to_mobile -> {
      // postValue delivers on the main thread later, so observers may see it after navigate runs.
      mainViewModel.accountTypeLiveData.postValue("mobile")
      navController.navigate(StatusFragmentDirections.actionStatusFragmentToMobileHomeFragment())
    }
    R.string.go_to_home -> {
      (activity as? MainActivity)?.navigateToFragmentOnBottomNavBar(false, R.id.cableHomeFragment)
    }
  }
}
