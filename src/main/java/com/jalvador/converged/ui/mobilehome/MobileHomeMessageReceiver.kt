/*
 * Broadcast receiver for the mobile home screen. On an EVDEDEX_MESSAGE_ARRIVED intent it shows the
 * fragment's snackbar at once and asks the main view model to fetch messages one second later.
 * Intents with any other action are ignored.
 */
package com.jalvador.converged.ui.mobilehome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

class MobileHomeMessageReceiver(val fragment: MobileHomeFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // If the fragment is detached, activity is null and the event is dropped.
        fragment.activity?.runOnUiThread { handleEvdeDexArrival(intent, fragment) }
    }

    companion object {
        fun handleEvdeDexArrival(intent: Intent?, fragment : MobileHomeFragment) {
            if (intent?.action == "EVDEDEX_MESSAGE_ARRIVED") {
                // Handler() binds to the current thread's looper, which is the UI thread because
                // of runOnUiThread above.
                Handler().postDelayed({ fetchEvdeDexMessages(fragment) }, 1000L)
                fragment.showEvdeDexSnackBar()
            }
        }

        fun fetchEvdeDexMessages(fragment : MobileHomeFragment){
            fragment.mainViewModel.getEvdeDexMessages()
        }
    }

}
