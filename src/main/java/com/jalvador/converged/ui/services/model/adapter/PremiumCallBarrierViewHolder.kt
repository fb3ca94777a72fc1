/*
 * Binds one premium call barring row in the services list and forwards its taps to a
 * PremiumCallBarringInteractionListener. The constructor finds the child views once and shows the
 * padlock for VisibleLocked or VisibleAuthReq access. bind is then called for each row: an
 * authenticated user sees the switch and retry button, and anyone else sees only the sign-in
 * button. Expanding and collapsing come from ServiceViewHolder, through the content layout set in
 * init.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.views.PremiumCallBarringView

class PremiumCallBarrierViewHolder(
    itemView: View,
    accessLevel: AccessLevel,
    private val premiumCallBarringInteractionListener: PremiumCallBarringInteractionListener
) : ServiceViewHolder(itemView, accessLevel) {

    /**
     * The owner implements these callbacks, and the holder only relays events to them without
     * storing any barring state itself.
     */
    interface PremiumCallBarringInteractionListener {
        fun onPremiumCallBarringSignIn()
        fun onPremiumCallBarringRetry()
        fun onPremiumCallBarringCheckChanged(button: CompoundButton, isChecked: Boolean)
    }

    private val premiumCallBarrierSwitch: Switch = itemView.findViewById(R.id.expandableSwitchPremiumCallBarring)
    private val premiumCallBarrierPadLock: ImageView = itemView.findViewById(R.id.premiumCallBarringPadLock)
    private val premiumCallBarrierRetryButton: Button = itemView.findViewById(R.id.expandableButtonPremiumCallBarringRetry)
    private val premiumCallBarrierSignInButton: Button = itemView.findViewById(R.id.expandablePremiumCallBarringSignInButton)

    init {
        // Assigning content lets the inherited showDetails hide or show this section when the row
        // collapses or expands.
        content = itemView.findViewById(R.id.premiumCallBarringContent)
        // set the access level pad locks
        if (accessLevel == AccessLevel.VisibleLocked || accessLevel == AccessLevel.VisibleAuthReq) {
            premiumCallBarrierPadLock.setVisibility(View.VISIBLE)
        }
    }

    fun bind(service: PremiumCallBarringView, authenticationState: Boolean) {

        premiumCallBarrierSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            premiumCallBarringInteractionListener.onPremiumCallBarringCheckChanged(buttonView, isChecked)
        }
        premiumCallBarrierRetryButton.setOnClickListener {
            premiumCallBarringInteractionListener.onPremiumCallBarringRetry()
        }

        // When authenticated, the service flags decide whether the switch and retry button show.
        // When signed out, only sign-in shows, whatever the flags say.
        if (authenticationState) {
            premiumCallBarrierSwitch.setVisibility(
                if (service.premiumCallBarringSwitchVisibility) View.VISIBLE
                else View.GONE
            )
            premiumCallBarrierRetryButton.setVisibility(
                if (service.premiumCallBarringRetryButtonVisibility) View.VISIBLE
                else View.GONE
            )
            premiumCallBarrierSignInButton.setVisibility(View.GONE)
        } else {
            premiumCallBarrierSwitch.setVisibility(View.GONE)
            premiumCallBarrierRetryButton.setVisibility(View.GONE)
            premiumCallBarrierSignInButton.setVisibility(View.VISIBLE)

            // The sign-in click listener is attached only in this branch, because the button is
            // hidden when authenticated.
            premiumCallBarrierSignInButton.setOnClickListener {
                premiumCallBarringInteractionListener.onPremiumCallBarringSignIn()
            }
        }

        // Make sure the value set to checked is not different
        // from what we believe is the bind value.

        if (premiumCallBarrierSwitch.isChecked != service.premiumCallBarringSwitchChecked) {
            // Detaching the listener first stops setChecked from reporting a model-driven value to
            // onPremiumCallBarringCheckChanged as if the user had changed it.
            premiumCallBarrierSwitch.setOnCheckedChangeListener(null)
            premiumCallBarrierSwitch.setChecked(service.premiumCallBarringSwitchChecked)
            premiumCallBarrierSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                premiumCallBarringInteractionListener.onPremiumCallBarringCheckChanged(buttonView, isChecked)
            }
        }
    }
}
