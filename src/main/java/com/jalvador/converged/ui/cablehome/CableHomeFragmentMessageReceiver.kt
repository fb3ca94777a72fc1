/*
 * Listens for broadcasts and, on the fragment's activity UI thread, reacts only to the
 * "EVDEDEX_MESSAGE_ARRIVED" action: it shows a snackbar at once and asks the main view model to
 * fetch messages one second later.
 */
package com.jalvador.converged.ui.cablehome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

class CableHomeFragmentMessageReceiver(private val fragment: CableHomeFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // If the fragment has no activity, the broadcast is dropped.
        fragment.activity?.runOnUiThread { dispatchEvdeDexMessage(intent, fragment) }
    }

    companion object {
        fun fetchEvdeDexMessages(fragment: CableHomeFragment) {
            fragment.mainViewModel.getEvdeDexMessages()
        }

        fun dispatchEvdeDexMessage(intent: Intent?, fragment: CableHomeFragment) {
            if (intent?.action == "EVDEDEX_MESSAGE_ARRIVED") {
                // The no-argument Handler binds to the calling thread's looper, which is the UI
                // thread when reached from onReceive.
                Handler().postDelayed({ fetchEvdeDexMessages(fragment) }, 1000)
                fragment.showEvdeDexSnackBar()
            }
        }
    }
}
