package com.jalvador.converged.ui.mainactivity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.VmCustomTabsServiceConnection
import com.jalvador.converged.ui.securitylock.SecurityLockErrorDialogFragment
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.views.AccessibleBottomNavigationView
import logging.Logger2
import syvania.DeviceDetails
import syvania.PingID.PIDActionStatus
import syvania.PingID.PIDActionType
import syvania.PingID.PIDErrorDomain

// This file is an excerpt of the MainActivity class. It covers the security lock dialog,
// bottom navigation helpers, custom tab opening, and the nested listener, enum and gesture types.
// Members of the class used here but declared elsewhere in it:
//   private fun handleSignOut()
//   private fun initCustomTabs()
//   private fun removeBadges()
//   fun openTestConsole()
//   fun hideControlsIcon()
//   fun hideServicesIcon()
//   fun removeMobileBillIcon()
//   fun showPayGControlsIcon()
//   fun showMobileBillIcon()
//   fun showLoadingDialogQueuing(show: Boolean)
class MainActivity :
    AppCompatActivity(),
    LandingFragment.LandingFragmentInteractionListener,
    LoginFailFragment.LoginFailFragmentInteractionListener,
    MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
    AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener,
    MobileLoginFragment.MobileLoginFragmentListener, IWebRedirectListener,
    NavigationBarHost, CableNavBarHost {

    private lateinit var viewModel: MainActivityViewModel

    private var vmCustomTabsServiceConnection: VmCustomTabsServiceConnection? = null

    private val appPromptDelay = Runnable {
        viewModel.getUtils().handleAppPrompt()
    }

    private val interactionHandler: Handler = Handler(Looper.getMainLooper())

    fun showSecurityLockErrorDialog() {
        SecurityLockErrorDialogFragment {
            // Stored data is cleared before sign-out starts.
            viewModel.clearAllData()
            handleSignOut()
        }.show(supportFragmentManager, "SecurityLockErrorDialogFragment")
    }

    enum class FragmentsWithAccessFromHome(val id: Int) {
        ALLOWANCE_FRAGMENT(R.id.allowanceFragment),
        SECURITY_LOCK_FRAGMENT(R.id.securityLockFragment),
        CABLE_PACKAGE_DETAILS_FRAGMENT(R.id.cablePackageDetailsFragment),
        WEB_VIEW_FRAGMENT(R.id.webviewFragment),
        MFA_SECONDARY_START_FRAGMENT(R.id.twoFactorSecondaryStartFragment),
    }

    /**
     * Adds the services tab to the mobile bottom nav if it is not already there.
     */
    fun showServicesIcon() {
        // Checking for the item first keeps repeated calls from adding a second services tab.
        // Badges are removed only when a tab was actually added.
        if (findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
                .menu.findItem(R.id.mobileServicesFragment) == null
        ) {
            findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav)
                .menu
                .add(0, R.id.mobileServicesFragment, 2, getString(R.string.tab_services))
                .setIcon(R.drawable.ic_services)
            removeBadges()
        }
    }

    /**
     * Will stop the interaction handler timer if it is running
     */
    fun stopInteractionTimer() {
        // This cancels a pending app prompt. It has no effect if none is queued.
        interactionHandler.removeCallbacks(appPromptDelay)
    }

    fun tapCableBottomNavigationBar(id: Int) {
        // The lookup is nullable because the current layout may not contain the cable bar; the
        // call is then a no-op. Setting selectedItemId runs the same selection handling as a user
        // tap.
        val bottomNavigationView: AccessibleBottomNavigationView? =
            findViewById(R.id.cableBottomNav)

        bottomNavigationView?.apply {
            selectedItemId = id
        }
    }

    fun tapMobileBottomNavigationBar(id: Int) {
        // The lookup is nullable because the current layout may not contain the mobile bar; the
        // call is then a no-op. Setting selectedItemId runs the same selection handling as a user
        // tap.
        val bottomNavigationView: AccessibleBottomNavigationView? =
            findViewById(R.id.mobileBottomNav)

        bottomNavigationView?.apply {
            selectedItemId = id
        }
    }

    override fun updateCableNavBarMenu() {
        viewModel.updateBottomNavBar()
    }


    //Mobile Flow methods


    fun updateMobileBottomNavBar(balance: Balance) {
        // The order of branches matters. A VMB balance takes the first branch whatever its tariff
        // type. The PAYG branch is reached only for non-VMB balances whose tariffType equals
        // MATariffType.Payg.type.
        when {
            balance.isVMB() -> {
                hideControlsIcon()
                hideServicesIcon()
                removeMobileBillIcon()
            }
            balance.tariffType == MATariffType.Payg.type -> {
                removeMobileBillIcon()
                showPayGControlsIcon()
            }
            else -> {
                showMobileBillIcon()
                showServicesIcon()
            }
        }
    }


    /**
     * The block runs synchronously between the show and hide calls, so only work finished inside
     * it is covered. If the block throws, the hide call is never reached.
     */
    fun withLoadingDialog(block: () -> Unit) {
        showLoadingDialogQueuing(true)
        block()
        showLoadingDialogQueuing(false)
    }

    override fun openWebpage(@StringRes urlRef: Int) {
        // The custom tabs connection is created lazily on first use. If it is still null after
        // initialisation, the safe call below opens nothing and reports nothing.
        if (vmCustomTabsServiceConnection == null) {
            initCustomTabs()
        }

        vmCustomTabsServiceConnection?.createCustomTab(getString(urlRef))
    }

    override fun onHelpLinkTapped() {}

    companion object

    interface DialogListener {
        fun onDialogButtonClick(action: Action)
        fun onDialogButtonClick(isRestartUpdate: Boolean = false, errorMessageCode: ErrorCode? = null)
        fun onHelpShiftButtonClick(helpShiftIntent: Int)
        fun onBackPressed()
        fun onSecondaryLinkTapped()
    }

    interface PingSdkListener {
        fun onServicePayloadReceivedWithStatusDone()
        fun onPairingOptionsRequired(pairingOptions: List<String>, deviceDetails: DeviceDetails)
        fun onPairingCompleted(
            pidActionStatus: PIDActionStatus,
            pidErrorDomain: PIDErrorDomain
        )

        fun onAuthenticationCompleted(
            pidActionStatus: PIDActionStatus,
            pidActionType: PIDActionType,
            pidErrorDomain: PIDErrorDomain
        )

        fun onLogsSentToServer(pidActionStatus: PIDActionStatus, message: String)
    }

    /**
     * A double tap copies the device ID to the clipboard and then opens the test console.
     */
    inner class DoubleTapGestureListener: GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            Logger2.log("onDoubleTap")
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData? = ClipData.newPlainText("Device ID", viewModel.deviceId)
            if (clip != null) {
                clipboard.setPrimaryClip(clip)
            }

            openTestConsole()

            // The result of super is returned, which is false for SimpleOnGestureListener, so the
            // event is not marked as consumed.
            return super.onDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            Logger2.log("onDoubleTapEvent")
            return super.onDoubleTapEvent(e)
        }

    }

}
