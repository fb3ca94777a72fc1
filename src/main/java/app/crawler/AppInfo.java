package app.crawler;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app as the SDK reports it.
 */
public final class AppInfo {

    /**
     * The host app's version name, or an empty string when the platform can't tell it.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
