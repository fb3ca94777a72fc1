/*
 * Holds one href string as its only property.
 */
package com.jalvador.converged.model.cable.manageuser

data class Self(
        val href: String
)
