/*
 * Backs one row of the services list that shows two buttons and forwards each click to a listener
 * passed in at construction. The constructor finds both buttons and points content at the row's
 * content layout. bind then sets click listeners that call static companion handlers. Each handler
 * wraps the listener call in Dynatrace user-action enter and exit calls, so exit runs whether the
 * listener returns or throws.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.views.WifiHotspotsServicesView

class WifiHotspotsViewHolder(itemView: View,
                             accessLevel: AccessLevel,
                             private val wifiInteractionListener: WifiInteractionListener)
    : ServiceViewHolder(itemView, accessLevel) {
    /**
     * Assigning the lookup result to a non-null Button fails at construction if the layout lacks
     * this id.
     */
    private val wifiMoreInfoButton : Button = itemView.findViewById(R.id.expandableWifiMoreInfoButton)
    private val wifiGetSettingsButton : Button = itemView.findViewById(R.id.expandableWifiSettingsButton)

    interface WifiInteractionListener {
        fun onWifiMoreInfo()
        fun onWifiSettings()
    }

    init {
        content = itemView.findViewById<ConstraintLayout>(R.id.wifiContent)
    }

    /**
     * Sets both listeners again on every bind, and setOnClickListener replaces the old listener
     * rather than adding one, so a recycled holder never stacks handlers.
     */
    fun bind(service: WifiHotspotsServicesView ) {
        wifiMoreInfoButton.setOnClickListener { view: View? -> onWifiMoreInfoClick(this, view) }
        wifiGetSettingsButton.setOnClickListener { view: View? -> onWifiSettingsClick(this, view) }
    }

    companion object {
        // Click handlers wrapped in Dynatrace user-action tracking.
        @JvmStatic
        fun onWifiMoreInfoClick(wifiHotspotsViewHolder: WifiHotspotsViewHolder?, view: View?) {
            val type = CallbackCore.ListenerActionType.Clicked
            // Enter must come before the listener call so the tracked action spans the whole
            // callback.
            CallbackCore.onUserActionEnter(type, view)
            try {
                // A null holder throws here, inside the try, so the exit call still runs before
                // the error goes on.
                wifiHotspotsViewHolder!!.wifiInteractionListener.onWifiMoreInfo()
                CallbackCore.onUserActionExit(type)
            } catch (e: Throwable) {
                // Exit is called here too so the action always closes, and the rethrow leaves the
                // failure visible to the caller.
                CallbackCore.onUserActionExit(type)
                throw e
            }
        }
        /**
         * Same bracketing as above, but for the settings callback.
         */
        @JvmStatic
        fun onWifiSettingsClick(wifiHotspotsViewHolder: WifiHotspotsViewHolder?, view: View?) {
            val type = CallbackCore.ListenerActionType.Clicked
            CallbackCore.onUserActionEnter(type, view)
            try {
                wifiHotspotsViewHolder!!.wifiInteractionListener.onWifiSettings()
                CallbackCore.onUserActionExit(type)
            } catch (e: Throwable) {
                CallbackCore.onUserActionExit(type)
                throw e
            }
        }
    }
}
