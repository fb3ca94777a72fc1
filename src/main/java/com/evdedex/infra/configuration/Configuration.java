package com.evdedex.infra.configuration;

import android.content.res.Resources;

import com.evdedex.infra.Infra;

/**
 * The SDK's branding settings, read from the app's resources: a bool, a dimension in pixels, an
 * integer or a string.
 */
public final class Configuration {
    private static Resources resources() {
        return Infra.instance.getContext().getResources();
    }

    public static boolean getBoolean(int boolRes) {
        return resources().getBoolean(boolRes);
    }

    public static float getDimension(int dimenRes) {
        return resources().getDimension(dimenRes);
    }

    public static int getInteger(int integerRes) {
        return resources().getInteger(integerRes);
    }

    public static String getString(int stringRes) {
        return resources().getString(stringRes);
    }
}
