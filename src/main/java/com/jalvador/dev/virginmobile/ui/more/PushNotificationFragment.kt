/*
 * Shows the push messaging setting screen, where the user turns messaging on or off or opens the
 * system notification settings. When the view is created, the stored "PUSH_NOTIFICATIONS_ON" flag
 * sets the switch, the colour of the help text and whether the bottom layout shows. Listeners are
 * attached only when the host is a MainActivity. Switching on applies the on state at once.
 * Switching off first opens a two-button dialog: confirm applies the off state, and cancel flips
 * the switch back. Both states end in setMessagingEnabled, which writes the flag and registers or
 * unregisters.
 */
package com.jalvador.dev.virginmobile.ui.more

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.google.firebase.iid.FirebaseInstanceId
import com.evdedex.messaging.sdk.api.EvdeDex
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.ModuleResources.ViewIds
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.databinding.FragmentPushNotificationsBinding
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMAlertDialogType
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.ui.common.AlertDialogFragment
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.PreferenceStore
import com.jalvador.dev.virginmobile.util.messaging.ChatNotificationManager
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PushNotificationFragment: Fragment() {

    /**
     * Assigned in onCreateView; any use before that throws because the property is lateinit.
     */
    private lateinit var binding : FragmentPushNotificationsBinding
    /**
     * Tag under which the switch-off confirmation dialog is shown on the activity's support
     * fragment manager.
     */
    private val dialogTag = "switchoffnotifications"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layoutView = DataBindingUtil.inflate<FragmentPushNotificationsBinding>(inflater, R.layout.fragment_push_notifications, container, false)
        binding = layoutView

        (layoutView.root).let {
            ViewCompat.setElevation(it, MAViewElevation.SecondLayer.getValue())
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context, nothing below runs, so the screen stays unstyled and has no
        // listeners.
        val ctx = context ?: return
        // Holds the settings button and is visible only while messaging is on.
        val bottomLayout = binding.bottom
        val purpleColor: Int = ContextCompat.getColor(ctx, R.color.vm_purple)

        with(binding.titleBar) {
            titleBarContainer.setBackgroundColor(purpleColor)
            setTitle(ctx.getString(R.string.more_push_notifications))
            binding.headerLayout.headerIcon.setColorFilter(purpleColor)

            // Uses the navController property, which looks up the controller again on each access.
            backButton.setOnClickListener { navController.navigateUp() }
        }

        val messagingOn = PreferenceStore.getBoolean("PUSH_NOTIFICATIONS_ON")
        with(binding.top) {
            // The switch is set here before its listener is attached below, so restoring the saved
            // state does not trigger registration.
            with(findViewById<SwitchCompat>(ViewIds.messaging_switch)) {
                isChecked = messagingOn
            }
            with(findViewById<VMTextView>(ViewIds.help_on_text)) {
                if (messagingOn) {
                    bottomLayout.visibility = View.VISIBLE
                    setStyles(arrayListOf<VMStyle>(VMStyle.Body(ctx.getString(R.string.help_messaging_on)).withTextColour(R.color.vm_green)))
                }
                else {
                    bottomLayout.visibility = View.GONE
                    setStyles(arrayListOf<VMStyle>(VMStyle.Body(ctx.getString(R.string.help_messaging_off)).withTextColour(R.color.vm_grey_666)))
                }
            }
        }

        // If the host is not a MainActivity, the stored state is still shown, but the switch and
        // button do nothing.
        val onActivity = ctx as? MainActivity ?: return
        with(binding.top) {
            with(findViewById<SwitchCompat>(ViewIds.messaging_switch)) {
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        with(binding.top.findViewById<VMTextView>(ViewIds.help_on_text)) {
                            showMessagingOn(bottomLayout, this, onActivity)
                        }
                    }
                    else {
                        // The switch itself is passed so that cancelling the dialog can flip it
                        // back.
                        showMessagingOffConfirm(this, bottomLayout,
                            binding.top.findViewById<VMTextView>(ViewIds.help_on_text), onActivity)
                    }
                }
            }
        }
        with(bottomLayout) {
            with(findViewById<VMButton>(ViewIds.goto_device_settings)) {
                setOnClickListener { launchNotificationSettings(onActivity) }
            }
        }
    }

    private fun showMessagingOn(bv: View, mtv: VMTextView, ctx: MainActivity) {
        bv.visibility = View.VISIBLE
        with(mtv) {
            val msg = ctx.getString(R.string.help_messaging_on)
            setStyles(arrayListOf<VMStyle>(VMStyle.Body(msg).withTextColour(R.color.vm_green)))
        }
        setMessagingEnabled(true)
    }

    private fun showMessagingOffConfirm(sc: SwitchCompat, bv: View, mtv: VMTextView, ctx: MainActivity) {
        // The host's layout inflater and support fragment manager are needed to build and show the
        // dialog; if the fragment is detached, no dialog appears.
        val host = context as? MainActivity ?: return
        val dialog = AlertDialogFragment()
        val saveButton: VMButton = AlertDialogFactory.createPrimaryButton(host.layoutInflater, host.getString(R.string.help_messaging_switch_off))
        val cancelButton: VMButton = AlertDialogFactory.createSecondaryButton(host.layoutInflater, host.getString(R.string.cancel))

        // Only this button writes the off state, so the preference stays on until the user
        // confirms.
        saveButton.setOnClickListener {
            showMessagingOff(bv, mtv, ctx)
            dialog.close()
        }
        cancelButton.setOnClickListener {
            // toggle() fires the switch listener again with checked true, so the on path reruns,
            // storing true and registering again.
            sc.toggle()
            dialog.close()
        }

        val title: VMStyle = VMStyle.MainTitle(host.getString(R.string.help_messaging_confirm_title))
        val content = arrayListOf<VMStyle>(VMStyle.Body(host.getString(R.string.help_messaging_confirm_text)))
        dialog.setDialogType(VMAlertDialogType.DoubleButton(title, content, saveButton, cancelButton))
        dialog.show(host.supportFragmentManager, dialogTag)
    }

    private fun showMessagingOff(bv: View, mtv: VMTextView, ctx: MainActivity) {
        bv.visibility = View.GONE
        with(mtv) {
            val msg = ctx.getString(R.string.help_messaging_off)
            setStyles(arrayListOf<VMStyle>(VMStyle.Body(msg).withTextColour(R.color.vm_grey_666)))
        }
        setMessagingEnabled(false)
    }

    /**
     * Does nothing, and writes no preference, when the fragment has no context. On enable it
     * stores true and registers using the app's package name. On disable it stores false and
     * unregisters from EvdeDex with the brand and app ids from resources.
     */
    private fun setMessagingEnabled(enabled: Boolean) {
        val ctx = context ?: return
        if (enabled) {
            PreferenceStore.putBoolean("PUSH_NOTIFICATIONS_ON", true)
            val packageName = VirginMobileApp.app.packageName
            ChatNotificationManager.register(ctx, packageName)
        }
        else {
            PreferenceStore.putBoolean("PUSH_NOTIFICATIONS_ON", false)
            EvdeDex.unregisterLPPusher(ctx.getString(R.string.evdedex_brand_id), ctx.getString(R.string.evdedex_app_id))
            // The launched block runs in GlobalScope, so it is not cancelled when the fragment's
            // view or the fragment goes away.
            GlobalScope.launch {
                FirebaseInstanceId.a().d()
            }
        }
    }

    // Opens the system notification settings for this app, using the intent each API level supports.
    private fun launchNotificationSettings(ctx: MainActivity) {
        val intent = Intent()
        // The first matching branch wins. For example, API 26 uses the platform constants, API 21
        // to 25 use the literal action with package and uid extras, and older versions open the
        // app details screen by package URI.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", ctx.packageName)
                intent.putExtra("app_uid", ctx.applicationInfo.uid)
            }
            else -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + ctx.packageName)
            }
        }
        ctx.startActivity(intent)
    }

    val navController: NavController
        get() = findNavController()

    /**
     * Adds nothing beyond the superclass call.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
