package com.jalvador.converged.model.endpoints

/**
 * A data class to store the cable and mobile endpoints.
 */
data class Endpoints(
    val cable: List<Cable>,
    val mobileEcare: List<MobileEcare>,
    val mobileSIM: List<MobileSIM>
)
