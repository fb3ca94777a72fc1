// Stand-in for the Braze SDK's com.appboy.enums.DeviceKey: device fields a BrazeConfig allows.
package com.appboy.enums;

public enum DeviceKey {
    ANDROID_VERSION,
    TIMEZONE,
    NOTIFICATIONS_ENABLED
}
