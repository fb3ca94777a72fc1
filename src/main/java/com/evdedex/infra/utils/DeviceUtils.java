package com.evdedex.infra.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK tells about the device it runs on.
 */
public final class DeviceUtils {

    /**
     * Android releases by API level, with their names.
     */
    public enum AndroidVersion {
        NOUGAT(24, "Nougat"),
        NOUGAT_MR1(25, "Nougat"),
        OREO(26, "Oreo"),
        OREO_MR1(27, "Oreo"),
        PIE(28, "Pie"),
        Q(29, "Android 10"),
        R(30, "Android 11"),
        S(31, "Android 12"),
        S_V2(32, "Android 12L"),
        TIRAMISU(33, "Android 13"),
        UPSIDE_DOWN_CAKE(34, "Android 14"),
        VANILLA_ICE_CREAM(35, "Android 15");

        public static final Map<Integer, AndroidVersion> verCodeMap = new HashMap<>();

        static {
            for (AndroidVersion version : values()) {
                verCodeMap.put(version.apiLevel, version);
            }
        }

        public final int apiLevel;
        public final String osName;

        AndroidVersion(int apiLevel, String osName) {
            this.apiLevel = apiLevel;
            this.osName = osName;
        }

        public String getOsName() {
            return osName;
        }
    }

    /**
     * Whether an accessibility service (a screen reader) is on; false without a context.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
