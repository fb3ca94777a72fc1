package com.jalvador.converged.ui.mainactivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsService
import androidx.lifecycle.asFlow
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.manageuser.GetUserRequestOrigin
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.apprating.CableRatingManager
import com.jalvador.converged.ui.apprating.MobileRatingManager
import com.jalvador.converged.ui.cablehome.CableHomeFragmentDirections
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.landing.ExpiredLoginDialogFragment
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.mobilehome.ServiceSuspendedDialogFragment
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.views.AccessibleBottomNavigationView
import flags.DynamicFlagsStore
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.Logger
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import syvania.PIDUserSelectionObject
import syvania.PingID
import app.converged.api.OAuthSessionStore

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

    companion object

    private var dialogListener: DialogListener? = null

    private val preferenceUtils: IPreferenceUtils by inject()
    private var currentDestination: NavDestination? = null
    private val remoteConfigHelper: RemoteConfigHelper by inject()

    private val tokenRepo: OAuthSessionStore by inject()
    private val dynamicFlagsDataStore: DynamicFlagsStore by inject()

    lateinit var viewModel: MainActivityViewModel
    lateinit var navController: NavController

    interface DialogListener {
        fun onDialogButtonClick(action: Action)
        fun onBackPressed()
        fun onDialogButtonClick(addWebView: Boolean = false, errorCode: ErrorCode? = null)
        fun onSecondaryLinkTapped()
        fun onHelpShiftButtonClick(meta_warning_match: Int)

    }

    private fun errorObserver(resource: Resource<*>) {
        showLoadingDialog(false)
        if (resource.isError()) {
            // RATING LOGIC INTEGRATION
            CableRatingManager.getInstance()?.errorSeen()
            MobileRatingManager.getInstance()?.errorSeen()
            Logger.errorFormat("Main Activity Error Observer. ErrorCode -> %s", resource.errorCode().toString())
            when (resource.errorCode()) {
                ErrorCode.AUTHPLATFORM_ENTER_AUTNTICATION_SCENARIO -> {
                    mobileLoginExpired(resource.errorCode())
                }

                // USER AUTH ERROR
                ErrorCode.FAILED_TO_AUTHORIZE -> {
                    mobileAuthFail(resource.errorResponse!!)
                }

                ErrorCode.ACCOUNT_LOCKED -> {
                    mobileAuthFail(resource.errorResponse!!)
                }

                // WRONG MOBILE NUMBER
                ErrorCode.INVALID_OAUTH_TOKEN -> {
                    wrongNumberError()
                }

                // CHECK INTERNET STATUS
                ErrorCode.UNKNOWN_NETWORK_ERROR -> {
                    noInternetError(resource.errorResponse)
                }

                // ACCESS REVOKED- SERVICE SUSPENDED
                ErrorCode.ACCESS_REVOKED -> {
                    viewModel.clearAllMobileData()
                    viewModel.setAccountType("none")
                    showErrorDialog(ServiceSuspendedDialogFragment.newInstance(dialogListener))
                }

                ErrorCode.HEADER_MISSING_PARAM -> {
                    handle401Error(resource)
                }

                ErrorCode.HEADER_INVALID_PARAM -> {
                    handle401Error(resource)
                }
                else -> {
                    showErrorDialog(
                        ServerErrorDialogFragment.newInstance(
                            resource.errorResponse,
                            dialogListener
                        )
                    )
                }
            }
        }
    }

    fun flowFlagsAndState(): Flow<Pair<Boolean, MainActivityUiState>> {
        return dynamicFlagsDataStore.getValue<Boolean>("help_fp_enabled")
            .combine(viewModel.uiState.asFlow()) { flagHelpFP, state ->
                flagHelpFP to state
            }.distinctUntilChanged()
    }

    private fun handle401Error(resource: Resource<*>) {
        if (resource.isMobile) {
            viewModel.clearAllMobileData()
        } else {
            viewModel.clearAllCableData()
        }
        viewModel.accountTypeLiveData.value = null
        showErrorDialog(
            ExpiredLoginDialogFragment.newInstance(
                dialogListener,
                !resource.isMobile,
                resource.errorCode()?.str
            )
        )
    }

    @SuppressLint("RestrictedApi")
    private fun getHelpMenuView(): BottomNavigationItemView? {
        val bottomNavigationView = getBottomNavigation()
        var helpIndex = 3 // defaulting to 3 though it should be found
        bottomNavigationView?.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                if (menuItem.title == getString(R.string.help)) {
                    helpIndex = i
                }
            }
        }
        return bottomNavigationView?.let { navigationView ->
            val bottomNavigationMenuView = navigationView.getChildAt(0) as BottomNavigationMenuView
            bottomNavigationMenuView.getChildAt(helpIndex) as BottomNavigationItemView
        }
    }

    private fun getBottomNavigation(): BottomNavigationView? {
        if (findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility == View.VISIBLE) {
            return findViewById(R.id.cableBottomNav)
        } else if (findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).visibility == View.VISIBLE) {
            return findViewById(R.id.mobileBottomNav)
        }
        return null
    }

    // WEB LOGIN FLOW
    private fun getOAuthToken(intent: Intent) {
        val uri = intent.data
        uri?.let {
            Logger.debug("Received intent -> $it")
            when {
                // MFA FLOW
                uri.toString() == getString(R.string.mfa_schema) -> {
                    if (navController.currentDestination?.id?.equals(R.id.cableHomeFragment) == true) {
                        JalvaDorApp.instance.adobeBlocked = true
                        navController.navigate(R.id.action_cableHomeFragment_to_twoFactorSecondaryStartFragment, null)
                    }
                    if (navController.currentDestination?.id?.equals(R.id.loadingFragment) == true) {
                        JalvaDorApp.instance.adobeBlocked = true
                        navController.navigate(R.id.action_loadingFragment_to_twoFactorSecondaryStartFragment, null)
                    }
                }

                // CABLE LOGIN FLOW
                uri.toString().contains(getString(R.string.cable_schema)) -> {
                    makeLoginRequest(uri, true)
                }

                uri.toString().contains("myvmapp") -> {
                    makeLoginRequest(uri, false)
                }

                // CABLE LOGIN FLOW - error cases
                uri.toString().contains("/authenticationwebflow/.*Error.action".toRegex()) -> {
                    // display known error screen
                    Logger.debug("Display authenticationwebflow error screen")
                    showErrorDialog(CableSignInErrorDialogFragment.newInstance(dialogListener!!))
                    hideAnyNavBar()
                }

                uri.toString().contains("/500error.html".toRegex()) -> {
                    // display known error screen
                    Logger.debug("Display 500 error screen")
                    showErrorDialog(CableSignInErrorDialogFragment.newInstance(dialogListener!!))
                    hideAnyNavBar()
                }

                // Other or unknown case
                else ->
                    Logger.warn("Unexpected url received: $it")
            }

        }
        // clear deep link intent
        intent.data = null
    }

    private fun getUserObserver(getUserData: GetUserHolder?) {
        if (getUserData !== null) {
            val mfaGetUserResponse = getUserData.mfaGetUserResponse
            if (mfaGetUserResponse != null) {
                // this is mfa get user response part
                val user = mfaGetUserResponse.user
                if (user != null) {
                    if (getUserData.getUserRequestOrigin == GetUserRequestOrigin.CableHomeFragment) {
                        val vmMFAPreference = user.vmMFAPreference
                        vmMFAPreference?.let {
                            val reminderDateStr = it.vmMFAReminderDate

                            if (reminderDateStr == null) {
                                val action =
                                    CableHomeFragmentDirections.actionCableHomeFragmentToTwoFactorSetupLaunchFragment(
                                        true,
                                        JalvaDorApp.instance.userId
                                    )
                                navController.navigate(action)
                            } else {
                                val dateNow = LocalDate.now()
                                val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                                val reminderDate = LocalDate.from(formatter.parse(reminderDateStr))
                                Logger.debug("date now: $dateNow reminder date: $reminderDate")

                                if (!dateNow.isAfter(reminderDate) && it.vmMFAStatus != "true" && viewModel.proactiveEnrolmentMfaData.value == true) {
                                    val action =
                                        CableHomeFragmentDirections.actionCableHomeFragmentToTwoFactorSetupLaunchFragment(
                                            true,
                                            JalvaDorApp.instance.userId
                                        )
                                    navController.navigate(action)
                                }
                            }
                        }
                    } else {
                        val trustLevel =
                            if (getUserData.trustLevel == PingID.PIDTrustLevel.PIDTrustLevelPrimary.getName()) {
                                PingID.PIDTrustLevel.PIDTrustLevelPrimary
                            } else {
                                PingID.PIDTrustLevel.PIDTrustLevelTrusted
                            }

                        PIDUserSelectionObject().apply {
                            pidActionType = PingID.PIDActionType.PIDActionTypeApprove
                            pidTrustLevel = trustLevel
                        }.let {
                            PingID.getInstance().setUserSelection(it)
                        }
                    }
                }
            }
        }
    }

    enum class FragmentsWithAccessFromHome(val id: Int) {
        ALLOWANCE_FRAGMENT(R.id.allowanceFragment),
        SECURITY_LOCK_FRAGMENT(R.id.securityLockFragment),
        CABLE_PACKAGE_DETAILS_FRAGMENT(R.id.cablePackageDetailsFragment),
        WEB_VIEW_FRAGMENT(R.id.webviewFragment),
        MFA_SECONDARY_START_FRAGMENT(R.id.twoFactorSecondaryStartFragment),
    }

    private fun handleAppExit() {
        val handleExitThis = FragmentsWithAccessFromHome.values().any {
            it.id == currentDestination?.id
        }
        if (!handleExitThis) {
            when (navController.currentDestination?.id) {
                R.id.cableHomeFragment -> checkCount()
                R.id.mobileHomeFragment -> checkCount()
                else -> null
            }
        }
    }

    private fun handleBrowserDeeplink(intent: Intent) {
        JalvaDorApp.instance.launchCount = 0
        val url = intent.data.toString()
        // Testing if opening in webview
        val isWebview = intent.extras?.getBoolean("use_webview") ?: false
        val title = intent.extras?.getString("title") ?: ""
        if (isWebview) {
            val args = Bundle()
            args.putString("title", title)
            args.putString("url", url)
            navController.navigate(R.id.webviewFragment, args)
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun getCustomTabsPackage(): String {
        val context: Context = this
        val pm: PackageManager = context.packageManager
        // Get default VIEW intent handler.
        val activityIntent: Intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(ApiRequestHeaders.getLoginUrl())
        )


        var defaultViewHandlerPackageName: String? = null
        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null && info.preferredOrder == 0) {
                defaultViewHandlerPackageName = info.activityInfo.packageName
            }
            Logger.debug("Custom tabs package: ${info.activityInfo.packageName}, ${info.preferredOrder}")
        }
        return defaultViewHandlerPackageName ?: "com.android.chrome"
    }

}
