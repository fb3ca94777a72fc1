/*
 * Groups a set of named string values into one immutable object with no behaviour of its own;
 * callers read each value by its property name.
 */
package com.jalvador.converged.model.endpoints

/**
 * Every property is a required non-null String, so all must be supplied at construction; being a
 * data class, it compares by value, and copy can replace one value while keeping the rest.
 */
data class MobileSIM(
    val activateSimCard: String,
    val environment: String,
    val getAccountInfo: String,
    val getBalance: String,
    val getCardInfo: String,
    val getCustomerBalance: String,
    val getCustomerInfo: String,
    val getNetworkServices: String,
    val getOfferings: String,
    val getPrimaryOfferings: String,
    val getRecentUsage: String,
    val getSimCardInfo: String,
    val getSpendCap: String,
    val getSubscriberRoamingProfile: String,
    val mobileBaseUrl: String,
    val mobileBilling: String,
    val mobileLoginUrl: String,
    val purchaseOffering: String,
    val refresh: String,
    val setBillMedium: String,
    val setCustomerInfo: String,
    val setLoginEmail: String,
    val setNetworkServices: String,
    val setPassword: String,
    val setPrimaryOffering: String,
    val setSecurityReminder: String,
    val setSpendCap: String,
    val setSubscriberName: String,
    val setSubscriberRole: String,
    val topup: String
)
