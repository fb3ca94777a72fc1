/*
 * Binds one parental control row in a services list. The row has a switch, a sign-in button, a
 * retry button and a more-info button, plus a padlock shown for locked or auth-required access
 * levels. On each bind, the row's enabled flag and the service view's flags decide which of these
 * are visible. Every toggle and tap is passed on to the ParentalControlInteractionListener given
 * at construction. The switch's checked state is synced from the model without reporting that
 * change as a user toggle.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.views.ParentalControlServicesView

class ParentalControlViewHolder(
    itemView: View,
    accessLevel: AccessLevel,
    interactionListener: ParentalControlInteractionListener
) : ServiceViewHolder(itemView, accessLevel) {

    private val parentalControlSwitch: Switch = itemView.findViewById(R.id.expandableSwitchParentalControls)
    private val parentalControlPadLock: ImageView = itemView.findViewById(R.id.parentalControlPadLock)
    private val parentalControlRetryButton: Button = itemView.findViewById(R.id.expandableButtonParentalControlsRetry)
    private val parentalControlSigninButton: Button = itemView.findViewById(R.id.expandableParentalControlSigninButton)
    /**
     * Unlike the other controls, this button's visibility is never changed by bind; only its click
     * listener is set.
     */
    private val parentalControlMoreAboutButton = itemView.findViewById<Button>(R.id.expandableMoreParentalControlsButton)
    /**
     * This is kept as a field so the private click and toggle handlers can reach the listener
     * after construction.
     */
    private val parentalControlInteractionListener = interactionListener

    /**
     * It is implemented by the list's owner, and the holder adds no logic of its own before
     * calling it.
     */
    interface ParentalControlInteractionListener {
        fun onParentalControlCheckChanged(buttonView: CompoundButton, isChecked: Boolean)
        fun onParentalControlSignIn()
        fun onParentalControlRetry()
        fun onParentalControlMoreInfo()
    }

    init {
        content = itemView.findViewById(R.id.parentalControlContent)

        // The padlock is only ever made visible here, so other access levels keep whatever
        // visibility the layout declares.
        if (accessLevel == AccessLevel.VisibleLocked || accessLevel == AccessLevel.VisibleAuthReq) {
            parentalControlPadLock.visibility = View.VISIBLE
        }
    }

    fun bind(service: ParentalControlServicesView, enabled: Boolean) {
        // When disabled, sign-in is the only one of the three shown, whatever the service flags
        // say. For example, parentalControlRetryButtonVisibility true still leaves retry GONE.
        if (enabled) {
            parentalControlSwitch.visibility =
                if (service.parentalControlSwitchVisibility) View.VISIBLE else View.GONE
            parentalControlSigninButton.visibility = View.GONE
            parentalControlRetryButton.visibility =
                if (service.parentalControlRetryButtonVisibility) View.VISIBLE else View.GONE
        } else {
            parentalControlSwitch.visibility = View.GONE
            parentalControlSigninButton.visibility = View.VISIBLE
            parentalControlRetryButton.visibility = View.GONE

            parentalControlSigninButton.setOnClickListener {
                this.onSignInClicked(it)
            }
        }

        // These listeners are set on every bind, whether or not the row is enabled.
        parentalControlMoreAboutButton.setOnClickListener { this.onMoreInfoClicked(it) }
        parentalControlSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onSwitchChanged(
                buttonView,
                isChecked
            )
        }
        parentalControlRetryButton.setOnClickListener { this.onRetryClicked(it) }

        // This syncs the switch to the model only on mismatch. Detaching the listener before
        // setting isChecked keeps onParentalControlCheckChanged from firing for a change the user
        // did not make. A listener is attached again afterwards.
        if(parentalControlSwitch.isChecked != service.parentalControlSwitchChecked)
        {
            parentalControlSwitch.setOnCheckedChangeListener(null)
            parentalControlSwitch.isChecked =  service.parentalControlSwitchChecked
            parentalControlSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                this.onSwitchStateChanged(
                    buttonView,
                    isChecked
                )
            }            }

    }

    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        parentalControlInteractionListener.onParentalControlCheckChanged(buttonView, isChecked)
    }
    /**
     * This is identical to onSwitchChanged, so toggles are reported the same way before and after
     * a sync.
     */
    private fun onSwitchStateChanged(buttonView: CompoundButton, isChecked: Boolean) {
        parentalControlInteractionListener.onParentalControlCheckChanged(buttonView, isChecked)
    }

    private fun onSignInClicked(view: View) {
        parentalControlInteractionListener.onParentalControlSignIn()
    }

    private fun onRetryClicked(view: View) {

        parentalControlInteractionListener.onParentalControlRetry()
    }

    /**
     * The view argument is not used; all four click handlers only relay to the listener.
     */
    private  fun onMoreInfoClicked(view: View){
        parentalControlInteractionListener.onParentalControlMoreInfo()
    }
}
