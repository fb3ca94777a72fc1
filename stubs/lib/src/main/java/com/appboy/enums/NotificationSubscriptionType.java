// Stand-in for the Braze SDK's com.appboy.enums.NotificationSubscriptionType: a user's push opt-in.
package com.appboy.enums;

public enum NotificationSubscriptionType {
    OPTED_IN,
    SUBSCRIBED,
    UNSUBSCRIBED
}
