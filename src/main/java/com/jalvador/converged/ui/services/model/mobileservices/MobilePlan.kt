/*
 * Models mobile plan options, each with an access level that defaults to FullyFunctional.
 */
package com.jalvador.converged.ui.services.model.mobileservices

sealed class MobilePlan(val accessLvl: AccessLevel) {
    data class ChangeYourPlan(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : MobilePlan(accessLevel)
}
