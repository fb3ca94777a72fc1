package com.jalvador.converged.ui.settings.pushnotifications

/**
 * Push Notification types are used in Dialog
 */
enum class PushNotificationType {
    /**
     * Each value selects the title, description and button text the dialog shows.
     */
    HELP,
    MFA
}
