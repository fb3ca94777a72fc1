/*
 * Broadcasts are dispatched by their action string after being posted to the main thread, and the
 * receiver keeps the activity it was created with.
 */
package com.jalvador.converged.ui.mainactivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger

/**
 * Relays EvdeDex and Braze broadcasts to the view model on the UI thread.
 */
class MessageReceiver(private val activity: MainActivity) : BroadcastReceiver() {
	override fun onReceive(context: Context?, intent: Intent?) {
		// A null context drops the broadcast before any work is posted.
		context?.let {
			activity.runOnUiThread {
				// Unknown or null actions match no branch and do nothing.
				when (intent?.action) {
					"EVDEDEX_MESSAGE_ARRIVED" -> {
						Logger.debug("EvdeDex Broadcast Message Received in MainActivity")
						activity.viewModel.getEvdeDexMessages()
					}

					"BRAZE_CONTENT_CARD_ARRIVED" -> {
						Logger.debug("Braze Broadcast Message Received in MainActivity")
						activity.viewModel.notifyInternalNotificationsUpdated()
					}
				}
			}
		}
	}
}
