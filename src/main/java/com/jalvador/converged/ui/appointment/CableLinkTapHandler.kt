/*
 * Handles a tap on one of two clickable texts of the appointment screen, picking a mobile
 * destination by the string resource id that was tapped.
 */
package com.jalvador.converged.ui.appointment

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.cablehome.CableHomeFragmentDirections
import com.jalvador.converged.ui.mainactivity.MainActivity
import java.util.Locale

suspend fun handleCableLinkTap(fragment: SelectAppointmentFragment, clickableTextId: Int) {
    // The error-dialog flag is cleared on every call, before the id is checked, so an unmatched id
    // still resets it.
    fragment.isStatusErrorDialogDisplaying = false

    when (clickableTextId) {
        R.string.signin_to_mobile -> {
            // dev, stubs and sit environments open the mobile picker
            if ("prod".toLowerCase(Locale.ROOT) in listOf("dev", "stubs") ||
                    "prod".toLowerCase(Locale.ROOT).contains("sit")) {
                (fragment.activity as? MainActivity)?.hideNavigationBar()
                fragment.navController.navigate(
                        CableHomeFragmentDirections.actionCableHomeFragmentToMobilePickerFragment())
            } else {
                (fragment.activity as? MainActivity)?.navigateFromCableHomeFragmentToMobileHomeFragment()
            }
        }
        R.string.go_to_mobile -> {
            // postValue hands the value to the main thread later, so observers may see the mobile
            // account type only after navigate has run.
            fragment.mainViewModel.accountTypeLiveData.postValue("mobile")
            fragment.navController.navigate(
                    SelectAppointmentFragmentDirections.actionSelectAppointmentFragmentToMobileHomeFragment())
        }
    }
}
