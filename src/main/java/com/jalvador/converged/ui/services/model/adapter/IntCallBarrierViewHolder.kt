/*
 * Binds one international call barring row in a services list. Each bind picks which of the
 * switch, sign-in button and retry button are shown, based on whether the mobile application is
 * enabled and on the service view's visibility flags. Every switch toggle and button tap is
 * forwarded unchanged to the IntCallBarringInteractionListener supplied by the list's owner. The
 * checked state is synced from the model without firing that listener.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.views.IntCallBarringServicesView

class IntCallBarrierViewHolder( itemView: View,
                                accessLevel: AccessLevel,
                                private val intCallBarringInteractionListener: IntCallBarringInteractionListener) :
                       ServiceViewHolder(itemView, accessLevel) {
    private val intCallBarSwitch: Switch = itemView.findViewById(R.id.expandableIntCallBarSwitch)
    private val intCallBarPadLock:ImageView = itemView.findViewById(R.id.intCallBarrPadLock)
    private val intCallBarRetryButton : Button = itemView.findViewById(R.id.expandableIntCallBarRetry)
    private val intCallBarSigninButton: Button = itemView.findViewById(R.id.expandableIntCallBarSigninButton)

    init{
        // Points the inherited content view at this row's content layout.
        content = itemView.findViewById(R.id.internationalCallBarringContent)

        // The padlock is only ever made visible, never hidden here, so for other access levels the
        // layout's own visibility applies.
        if(accessLevel == AccessLevel.VisibleLocked || accessLevel == AccessLevel.VisibleAuthReq){
            intCallBarPadLock.visibility = View.VISIBLE
        }
    }
    /**
     * Every user action in this row ends in one of these three calls.
     */
    interface IntCallBarringInteractionListener{
        fun onIntCallBarringCheckChanged(buttonView: CompoundButton, isChecked: Boolean)
        fun onIntCallBarringSignIn()
        fun onIntCallBarringRetry()
    }
    /**
     * A disabled mobile application overrides the service flags: with mobileApplicationEnabled
     * false and intCallBarSwitchVisibility true, the switch is still GONE and only sign-in shows.
     */
    fun bind(service: IntCallBarringServicesView, mobileApplicationEnabled: Boolean){
        if(mobileApplicationEnabled) {

            intCallBarSwitch.visibility = if(service.intCallBarSwitchVisibility) View.VISIBLE else View.GONE
            intCallBarSigninButton.visibility = View.GONE
            intCallBarRetryButton.visibility = if(service.intCallBarRetryButtonVisibility) View.VISIBLE else View.GONE
        } else {

            intCallBarSwitch.visibility = View.GONE
            intCallBarSigninButton.visibility = View.VISIBLE
            intCallBarRetryButton.visibility = View.GONE
            // The sign-in click listener is only set in this branch, where the button is made
            // visible.
            intCallBarSigninButton.setOnClickListener {
                this.onSignInClicked(it)
            }
        }
        // This listener is attached before the state sync below, so the sync has to detach it
        // before changing isChecked.
        intCallBarSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            this.notifyCheckChanged(
                buttonView,
                isChecked
            )
        }
        intCallBarRetryButton.setOnClickListener { this.onRetryClicked(it) }
        // This runs only when the view differs from the model. Clearing the listener first stops
        // the programmatic isChecked change from reaching onIntCallBarringCheckChanged as if the
        // user had toggled it. A listener is then reattached.
        if(intCallBarSwitch.isChecked != service.intCallBarSwitchChecked)
        {
            intCallBarSwitch.setOnCheckedChangeListener(null)
            intCallBarSwitch.isChecked = service.intCallBarSwitchChecked
            intCallBarSwitch.setOnCheckedChangeListener { buttonView, isChecked ->  this.onSwitchChanged(buttonView, isChecked) }
        }

    }

    /**
     * This forwards exactly as notifyCheckChanged does, so user toggles reach the listener the
     * same way whichever handler is attached.
     */
    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        intCallBarringInteractionListener.onIntCallBarringCheckChanged(buttonView, isChecked)
    }

    private fun notifyCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        intCallBarringInteractionListener.onIntCallBarringCheckChanged(buttonView, isChecked)
    }

    fun onSignInClicked(view: View) {
       intCallBarringInteractionListener.onIntCallBarringSignIn()
    }

    fun onRetryClicked(view: View) {
        intCallBarringInteractionListener.onIntCallBarringRetry()
    }


}
