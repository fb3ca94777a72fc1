package com.jalvador.converged.model.mobile.customerbalance

/**
 * Customer balance response
 */
data class CustomerBalanceResponse(
    val account: List<Account> = emptyList(),
    val customerBalance: Int,
    var version: String? = null,
    var stateCode: String = "",
    var errorID: String? = null,
    var origin: String? = null,
    var msisdn: String? = null,
    var clientIP: String? = null,
    var token: String? = null
)
