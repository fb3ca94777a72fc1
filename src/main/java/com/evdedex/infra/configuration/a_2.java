package com.evdedex.infra.configuration;

import android.content.res.Resources;

import com.evdedex.infra.Infra;

/**
 * The SDK's branding settings, read from the app's resources: a() a bool, c() a dimension in
 * pixels, d() an integer and e() a string.
 */
public final class a_2 {
    private static Resources resources() {
        return Infra.instance.f().getResources();
    }

    public static boolean a(int boolRes) {
        return resources().getBoolean(boolRes);
    }

    public static float c(int dimenRes) {
        return resources().getDimension(dimenRes);
    }

    public static int d(int integerRes) {
        return resources().getInteger(integerRes);
    }

    public static String e(int stringRes) {
        return resources().getString(stringRes);
    }
}
