/*
 * Handles links from the token error dialog the same way as the status error handler. Here
 * navigation uses cable home actions, and there is no go-home case.
 */
package com.jalvador.converged.ui.status

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.cablehome.CableHomeFragmentDirections
import com.jalvador.converged.ui.mainactivity.MainActivity

internal suspend fun StatusFragment.handleTokenErrorCableLink(textId: Int) {
  // Reset first, so an unmatched textId only clears the flag.
  isStatusErrorDialogDisplaying = false
  when (textId) {
    // stubs, dev and sit builds go through the mobile picker
    R.string.signin_to_mobile -> if ("prod".lowercase() in
        listOf("stubs", "dev") || "prod"
        .lowercase().contains("sit")) {
      (activity as? MainActivity)?.hideNavigationBar()
      // These actions start at cable home, so navigate throws IllegalArgumentException unless the
      // current destination defines them.
      navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToMobilePickerFragment())
    } else {
      (activity as? MainActivity)?.navigateFromCableHomeFragmentToMobileHomeFragment()
    }
    R.string.go_to_mobile -> {
      mainViewModel.accountTypeLiveData.postValue("mobile")
      navController.navigate(CableHomeFragmentDirections.actionCableHomeFragmentToMobileHomeFragment())
    }
  }
}
