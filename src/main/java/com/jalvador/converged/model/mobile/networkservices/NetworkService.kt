/*
 * Pairs a network service type ID with its status; STATUS_ACTIVE is the active status value.
 */
package com.jalvador.converged.model.mobile.networkservices

data class NetworkService(
    val networkServiceStatus: String,
    val networkServiceTypeID: String
) {
    companion object {
        const val STATUS_ACTIVE = "Active"
    }
}
