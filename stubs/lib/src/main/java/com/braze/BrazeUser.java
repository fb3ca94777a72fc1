// Stand-in for the Braze SDK's com.braze.BrazeUser: the current user's id, custom attributes and
// push opt-in, kept in memory and logged (see Braze.java).
package com.braze;

import android.util.Log;

import com.appboy.enums.NotificationSubscriptionType;

import java.util.HashMap;
import java.util.Map;

public class BrazeUser {

    private final String userId;
    private final Map<String, Object> attributes = new HashMap<>();
    private NotificationSubscriptionType pushSubscription;

    BrazeUser(String userId) {
        this.userId = userId;
    }

    /** Null until Braze.changeUser names the user. */
    public String getUserId() {
        return userId;
    }

    public synchronized boolean setCustomUserAttribute(String key, boolean value) {
        attributes.put(key, value);
        Log.i(Braze.TAG, "User " + userId + " attributes: " + attributes);
        return true;
    }

    public synchronized boolean unsetCustomUserAttribute(String key) {
        attributes.remove(key);
        Log.i(Braze.TAG, "User " + userId + " attributes: " + attributes);
        return true;
    }

    public synchronized boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        pushSubscription = type;
        Log.i(Braze.TAG, "User " + userId + " push subscription: " + pushSubscription);
        return true;
    }
}
