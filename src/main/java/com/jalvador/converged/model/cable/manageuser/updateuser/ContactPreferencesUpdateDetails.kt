/*
 * Carries the contact email address sent within an update request's attributes.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class ContactPreferencesUpdateDetails (
    val vmContactEmailAddress: String
)
