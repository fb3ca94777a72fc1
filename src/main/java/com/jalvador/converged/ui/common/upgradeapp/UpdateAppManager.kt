/*
 * Decides from remote-config parameters whether this build is older than the required minimum and,
 * if so, shows a full-screen dialog that links to the Google Play listing. checkLatestAppVersion
 * fetches on an IO coroutine. setUpdateAppParameters makes the decision on the main dispatcher,
 * and setUpDialog and showDialog fill and display the single Dialog built in init. The outcome is
 * reported through the optional Callback.
 */
package com.jalvador.converged.ui.common.upgradeapp

import analytics.events.AnalyticsTracker
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.ApplicationObserver
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateAppManager(
    private val activity: Activity,
    private var automaticUpdateChecksWithLifecycle: Boolean = false,
    private val callback: Callback? = null
) : ApplicationObserver.Callback {
    val ioScope = CoroutineScope(Dispatchers.IO)
    val uiScope = CoroutineScope(Dispatchers.Main)

    /**
     * Built once in init and reused; each check that needs it rewrites its texts and click
     * listeners before showing it.
     */
    var dialog: Dialog

    init {
        // Registers for onForeground events as soon as the manager is constructed.
        ApplicationObserver.setCallback(this)
        // Let go of this manager, its activity and dialog once the activity is destroyed.
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = ApplicationObserver.removeCallback(this@UpdateAppManager)
        })
        dialog = Dialog(activity, android.R.style.Theme_Light)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_upgrade_app)
    }

    /**
     * Checks here only when the constructor flag is true; otherwise a check runs only when
     * checkLatestAppVersion is called directly.
     */
    override fun onForeground() {
        if (automaticUpdateChecksWithLifecycle) {
            checkLatestAppVersion()
        }
    }

    private fun hideDialog() {
        dialog.dismiss()
    }

    private fun navigateToGooglePlay() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(VIRGIN_MEDIA_APP_GOOGLE_PLAY)
        )
        activity.startActivity(intent)
    }

    private fun setUpDialog(dialogTitle: String, dialogDescription: String, dialogDismissible: Boolean) {
        // An empty title or description leaves the text already in the layout, or the text set by
        // an earlier call.
        if (dialogTitle.isNotEmpty()) {
            dialog.findViewById<TextView>(R.id.textTitle).text = dialogTitle
        }

        if (dialogDescription.isNotEmpty()) {
            dialog.findViewById<TextView>(R.id.textDescription).text = dialogDescription
        }

        dialog.findViewById<TextView>(R.id.buttonUpgrade)
            .setOnClickListener {
                AnalyticsTracker.logLinkClick(
                    "external_link",
                    VIRGIN_MEDIA_APP_GOOGLE_PLAY,
                    "Update now",
                    null
                )
                navigateToGooglePlay()
            }

        // Shown only when the parameters allow dismissal; when shown, a click notifies the
        // callback before dismissing.
        dialog.findViewById<TextView>(R.id.buttonClose).let {
            if (dialogDismissible) {
                it.visible()
            } else {
                it.gone()
            }
            it.setOnClickListener {
                callback?.onClickButtonClose()
                hideDialog()
            }
        }
        // Back presses and outside touches cannot close the dialog, so when the close button is
        // gone there is no way to dismiss it from the dialog itself.
        dialog.setCancelable(false)
    }

    private fun setUpdateAppParameters(
        minOsVersionSupported: Int,
        minAppVersionSupported: String,
        dialogTitle: String,
        dialogDescription: String,
        dialogDismissible: Boolean
    ) {
        // The response may arrive off the main thread, so the dialog and callback work moves to
        // the main dispatcher.
        uiScope.launch {
            // An empty value counts as no minimum, and 0 is never above the build code.
            val minAppVersion = if (minAppVersionSupported.isNotEmpty()) {
                minAppVersionSupported.toInt()
            } else {
                0
            }
            // 23293 is the version code of this build
            if (Build.VERSION.SDK_INT >= minOsVersionSupported && 23293 < minAppVersion) {
                setUpDialog(dialogTitle, dialogDescription, dialogDismissible)
                showDialog()
                callback?.onNewVersionAvailable()
            } else {
                callback?.onUpdatedApp()
            }
        }
    }

    private fun showDialog() {
        // Prevents a second show when another check finds the dialog already on screen.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun checkLatestAppVersion() {
        ioScope.launch {
            val responseListener: (UpdateAppResponse) -> Unit = { response: UpdateAppResponse ->
                setUpdateAppParameters(
                    response.minOsVersionSupported,
                    response.minAppVersionSupported,
                    response.dialogTitle,
                    response.dialogDescription,
                    response.dialogDismissible
                )
            }
            // Each response the helper delivers is passed to setUpdateAppParameters through
            // responseListener.
            RemoteConfigHelper().getUpdateAppParameters(responseListener)
        }
    }

    interface Callback {
        /**
         * Callback when a new version is available on google play
         */
        fun onNewVersionAvailable()

        /**
         * Callback when user has latest version
         */
        fun onUpdatedApp()

        /**
         * Callback when user clicks the close button on dialog (if available)
         */
        fun onClickButtonClose()
    }

    companion object {
        const val VIRGIN_MEDIA_APP_GOOGLE_PLAY =
            "https://play.google.com/store/apps/details?id=com.jalvador.android.youraccount"
    }
}
