package com.jalvador.converged.ui.bills.cable

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import java.util.Locale

/**
 * Code to handle a click on one of the tappable links in the error dialog.
 *
 * @param link defines which link was pressed
 */
internal suspend fun BillsFragment.cableLinkTapped(link: Int) {
    // Reset for every link value, including one that matches no branch.
    isStatusErrorDialogDisplaying = false

    // Link values are string resource IDs. An ID not listed here only resets the flag.
    when (link) {
        R.string.go_to_home -> {
            (activity as? MainActivity)?.navigateToFragmentOnBottomNavBar(
                false,
                R.id.cableHomeFragment
            )
        }
        R.string.signin_to_mobile -> {
            val env = "prod".lowercase(Locale.ROOT)
            if (env in listOf("stubs", "dev") ||
                env.contains("sit")
            ) { // Launch the mobile picker in the stubs, dev and sit environments
                (activity as? MainActivity)?.hideNavigationBar()
                navController.navigate(BillsFragmentDirections.actionBillsFragmentToMobilePickerFragment())
            } else {
                (activity as? MainActivity)?.navigateFromBillsFragmentToMobileHomeFragment()
            }
        }
        R.string.go_to_mobile -> {
            // postValue delivers later on the main thread, so observers may receive "mobile" after
            // navigation has begun.
            mainViewModel.accountTypeLiveData.postValue("mobile")
            navController.navigate(BillsFragmentDirections.actionBillsFragmentToMobileHomeFragment())
        }
    }
}
