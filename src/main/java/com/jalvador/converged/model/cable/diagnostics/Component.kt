/*
 * One diagnostics body element; only type and location are non-null, and the other fields are
 * optional, including nested items.
 */
package com.jalvador.converged.model.cable.diagnostics

import java.io.Serializable

data class Component(
    val type: String,
    val text: String?,
    val items: List<Item>?,
    val url: String?,
    val title: String?,
    val description: String?,
    val location: String,
    val action: String?
) : Serializable
