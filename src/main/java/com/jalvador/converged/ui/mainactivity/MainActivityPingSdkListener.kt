/*
 * Acts on PingID SDK callbacks for the main activity. A first-time pairing success refreshes the
 * device list through the activity's view model, and a pairing-options request picks a trust level
 * and fetches the user. A finished service payload moves the two-factor flow from primary pairing
 * to its confirmation screen. The log-upload and pairing-options callbacks are posted with
 * runOnUiThread, while the others act on the calling thread.
 */
package com.jalvador.converged.ui.mainactivity

import android.widget.Toast
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.cable.manageuser.GetUserRequestOrigin
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorPrimaryPairingFragmentDirections
import logging.Logger
import syvania.DeviceDetails
import syvania.PingID
import syvania.PingID.PIDActionStatus
import syvania.PingID.PIDActionType
import syvania.PingID.PIDErrorDomain

/**
 * Listener for PingID sdk events.  These events are relayed from the ping SDK and acted upon in the main activity.
 * It is the SDK's events listener too, which JalvaDorApp relays to.
 */
class MainActivityPingSdkListener(private val activity: MainActivity): MainActivity.PingSdkListener, PingID.PingIdSdkEvents {
    /**
     * Authentication results are only logged; nothing else reacts to them here.
     */
    override fun onAuthenticationCompleted(
        status: PIDActionStatus?,
        type: PIDActionType?,
        domain: PIDErrorDomain?
    ) {
        Logger.debug("onAuthenticationCompleted: $status $type $domain")
    }

    override fun onLogsSentToServer(status: PIDActionStatus?, s: String?) {
        activity.runOnUiThread {
            // Shows the SDK's status and the returned identifier as a long Toast.
            Toast.makeText(
                activity.applicationContext,
                "status: $status id: $s",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onPairingCompleted(status: PIDActionStatus?, domain: PIDErrorDomain?) {
        // Only SUCCESS reloads devices; RE_PAIR_SUCCESS and FAILURE are only logged, and any other
        // or null status is ignored.
        when (status) {
            PIDActionStatus.SUCCESS -> {
                // Endpoints come from the activity's base context, and the account and OAuth app
                // ids come from string resources.
                activity.viewModel.fetchDevices(
                    ApiRequestHeaders.getServiceEndpoints(activity.baseContext),
                    activity.getString(R.string.sdk_account_id),
                    activity.getString(R.string.oauth_app_id)
                )
            }

            PIDActionStatus.RE_PAIR_SUCCESS -> {
                Logger.debug("Primary pairing re-pair success")
            }

            PIDActionStatus.FAILURE -> {
                Logger.error("Primary pairing failure")
            }

            else -> Unit
        }
    }

    override fun onPairingOptionsRequired(
        list: MutableList<String>?,
        details: DeviceDetails?
    ) {
        activity.runOnUiThread {
            Logger.debug("availableTrustLevels: $list deviceDetails: $details")
            // Primary is chosen whenever the offered list contains its name, and Trusted
            // otherwise. For example, a list holding both names yields Primary, while a null list
            // or one holding only Trusted yields Trusted.
            val trustLevel =
                if (list?.contains(PingID.PIDTrustLevel.PIDTrustLevelPrimary.getName()) == true) {
                    PingID.PIDTrustLevel.PIDTrustLevelPrimary.getName()
                } else {
                    PingID.PIDTrustLevel.PIDTrustLevelTrusted.getName()
                }
            // The chosen trust level name is stored as the app's pendingSessionId before the user
            // lookup starts.
            JalvaDorApp.instance.pendingSessionId = trustLevel
            // The user fetch is skipped when the application context or the app's account id is
            // null.
            activity.applicationContext?.let { context ->
                JalvaDorApp.instance.accountId?.let { accountId ->
                    activity.viewModel.getUser(
                        ApiRequestHeaders.getServiceEndpoints(context),
                        trustLevel,
                        GetUserRequestOrigin.MainActivity,
                        accountId
                    )
                }
            }
        }
    }

    override fun onServicePayloadReceivedWithStatusDone() {
        val navController = activity.navController
        // Navigation runs only while the primary pairing screen is current, so a payload arriving
        // on any other destination is ignored.
        if (navController.currentDestination?.id == R.id.twoFactorPrimaryPairingFragment) {
            navController.navigate(
                TwoFactorPrimaryPairingFragmentDirections.actionTwoFactorPrimaryPairingFragmentToTwoFactorSetupConfirmFragment()
            )
        }
    }
}
