/*
 * Binds the roaming row, a switch, retry button, progress bar, padlock and "more about roaming"
 * button, and sends its taps to a RoamingInteractionListener. Whether the padlock may show is
 * fixed at construction in isLocked. bind applies a full RoamingServicesView. bindErrorPayload is
 * a lighter update that toggles only retry, the switch and the padlock, and leaves the progress
 * bar and the listeners as they were. As in bind, the switch's checked state is corrected with its
 * listener detached, so model values are not echoed back as user changes.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.views.RoamingServicesView

class RoamingViewHolder(
    itemView: View,
    accessLevel: AccessLevel,
    serviceItemListener: ServicesAdapter.ServiceItemListener,
    private val interactionListener: RoamingInteractionListener
) : ServiceViewHolder(itemView, accessLevel) {

    interface RoamingInteractionListener {
        fun onRoamingCheckChanged(button: CompoundButton, isChecked: Boolean)
        fun onRoamingMoreInfo()
        fun onRoamingRetry()
    }

    private val moreAboutRoamingButton: Button = itemView.findViewById(R.id.moreAboutRoamingButton)
    private val roamingSwitch: Switch = itemView.findViewById(R.id.roamingSwitch)
    private val roamingRetry: Button = itemView.findViewById(R.id.roamingRetry)
    private val roamingProgressBar: ProgressBar = itemView.findViewById(R.id.roamingProgressBar)
    private val roamingPadlock: ImageView = itemView.findViewById(R.id.roamingPadlock)
    /**
     * Kept as a field so that bind and bindErrorPayload can restore the padlock after an error
     * payload has hidden it.
     */
    private val isLocked: Boolean = accessLevel == AccessLevel.VisibleLocked

    init {
        content = itemView.findViewById(R.id.roamingContent)

        if(accessLevel == AccessLevel.VisibleLocked) {
            roamingPadlock.visibility = View.VISIBLE
        }
    }

    fun bind(service: RoamingServicesView) {

        // Only a true flag shows a widget, and anything else gives GONE. The three widgets follow
        // their flags independently, so if both flags are true, retry and the progress bar can
        // show together.
        roamingRetry.visibility = when(service.roamingRetryButtonVisibility) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        roamingSwitch.visibility = when(service.roamingSwitchVisibility) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        roamingProgressBar.visibility = when(service.roamingProgressBarVisibility) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        roamingPadlock.visibility = if(isLocked) View.VISIBLE else View.GONE

        // setOnClickListener replaces any earlier handler, so rebinding a recycled holder does not
        // stack duplicate callbacks.
        moreAboutRoamingButton.setOnClickListener {
            interactionListener.onRoamingMoreInfo()
        }
        roamingRetry.setOnClickListener {
            interactionListener.onRoamingRetry()
        }
        roamingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            interactionListener.onRoamingCheckChanged(buttonView, isChecked)
        }

        // Make sure the value set to checked is not different
        // from what we believe is the bind value.
        if(roamingSwitch.isChecked != service.roamingSwitchChecked) {
            // Pause the listener or we end in a loop
            roamingSwitch.setOnCheckedChangeListener(null)
            roamingSwitch.setChecked(service.roamingSwitchChecked)
            // Set the listener again
            roamingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                interactionListener.onRoamingCheckChanged(buttonView, isChecked)
            }
        }
    }

    /**
     * A network error shows only retry and hides both the switch and the padlock. Without an
     * error, the switch is shown and the padlock only for VisibleLocked.
     */
    fun bindErrorPayload(isNetworkError: Boolean?) {
        // isNetworkError is nullable, and null is handled like false: the switch shows, retry
        // hides and the padlock follows isLocked.
        roamingRetry.visibility = when(isNetworkError) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        roamingSwitch.visibility = when(isNetworkError) {
            true -> View.GONE
            else -> View.VISIBLE
        }

        roamingPadlock.visibility = when(isNetworkError) {
            true -> View.GONE
            else -> if(isLocked) View.VISIBLE else View.GONE
        }
    }
}
