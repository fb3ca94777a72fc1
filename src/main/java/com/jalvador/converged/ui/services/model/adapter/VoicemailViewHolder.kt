/*
 * Holds one voicemail card. It sets the shared content view to the voicemail layout, and binding
 * connects the more-info button to the interaction listener.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.views.VoicemailServicesView

class VoicemailViewHolder(itemView: View,
                          accessLevel: AccessLevel,
                          private val interactionListener: VoicemailInteractionListener) :
    ServiceViewHolder(itemView, accessLevel) {

    interface VoicemailInteractionListener {
        fun onVoicemailMoreInfo()
    }

    private val moreVoicemailInfoButton: Button = itemView.findViewById(R.id.expandableMoreVoicemailInfoButton)

    init {
        // Assigns the base class's content view to this card's ConstraintLayout.
        content = itemView.findViewById<ConstraintLayout>(R.id.voicemailContent)
    }
    
    fun bind(service: VoicemailServicesView) {
        // Setting the listener on every bind replaces the earlier one, so a recycled holder never
        // stacks callbacks.
        moreVoicemailInfoButton.setOnClickListener { interactionListener.onVoicemailMoreInfo() }
    }
}
