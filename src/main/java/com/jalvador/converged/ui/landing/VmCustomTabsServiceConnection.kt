/*
 * Binds to a Custom Tabs browser service, keeps the client and session it hands back, and builds
 * and launches tab intents that use that session. On connect, it warms up the browser, opens a
 * session if the callback is still reachable, and hints the OAuth URL from resources. On
 * disconnect, it clears the client, the session and the bound flag. The activity and callback are
 * held as weak references, so this connection does not keep them alive.
 */
package com.jalvador.converged.ui.landing

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.jalvador.android.youraccount.R
import logging.Logger
import java.lang.ref.WeakReference

class VmCustomTabsServiceConnection(
    val context: Context?,
    val weakReferenceActivity: WeakReference<Activity>,
    val weakReferenceCallback: WeakReference<CustomTabsCallback>?
) : CustomTabsServiceConnection() {

    var client: CustomTabsClient? = null
    var session: CustomTabsSession? = null
    /**
     * True only between the connect and disconnect callbacks.
     */
    var isServiceBound = false

    companion object {
        const val CHROME_PACKAGE = "com.android.chrome"
        const val SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"
    }

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        Logger.log("Customtabs -> service connected")
        this.client = client
        isServiceBound = true
        try {
            // A RemoteException is swallowed so that session setup below still runs.
            client.warmup(0L)
        } catch (e: RemoteException) {
            // Failures here are ignored
        }
        // If the callback is absent or has been collected, no session is made and the mayLaunchUrl
        // hint below is skipped.
        weakReferenceCallback?.get()?.also {
            session = client.newSession(it)
        }
        context?.also {
            session?.mayLaunchUrl(Uri.parse(it.getString(R.string.mfa_oauth_url)), null, null)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.log("Customtabs -> service disconnected")
        isServiceBound = false
        client = null
        session = null
    }

    fun createCustomTab(url: String): CustomTabsIntent {
        // A null session is accepted, and the tab is then not tied to any session.
        val builder = CustomTabsIntent.Builder(session)

        context?.also {
            builder.setStartAnimations(it, R.anim.fade_in, R.anim.fade_out)
            builder.setExitAnimations(it, R.anim.fade_in, R.anim.fade_out)
        }
        builder.setShowTitle(true)
        val customTabsIntent = builder.build()
        // The flags are assigned rather than added, so NO_HISTORY is the only flag on the intent
        // and the tab is not kept in the back stack.
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        Logger.log("Customtabs URL -> %s", url)
        // If the activity has been collected, the intent is still returned, but it is neither
        // launched nor given the URL as data.
        weakReferenceActivity.get()?.also {
            val uri = Uri.parse(url)
            customTabsIntent.intent.data = uri
            it.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
        }

        return customTabsIntent
    }
}
