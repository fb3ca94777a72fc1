package com.jalvador.converged.ui.mainactivity

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.browser.customtabs.CustomTabsCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.Device
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.evdedex.EvdeDexMessage
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment
import com.jalvador.converged.ui.cablehome.CableHomeFragmentDirections
import com.jalvador.converged.ui.cableloginfail.LoginFailFragment
import com.jalvador.converged.ui.landing.ExpiredLoginDialogFragment
import com.jalvador.converged.ui.landing.LandingFragment
import com.jalvador.converged.ui.landing.MobileInterestedFragment
import com.jalvador.converged.ui.landing.MobileLoginFragment
import com.jalvador.converged.ui.landing.VmCustomTabsServiceConnection
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorFactory
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorView
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorPrimaryPairingFragmentDirections
import com.jalvador.converged.ui.securitylock.SecurityLockManager
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.evdedex.NotificationBadgeUtils
import com.jalvador.converged.views.AccessibleBottomNavigationView
import java.lang.ref.WeakReference
import logging.Logger

class MainActivity : AppCompatActivity(), LandingFragment.LandingFragmentInteractionListener,
	LoginFailFragment.LoginFailFragmentInteractionListener, MobileInterestedFragment.MobileInterestedFragmentInteractionListener,
	AccountPickerDialogFragment.AccountPickerDialogFragmentInteractionListener, MobileLoginFragment.MobileLoginFragmentListener,
	IWebRedirectListener, NavigationBarHost, CableNavBarHost {

	interface DialogListener {
		fun onDialogButtonClick(infoButton: Boolean = false, errorCode: ErrorCode? = null)
		fun onDialogButtonClick(action: Action)
		fun onSecondaryLinkTapped()
		fun onBackPressed()
		fun onHelpShiftButtonClick(faqId: Int)
	}

	private lateinit var vmCustomTabsServiceConnection: VmCustomTabsServiceConnection
	private var customTabsCallback: WeakReference<CustomTabsCallback>? = null
	private var dialogListener: DialogListener? = null

	lateinit var navController: NavController

	lateinit var viewModel: MainActivityViewModel

	private var evdeDexUnreadMessages = listOf<EvdeDexMessage>()

	private fun handleSignIn(uri: Uri, fromResume: Boolean) {
		when {
			// With no token, the user is first moved to the loading screen so the login request
			// runs behind it. Loading and pairing are already the right place, so they only send
			// the request.
			JalvaDorApp.instance.oAuthToken == null -> {
				when (navController.currentDestination?.id) {
					R.id.landingFragment -> {
						navController.navigate(R.id.action_landingFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.accountPickerDialogFragment -> {
						navController.navigate(R.id.action_accountPickerDialogFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.mobileHomeFragment -> {
						navController.navigate(R.id.action_mobileHomeFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.mobilePlanFragment -> {
						navController.navigate(R.id.action_mobilePlanFragment_to_loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
					R.id.loadingFragment -> {
						cableRequestLogin(uri, fromResume)
					}
					R.id.twoFactorPrimaryPairingFragment -> {
						cableRequestLogin(uri, fromResume)
					}
					else -> {
						// If previous destination is null, or is not one of the handled destinations above
						// we treat this as the source as being the loading fragment
						navController.navigate(R.id.loadingFragment)
						cableRequestLogin(uri, fromResume)
					}
				}
			}
			else -> {
				// With a token present, a redirect is acted on only from the pairing screen, as
				// part of the second-factor flow.
				val destinationId = navController.currentDestination?.id
				if (destinationId != null && destinationId == R.id.twoFactorPrimaryPairingFragment) {
					cableRequestLogin(uri, fromResume)
				}
			}
		}
	}

	private fun handleSignOut() {
		// Nothing happens unless the token has already been cleared.
		if (JalvaDorApp.instance.oAuthToken == null) {
			AnalyticsTracker.instance.logDynatraceAction("cable.signout.success", null)
			viewModel.setSignedInFlag(false)
			when (navController.currentDestination?.id) {
				R.id.cableHomeFragment -> {
					navController.navigate(R.id.action_cableHomeFragment_to_landingFragment)
				}
				R.id.mobileHomeFragment -> {
					navController.navigate(R.id.action_mobileHomeFragment_to_landingFragment)
				}
				R.id.securityLockFragment -> {
					navController.navigate(R.id.action_securityLockFragment_to_landingFragment)
				}
				else -> {
					// Every destination not listed uses the account-picker action, so it must be
					// valid from wherever the user is.
					navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
				}
			}
			hideNavigationBar()
		}
	}

	private fun hideAnyNavBar() {
		findViewById<AccessibleBottomNavigationView>(R.id.cableBottomNav).visibility =
			View.GONE
		findViewById<AccessibleBottomNavigationView>(R.id.mobileBottomNav).visibility =
			View.GONE
	}

	private fun initCustomTabs() {
		// The callback is held weakly and handed to the service connection.
		customTabsCallback = WeakReference(object : CustomTabsCallback() {
			override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
				super.onNavigationEvent(navigationEvent, extras)
				setCurrentNavigationEvent(navigationEvent)
				JalvaDorApp.instance
			}
		})

		vmCustomTabsServiceConnection = VmCustomTabsServiceConnection(
			this.applicationContext,
			WeakReference(this),
			customTabsCallback,
		)
	}

	private fun instanceOfBiometricPrompt(fragment: Fragment) {
		BiometricPrompt(fragment,
			SecurityLockManager.executor,
			object : BiometricPrompt.AuthenticationCallback() {
				override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
					super.onAuthenticationError(errorCode, errString)
					// mark the screen as unsecured and clear all data before signing out
					preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", false)
					viewModel.clearAllData()
					handleSignOut()
				}
			}).authenticate(SecurityLockManager.promptInfo)
	}

	// launch fragment
	private fun launchFragment(flowTypeName: String, screenName: String) {
		hideNavigationBar()
		// The navigation action starts from cable home, so this must only be called while cable
		// home is the current destination.
		val action = CableHomeFragmentDirections.actionCableHomeFragmentToTwoFactorSetupLaunchFragment(true, screenName)
		navController.navigate(action)
	}

	private fun makeLoginRequest(uri: Uri, fromResume: Boolean) {
		// Redirects are handled when there is no token, or when a token exists but MFA is not
		// active.
		if (JalvaDorApp.instance.oAuthToken == null || !JalvaDorApp.instance.isMfaEnabled) {
			when {
				// These are substring checks on the whole URI, and "signout" is tested first, so a
				// URI containing both words is treated as a sign-out.
				uri.toString().contains("signout") -> {
					when (navController.currentDestination?.id) {
						R.id.accountPickerDialogFragment -> {
							navController.navigate(R.id.action_accountPickerDialogFragment_to_landingFragment)
						}
						R.id.loadingFragment -> {
							navController.navigate(R.id.action_loadingFragment_to_landingFragment)
						}
						else -> {
							navController.navigate(R.id.action_cableHomeFragment_to_landingFragment)
						}
					}
					hideAnyNavBar()
				}
				uri.toString().contains("trustmfa") -> {
					openLoginScreen(null, true)
				}
				else -> {
					// Only the landing and pairing screens act on the returned code; on any other
					// destination the redirect is ignored.
					when (navController.currentDestination?.id) {
						R.id.landingFragment -> {
							navController.navigate(R.id.action_landingFragment_to_loadingFragment)
							hideAnyNavBar()
							viewModel.setAccountType("cable")
							// Without a "code" query parameter no request is sent and the screen
							// stays on loading. The log records only whether a code arrived, never
							// its value.
							val resUsername = uri.getQueryParameter("code")
							Logger.i("Cable username received: ${resUsername != null}")
							JalvaDorApp.instance
							if (resUsername != null) {
								JalvaDorApp.instance.crashReportingEnabled = true
								viewModel.cableLoginRequest(getLoginHttpHeaders(), getLoginOAuthParams(resUsername),
									getLoginUrl(fromResume), fromResume)
							}
						}
						R.id.twoFactorPrimaryPairingFragment -> {
							val resUsername = uri.getQueryParameter("code")
							Logger.i("TF Cable username received: ${resUsername != null}")
							JalvaDorApp.instance
							if (resUsername != null) {
								JalvaDorApp.instance.crashReportingEnabled = true
								viewModel.cableLoginRequest(getLoginHttpHeaders(), getLoginOAuthParams(resUsername),
									getLoginUrl(fromResume), fromResume)
							}
						}
					}
				}
			}
		}
	}

	private val evdeDexObserver = Observer<List<EvdeDexMessage>> { messages ->
		evdeDexUnreadMessages = messages
		// The badge shows the message count, for example three messages give "3", and only once an
		// account type is stored. An empty list clears both the in-app and launcher badges.
		if (messages.isNotEmpty()) {
			if (preferenceUtils.getString("account_type") != null) {
				addBadge(messages.size.toString())
			}
		} else {
			removeBadges()
			NotificationBadgeUtils.clearAndroidBadge(applicationContext)
		}
	}

	private val mfaDevicesObserver = Observer<Resource<List<Device>>> { devices ->
		if (devices?.status == Resource.Status.SUCCESS) {
			val deviceList = devices.data
			var isPhone = false
			var nonPrimaryDeviceType: String? = null
			var hasAndroidPrimary = false

			// A primary SMS, Email or Voice device marks the user as phone-paired and records its
			// type; if several match, the last one in the list wins. An Android primary is tracked
			// separately.
			deviceList?.forEach {
				if (it.deviceType == "SMS" || it.deviceType == "Email" || it.deviceType == "Voice") {
					if (it.deviceRole == "primary") {
						isPhone = true
						nonPrimaryDeviceType = it.deviceType
					}
				}
				if (it.deviceRole == "primary" && it.deviceType == "Android") {
					hasAndroidPrimary = true
				}
			}

			// The device list is acted on only while the pairing screen is current; on any other
			// destination it is ignored.
			when (navController.currentDestination?.id) {
				R.id.twoFactorPrimaryPairingFragment -> {

					if (isPhone) {
						val action = TwoFactorPrimaryPairingFragmentDirections.actionTwoFactorPrimaryPairingFragmentToTwoFactorSetupConfirmFragment()
						navController.navigate(action)
					} else {
						// In this branch nonPrimaryDeviceType is always null, because it is only
						// set together with isPhone.
						val action = TwoFactorPrimaryPairingFragmentDirections.actionTwoFactorPrimaryPairingFragmentToTwoFactorSetupPrimarySuccessFragment(hasAndroidPrimary, nonPrimaryDeviceType)
						navController.navigate(action)
					}

				}
			}
		}
	}

	private fun mobileAuthFail(response: ErrorResponse) {
		viewModel.clearAllMobileData()
		viewModel.setAccountType("none")
		AnalyticsTracker.instance.logDynatraceAction("mobile.signin.error", null)
		val errorViewModel: AuthenticationErrorView = AuthenticationErrorFactory.getErrorViewModel(response)
		// dialogListener must be set before this runs, or the !! throws.
		showErrorDialog(AuthenticationErrorDialogFragment.newInstance(errorViewModel, dialogListener!!))
	}

	private fun mobileLoginExpired(errorCode: ErrorCode?) {
		viewModel.clearAllMobileData()
		viewModel.setAccountType("none")
		showErrorDialog(ExpiredLoginDialogFragment.newInstance(dialogListener!!, false, errorCode?.str))
	}

	companion object
}
