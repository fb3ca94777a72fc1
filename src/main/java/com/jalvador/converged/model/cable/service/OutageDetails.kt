/*
 * Holds one outage as Gson maps it from JSON, and adds getters that turn missing text into
 * placeholders and mask the SMS phone number down to its last four characters for display.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the estimated repair time from either the primary or the alternate key; repair time
 * text and description are private, so outside code reads them only through the defaulting getters
 * below.
 */
data class OutageDetails(
    @SerializedName(value = "estimatedRepairTime", alternate = ["estimatedRepaireTime"]) val estimatedRepairTime: Long?,
    @SerializedName("repairTimeString") private val repairTime: String?,
    @SerializedName("description") private val desc: String?,
    val faultPriority: String?,
    val faultRaisedTime: Long?,
    val outageIdentifier: String?,
    val outageStatus: String?,
    var servicesAffected: List<ServicesAffected>?,
    val hasSMSSubscription: Boolean = false,
    val subscriptionPhoneNumber: String?,
    val subscriptionID: String?,
    val showLoadingOnSwitch: Boolean = false
) {
    /**
     * Both text getters return "--" when Gson left the field null.
     */
    val description: String
        get() = desc ?: DASH_DASH
    val repairTimeString: String
        get() = repairTime ?: DASH_DASH
    /**
     * Keeps the last four characters behind seven stars: "0412345678" gives "*******5678", while
     * null or fewer than four characters gives "- -".
     */
    val formattedSubscriptionPhoneNumber: String
        get() =
            if (subscriptionPhoneNumber != null && subscriptionPhoneNumber.length >= 4) {
                "$SEVEN_STARS${subscriptionPhoneNumber.substring(subscriptionPhoneNumber.length - 4)}"
            } else {
                DASH_SPACE_DASH
            }

    /**
     * Prints the raw private fields rather than the defaulting getters, so missing values show as
     * null.
     */
    override fun toString(): String {
        return "{estimatedRepairTime: $estimatedRepairTime, " +
            "repairTimeString: $repairTime, description: $desc, " +
            "faultPriority: $faultPriority" +
            "faultRaisedTime: $faultRaisedTime, " +
            "outageIdentifier: $outageIdentifier, " +
            "outageStatus: $outageStatus, " +
            "servicesAffected: $servicesAffected" +
            "hasSMSSubscription: $hasSMSSubscription, " +
            "subscriptionPhoneNumber: $subscriptionPhoneNumber, " +
            "subscriptionID: $subscriptionID" +
            "showLoadingOnSwitch: $showLoadingOnSwitch" +
            "}"
    }

    companion object {
        private const val REPAIR_TIME_DATE_FORMAT = "dd MMM, hh:mm a"
        private const val DASH_DASH = "--"
        private const val DASH_SPACE_DASH = "- -"
        private const val SEVEN_STARS = "*******"
    }
}
