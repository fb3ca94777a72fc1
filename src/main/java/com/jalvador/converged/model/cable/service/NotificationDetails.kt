/*
 * Holds one notification subscription as Gson maps it from JSON. Three JSON keys are read into
 * private fields under other names. Public getters expose those fields and return "--" in place of
 * null, so display code never receives null for them.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.SerializedName

data class NotificationDetails(val emailAddress: String?,
                               @SerializedName("eventId") private val evId:String?,
                               @SerializedName("notificationPreference") private val notPref:String?,
                               val subscriptionDate: String?,
                               val subscriptionId: String?,
                               val subscriptionType: String?,
                               @SerializedName("mobileNumber") private val mobNo:String?) {

    companion object {
        /**
         * Placeholder that the getters return whenever the underlying JSON value was missing or
         * null.
         */
        const val DASH_DASH = "--"
    }

    /**
     * For example, if the JSON has no eventId, this returns "--" while evId stays null.
     */
    val eventId: String
        get() = evId ?: DASH_DASH

    val mobileNumber: String
        get() = mobNo ?: DASH_DASH

    val notificationPreference: String
        get() = notPref ?: DASH_DASH

    /**
     * Overrides the generated data-class text. Event id and preference come from the raw fields,
     * so null prints as "null". The mobile number goes through its getter and prints "--".
     */
    override fun toString(): String {
        return "{emailAddress: $emailAddress, eventId: $evId, " +
                "notificationPreference: $notPref, " +
                "subscriptionDate: $subscriptionDate, " +
                "subscriptionId: $subscriptionId, " +
                "subscriptionType: $subscriptionType, " +
                "mobileNumber: $mobileNumber}"
    }
}
