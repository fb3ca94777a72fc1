package analytics.events

import com.jalvador.converged.model.Notification
import com.jalvador.converged.ui.notifications.NotificationAction

/**
 * Class to hold all firebase Notification events
 */
open class NotificationEventReporter(private val eventReporter: ContentEventReporter) {
    /**
     * Reports single notification use [eventReporter] only if it's notification type is "Upgrades" or
     * "App Promotions". Event type is passed with [eventName] param.
     */
    open fun reportNotification(notification: Notification, carouselIndex: Int, eventName: String, contentScreenName: String?) {
        // Other actions are ignored. A missing firebase name or URL is sent as an empty string,
        // not null.
        if (notification.action == NotificationAction.UPGRADES || notification.action == NotificationAction.APP_PROMOTION) {
            eventReporter.reportContent(
                eventName,
                null,
                notification.firebaseName ?: "",
                notification.url ?: "",
                carouselIndex,
                contentScreenName
            )
        }
    }

    /**
     * Reports each notification item in the notifications list use [eventReporter] if it's notification
     * type is "Upgrades" or "App Promotions". Event type is passed with [eventName] param.
     */
    open fun reportNotificationList(notifications: ArrayList<Notification>, eventName: String, contentScreenName: String?) {
        // Position comes from each notification's own carouselIndex, not its place in the list. An
        // empty list reports nothing.
        notifications.forEach { notification ->
            if (notification.action == NotificationAction.UPGRADES
                || notification.action == NotificationAction.APP_PROMOTION
            ) {
                eventReporter.reportContent(
                    eventName,
                    null,
                    notification.firebaseName ?: "",
                    notification.url ?: "",
                    notification.carouselIndex,
                    contentScreenName
                )
            }
        }

    }

    /**
     * Does as [reportNotificationList] except that the position reported is the index in the list
     * rather than the notification's carousel index
     */
    open fun reportNotificationListWithIndex(notifications: List<Notification>, eventName: String, contentScreenName: String?) {
        // The index counts every notification, including skipped ones. Example: for [other action,
        // UPGRADES], the upgrade is reported at position 1, not 0.
        notifications.forEachIndexed { index, notification ->
            if (notification.action == NotificationAction.UPGRADES
                || notification.action == NotificationAction.APP_PROMOTION
            ) {
                eventReporter.reportContent(
                    eventName,
                    null,
                    notification.firebaseName ?: "",
                    notification.url ?: "",
                    index,
                    contentScreenName
                )
            }
        }
    }
}
