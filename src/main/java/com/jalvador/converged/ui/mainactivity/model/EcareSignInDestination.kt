/*
 * Lists seven fixed destinations as enum constants for callers to choose between.
 */
package com.jalvador.converged.ui.mainactivity.model

enum class EcareSignInDestination {
    SERVICES,
    CHANGE_EMAIL_ADDRESS,
    CHANGE_CONTACT_ADDRESS,
    CHANGE_CONTACT_NUMBER,
    SET_SECURITY_QUESTION,
    BILLING_PREFERENCES,
    MOBILE_PLAN
}
