/*
 * Models each mobile service as a sealed subtype that holds the access level a user has for it.
 * The level defaults to FullyFunctional, and UserRules builds one set of these per user kind.
 */
package com.jalvador.converged.ui.services.model.mobileservices

/**
 * Each subtype is a data class, so two instances are equal only when they are the same subtype
 * with the same access level.
 */
sealed class Service(val accessLvl: AccessLevel) {

    data class SpendCap(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

    data class Roaming(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

    data class Voicemail(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

    data class InternationalCallBarring(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

    data class PremiumCallBarring(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

    data class ParentalControls(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

    data class WiFiHotspots(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

    data class ActivateSIM(val accessLevel: AccessLevel = AccessLevel.FullyFunctional) :
        Service(accessLevel)

}
