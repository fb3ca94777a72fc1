/*
 * Help categories, each paired with a string key; several keys differ from their constant names,
 * e.g. FIXING_AN_ISSUE is "security".
 */
package com.jalvador.converged.util.firebase.remoteconfig

enum class HelpCategoryType(val type: String) {
    BROADBAND("broadband"),
    MOBILE("mobile"),
    TV("tv"),
    PHONE("phone"),
    BILLING_AND_PAYMENTS("accounts_billing"),
    EMAIL_AND_APPS("email_apps"),
    FIXING_AN_ISSUE("security"),
    MOVING_HOME("moving_home")
}
