package com.jalvador.converged.ui.services.profile

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.services.model.mobileservices.Profile

/**
 * Class representing the View State of the Profile screen.
 */
sealed class ProfileViewState {

    /**
     * Event triggering to update the options in profile screen which should be visible or hidden.
     */
    data class UpdateProfileOptionsVisibility(val rules: DataEvent<Set<Profile>>) : ProfileViewState()
}
