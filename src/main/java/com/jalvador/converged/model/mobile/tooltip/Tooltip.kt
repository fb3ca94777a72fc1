/*
 * Holds one tooltip's title and description, both as non-null strings.
 */
package com.jalvador.converged.model.mobile.tooltip

data class Tooltip(
    val title: String,
    val description: String
)
