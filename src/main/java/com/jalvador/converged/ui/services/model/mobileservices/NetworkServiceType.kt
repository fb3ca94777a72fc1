/*
 * Pairs each network service kind with its string name and finds a kind from a name.
 */
package com.jalvador.converged.ui.services.model.mobileservices

enum class NetworkServiceType(val serviceName: String)  {
    WIFI("WifiCalling"),
    EAP("EAPWiFi"),
    INT_CALL_BARRING("InternationalCallBarring"),
    PREMIUM_CALL_BARRING("PremiumCallBarring"),
    PARENTAL_CONTROL("ParentalControl"),
    UNDEFINED("Undefined");

    companion object {
        /**
         * Ignores case and returns the first match, or null when no name matches. For example,
         * "wificalling" gives WIFI, while "Unknown" gives null, not UNDEFINED.
         */
        fun from(s: String): NetworkServiceType? {
            return NetworkServiceType.values().firstOrNull { (it.serviceName).equals(s, true) }
        }
    }
}
