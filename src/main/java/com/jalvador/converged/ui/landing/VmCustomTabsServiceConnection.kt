package com.jalvador.converged.ui.landing

import android.app.Activity
import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.RemoteException
import com.jalvador.android.youraccount.R
import logging.Logger
import o.b_2
import o.i_2
import o.j_2
import o.k_2
import o.l_2
import java.lang.ref.WeakReference

/**
 * Callback and activity are held weakly, so either may be gone by the time they are used.
 */
class VmCustomTabsServiceConnection(
    val context: Context?,
    val weakReferenceActivity: WeakReference<Activity>,
    val weakReferenceCallback: WeakReference<b_2>
) : k_2() {

    var client: i_2? = null
    var session: l_2? = null
    var isServiceBound = false

    companion object {
        const val CHROME_PACKAGE = "com.android.chrome"
        const val SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"
    }

    override fun onCustomTabsServiceConnected(name: ComponentName, client: i_2) {
        Logger.log("Customtabs -> service connected")
        this.client = client
        // Cleared again only in onServiceDisconnected.
        isServiceBound = true
        try {
            client.a.b0(0L)
        } catch (e: RemoteException) {
            // Failures here are ignored
        }
        // If the callback has been collected, session is not assigned here and the call below is
        // skipped.
        weakReferenceCallback.get()?.also {
            session = client.b(it)
        }
        context?.also {
            // The URL comes from string resources, so nothing is sent when context is null.
            session?.a(Uri.parse(it.getString(R.string.mfa_oauth_url)), null, null)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.log("Customtabs -> service disconnected")
        isServiceBound = false
        // A later createCustomTab builds with a null session.
        client = null
        session = null
    }

    fun createCustomTab(url: String): j_2 {
        val builder = j_2.a_2(session)

        // Without a context the same fade pair is not applied to either start or exit.
        context?.also {
            builder.c = android.app.ActivityOptions.makeCustomAnimation(
                it, R.anim.fade_in, R.anim.fade_out
            ).toBundle()
            val exitAnimationBundle = android.app.ActivityOptions.makeCustomAnimation(
                it, R.anim.fade_in, R.anim.fade_out
            ).toBundle()

            builder.a.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE", exitAnimationBundle)
        }
        builder.a.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
        val customTabsIntent = builder.a()
        // Assignment replaces any flags already on the intent; NO_HISTORY keeps the tab off the
        // back stack once left.
        customTabsIntent.a.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        Logger.log("Customtabs URL -> %s", url)
        // If the activity has been collected nothing is launched, but the intent is still
        // returned.
        weakReferenceActivity.get()?.also {
            val uri = Uri.parse(url)
            customTabsIntent.a.data = uri
            it.startActivity(customTabsIntent.a, customTabsIntent.b)
        }

        return customTabsIntent
    }
}
