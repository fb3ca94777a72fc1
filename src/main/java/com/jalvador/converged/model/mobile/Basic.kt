/*
 * Plain data holder pairing a state code with an error ID, both nullable.
 */
package com.jalvador.converged.model.mobile

data class Basic(
    var stateCode: String? = null,
    var errorID: String? = null
)
