/*
 * Holds only an href string, so the user field in UpdateDeviceResponse carries nothing but that
 * reference.
 */
package com.jalvador.converged.model.cable.manageuser

data class User(
        val href: String
)
