package com.jalvador.converged.ui.mainactivity

import android.content.Context
import android.graphics.Rect
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.misc.CarrierInfo
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.landing.ExpiredLoginDialogFragment
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.VmCustomTabsServiceConnection
import com.jalvador.converged.ui.loading.LoadingFragmentDirections
import com.jalvador.converged.ui.mfa.InfoDialogFragment
import com.jalvador.converged.ui.mobilehome.WrongNumberDialogFragment
import com.jalvador.converged.ui.securitylock.SecurityLockManager
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.NetworkUtil
import com.jalvador.converged.views.AccessibleBottomNavigationView
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(),
                     LandingFragment.LandingFragmentInteractionListener,
                     LoginFailFragment.LoginFailFragmentInteractionListener,
                     MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
                     AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener,
                     MobileLoginFragment.MobileLoginFragmentListener,
                     IWebRedirectListener,
                     NavigationBarHost,
                     CableNavBarHost {

    private lateinit var viewModel: MainActivityViewModel

    private lateinit var navController: NavController

    private var navHostFrame: FrameLayout? = null

    private var dialogListener: DialogListener? = null

    private var vmCustomTabsServiceConnection: VmCustomTabsServiceConnection? = null

    private var gestureDetector: GestureDetectorCompat? = null

    private var isErrorDialogShowing = false

    interface DialogListener {
        fun onDialogButtonClick(action: Action)
        fun onDialogButtonClick(isSuccessful: Boolean = false,
                                code: ErrorCode? = null)
        fun onSecondaryLinkTapped()
        fun onHelpShiftButtonClick(index: Int)
        fun onBackPressed()
    }

    private fun navigateToLandingFragmentWithDestinationArgument(destination: String? = null) {
        val navigationAction =
            LoadingFragmentDirections.actionLoadingFragmentToLandingFragment(destination)
        navController.navigate(navigationAction)
    }

    /**
     * The mobile bar is made visible and bound to the NavController before navigating, so its
     * selected item follows the new destination.
     */
    private fun navigateToMobileScreenViaHomeScreen(destination: String?) {
        savePrefAccountType()
        switchToMobileNavBar()
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).setupWithNavController(navController)
        val navigationAction =
            LoadingFragmentDirections.actionLoadingFragmentToMobileHomeFragment(destination, true)
        navController.navigate(navigationAction)
    }

    /**
     * A null response shows nothing.
     */
    private fun noInternetError(response: ErrorResponse?) {
        response?.let {
            val dialog = ErrorDialogFragment.Factory.newInstance(response,
                dialogListener, Action.CABLE_TOKEN)
            showErrorDialog(dialog)
        }
    }

    private fun removeBadges() {
        val navigationView = bottomNavigation
        if (navigationView != null) {
            // Assumes the first child of the bottom bar is its menu view and that every child of
            // that is an item view. Otherwise the casts throw ClassCastException.
            val bottomNavMenuView = navigationView.getChildAt(0) as BottomNavigationMenuView
            for (i in 0 until bottomNavMenuView.childCount) {
                val iconView = bottomNavMenuView.getChildAt(i) as BottomNavigationItemView
                // the badge sits at child index 2 of each item view
                iconView.removeView(iconView.getChildAt(2))
            }
        }
    }

    /**
     * The bills item is hidden rather than removed, so its menu id stays valid.
     */
    private fun removeBillIcon() {
        val cableBillsFragment = findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)
                .menu.findItem(R.id.cableBillsFragment)
        cableBillsFragment?.isVisible = false
        removeBadges()
    }

    /**
     * clear() must come first, because inflateMenu appends to what is already there. The bar is
     * then rebound to the NavController so the new items track destinations. Badges are stripped
     * again for the rebuilt items.
     */
    private fun replaceBottomNavigationMenu(@MenuRes menuResId: Int) {
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).menu.clear()
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).inflateMenu(menuResId)
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).setupWithNavController(navController)
        removeBadges()
    }

    private fun observeNativeBilling(activity: MainActivity,
                                     isNativeBillingEnabled: Boolean) {
        if (isNativeBillingEnabled) {
            activity.navController.navigate(R.id.cableBillsFragment, null, null)
        } else {
            activity.navController.navigate(R.id.billsFragment, null, null)
        }
    }

    /**
     * When rescheduling is off, the app returns to the cable home screen and the orders page opens
     * externally.
     */
    private fun observeRescheduleEnabled(activity: MainActivity,
                                         isRescheduleEnabled: Boolean) {
        if (isRescheduleEnabled) {
            activity.navController.navigate(R.id.orderAppointmentListFragment, null, null)
        } else {
            activity.navController.navigate(R.id.cableHomeFragment, null, null)
            activity.openWebpage(activity.getString(R.string.orders_url))
        }
    }

    /**
     * A detected root shows a one-button notice. Otherwise a two-button warning is shown. These
     * calls bypass showErrorDialog, so isErrorDialogShowing does not gate them.
     */
    private fun observeRootDetection(activity: MainActivity,
                                     isRootDetectionEnabledAndDetected: Boolean) {
        if (isRootDetectionEnabledAndDetected) {
            val dialog = InfoDialogFragment.Factory.newInstance(activity.rootDialogListener,
                InfoDialogFragment.Type.ONE_BUTTON_ONE_PARAGRAPH,
                R.string.sorry,
                R.string.dialog_sorry_first_paragraph, null, isRootDetectionEnabledAndDetected)
            activity.supportFragmentManager?.let {
                dialog.show(it, "ErrorDialog")
            }
        } else {
            activity.supportFragmentManager?.let {
                InfoDialogFragment.Factory.newInstance(activity.rootDialogListener,
                    InfoDialogFragment.Type.TWO_BUTTON_TWO_PARAGRAPHs,
                    R.string.warning,
                    R.string.dialog_warning_first_paragraph,
                    R.string.dialog_warning_second_paragraph,
                    isRootDetectionEnabledAndDetected).show(it, "ErrorDialog")
            }
        }
    }

    /**
     * The loading dialog stays up from before the refresh starts until after it finishes.
     */
    private fun refreshDataSources() {
        lifecycleScope.launch {
            showLoadingDialogQueuing(true)
            // wait for the app-wide data source refresh to finish
            JalvaDorApp.instance.refreshDataSources().H()
            showLoadingDialogQueuing(false)
        }
    }

    private fun savePrefAccountType() {
        preferenceUtils.putString("account_type", "mobile")
    }

    private fun saveSIMNetworkDetails() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkOperator = telephonyManager.networkOperator
        val simOperator = telephonyManager.simOperator
        val networkOperatorName = telephonyManager.networkOperatorName
        val simOperatorName = telephonyManager.simOperatorName
        // Argument order is network operator, network name, SIM operator, SIM name.
        val carrierInfo = CarrierInfo(networkOperator, networkOperatorName, simOperator, simOperatorName)
        // fixed carrier details when running on an emulator
        JalvaDorApp.instance.carrierInfo = if (NetworkUtil.isEmulator()) {
            CarrierInfo("23433", "ExampleNet", "23433", "ExampleNet")
        } else {
            carrierInfo
        }
    }

    /**
     * At most one error dialog is shown through here. Any call made while the flag is set is
     * dropped, and the flag is set before show().
     */
    private fun showErrorDialog(dialog: DialogFragment) {
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            dialog.show(supportFragmentManager, "ErrorDialog")
        }
    }

    private fun switchToMobileNavBar() {
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility = View.GONE
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).visibility = View.VISIBLE
    }

    private fun updateBottomNavHelpIcon(showHelpJourney: Boolean) {
        listOf(
            findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav),
            findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
        ).forEach { bottomNav ->
            val menu = bottomNav.menu

            fun addHelpItem(itemId: Int) {
                // Reuses the group of the first existing item so the new entry sits with the
                // others. This throws NoSuchElementException if the menu has no items.
                val groupId = menu.children.firstNotNullOf { it.groupId }
                // Order 1000 puts the help item after items with lower order values.
                menu.add(groupId, itemId, 1000, R.string.help)
                    .setIcon(R.drawable.ic_help_inactive)
            }

            val helpFragmentItem = menu.findItem(R.id.helpFragment)
            val helpJourneyItem = menu.findItem(R.id.helpJourney)
            val itemToRemove = if (showHelpJourney) helpFragmentItem else helpJourneyItem
            itemToRemove?.let { menu.removeItem(it.itemId) }
            val itemToShow = if (showHelpJourney) helpJourneyItem else helpFragmentItem
            // stop as soon as a menu already holds the wanted help item
            if (itemToShow != null) return
            addHelpItem(if (showHelpJourney) R.id.helpJourney else R.id.helpFragment)
        }
    }

    private fun wrongNumberError() {
        viewModel.clearAllMobileData()
        viewModel.setAccountType("none")
        // `!!` throws if dialogListener has not been set. The other error dialogs here accept a
        // null listener.
        showErrorDialog(WrongNumberDialogFragment.Factory.newInstance(dialogListener!!))
    }

    /**
     * The prompt is raised only once per requireUserSecurityPassword request, because the flag is
     * cleared before the prompt. If the lock is on but the device is no longer secure, the lock
     * preference is switched off and an error is shown instead.
     */
    fun checkSecurityLockIsRequired(fragment: Fragment) {
        val isSecurityLockSecured = preferenceUtils.getBoolean("IS_SECURITY_LOCK_SECURED")
        if (isSecurityLockSecured && viewModel.requireUserSecurityPassword &&
            SecurityLockManager.isDeviceSecure()) {
            viewModel.requireUserSecurityPassword = false
            instanceOfBiometricPrompt(fragment)
        }
        if (isSecurityLockSecured && !SecurityLockManager.isDeviceSecure()) {
            preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", false)
            showSecurityLockErrorDialog()
        }
    }

    fun disableCurrentNavigationBarMenuItem(menuItemId: Int) {
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = false
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = false
    }

    /**
     * Every item in both bars is disabled, whichever bar is currently visible.
     */
    fun disableNavigationBar() {
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                menu.getItem(i).isEnabled = false
            }
        }
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                menu.getItem(i).isEnabled = false
            }
        }
    }

    /**
     * Touches inside the nav host frame's bounds are also given to the gesture detector. Every
     * event still reaches super, so the detector only observes and never consumes.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        navHostFrame?.let { frame ->
            val rect = Rect(frame.left, frame.top, frame.right, frame.bottom)
            if (event != null && rect.contains(event.x.toInt(), event.y.toInt())) {
                gestureDetector?.onTouchEvent(event)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Custom tabs are set up lazily on first use. If setup leaves the connection null, nothing
     * opens.
     */
    override fun displayDealsSite() {
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }
        vmCustomTabsServiceConnection?.createCustomTab(getString(R.string.mobile_deals_url))
    }

    /**
     * Only the data for the expired account type is cleared. The account type is then reset to
     * null before the dialog appears.
     */
    fun displayExpiredLoginError(isCable: Boolean) {
        if (isCable) {
            viewModel.clearAllCableData()
        } else {
            viewModel.clearAllMobileData()
        }
        viewModel.accountTypeLiveData.value = null
        showErrorDialog(ExpiredLoginDialogFragment.Factory.newInstance(dialogListener, isCable))
    }

    fun enableCurrentNavigationBarMenuItem(menuItemId: Int) {
        findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = true
        findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav)?.menu
            ?.findItem(menuItemId)?.isEnabled = true
    }
}
