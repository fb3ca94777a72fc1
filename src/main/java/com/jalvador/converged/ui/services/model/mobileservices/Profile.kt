/*
 * Models the profile management options as a sealed hierarchy, so a when over them can cover every
 * case. Each subclass is a data class whose own accessLevel defaults to FullyFunctional and is
 * passed up as accessLvl, so both properties always hold the same value. Equality, hashing and
 * copy come from accessLevel alone, which is the only primary constructor property. Two instances
 * of one subclass are therefore equal exactly when their levels match.
 */
package com.jalvador.converged.ui.services.model.mobileservices

sealed class Profile(val accessLvl: AccessLevel) {
    data class ManageMyAccountNickname(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)

    data class ManageFPAdmin(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)

    data class ManageMyEmail(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)

    data class ManageMyPassword(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)

    data class ManageMyContactDetailsAddress(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)

    data class ManageMyContactDetailsNumber(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)

    data class ManageMyBillingPreferences(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)

    data class ManageMySecurity(val accessLevel: AccessLevel = AccessLevel.FullyFunctional)
        : Profile(accessLevel)
}
