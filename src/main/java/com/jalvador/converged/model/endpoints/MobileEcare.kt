package com.jalvador.converged.model.endpoints

/**
 * A data class to store mobile endpoints specific information.
 */
data class MobileEcare(
    val ecareLoginUrl: String,
    val environment: String,
    val mobileOauthRefreshUrl: String,
    val mobileOauthUrl: String
)
