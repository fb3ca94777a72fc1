/*
 * Shows a two-factor setup screen that restates the notification choice. The user can go back,
 * open the system notification settings for this app, or decline, which opens a
 * TwoFactorLocationDialogFragment. The nav controller is looked up in onViewCreated, and the back
 * button handler depends on it. Opening settings picks the intent form by API level, and any
 * failure is sent to the analytics tracker so the app does not crash.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import kotlinx.android.synthetic.main.fragment_two_factor_setup_restate_notifications.*
import analytics.events.AnalyticsTracker

class TwoFactorSetupRestateNotificationsFragment : Fragment() {

    /**
     * This is set in onViewCreated. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_two_factor_setup_restate_notifications,
            container, false)
    }

    override fun onResume() {
        super.onResume()
        NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is looked up from the inflated root view, so it can only run once onCreateView has
        // returned a view.
        navController = Navigation.findNavController(restateNotificationsScreen)

        backButton.setOnClickListener {
            navController.navigateUp()
        }

        tfSettingsButton.setOnClickListener {
            navigateToSettings()
        }

        tfNoButton.setOnClickListener {
            val pushNotificationDialog = TwoFactorLocationDialogFragment.newInstance(dialogListener)
            // fragmentManager is null when the fragment is detached, and then the dialog is not
            // shown. The tag lets the manager find the dialog later.
            fragmentManager?.let { manager ->
                pushNotificationDialog.show(manager, "PUSHNOTIFICATIONDIALOG")
            }
        }

        // The click is consumed without any further action
        howDoButton.setOnClickListener { }
    }

    private fun navigateToSettings() {
        try {
            val intent = Intent()
            // On API 26 (O) and above, the platform constants add the package and a channel id.
            // Below that, the literal action and the "app_package"/"app_uid" extras are used
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, JalvaDorApp.instance.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "vm_channel_01")
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", JalvaDorApp.instance.packageName)
                intent.putExtra("app_uid", JalvaDorApp.instance.applicationInfo.uid)
            }
            startActivity(intent)
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }
    }

    /**
     * This property is set when the fragment is constructed, before onViewCreated, so the listener
     * is non-null by the time the decline button is clicked.
     */
    private val dialogListener = object :
        TwoFactorLocationDialogFragment.DialogListener {
        override fun onDialogPrimaryButtonClick() {
            // noop
        }
    }

}
