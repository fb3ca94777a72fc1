/*
 * Reads the host application's identity and version details from its Context and PackageManager
 * and returns them as strings. The name, package and version getters replace parentheses with
 * spaces. getApplicationVersionAndBuild then appends the build number in parentheses, so those are
 * the only parentheses in its result. The version lookups fall back to "NA" when the package
 * lookup fails, logging the error instead of throwing.
 */
package syvania.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppUtils {

    private static final Logger logger = LoggerFactory.getLogger(AppUtils.class);

    public static String getApplicationName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        // A zero labelRes means the manifest label is a literal string rather than a resource, so
        // nonLocalizedLabel is used; otherwise the resource is resolved for the current locale.
        final String applicationName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        // "(" and ")" are replaced by spaces
        return applicationName.replace("(", " ").replace(")", " ");
    }

    public static String getApplicationPackageId(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo.packageName.replace("(", " ").replace(")", " ");
    }


    public static String getApplicationVersion(Context context) {
        String applicationVersion = "NA";
        try {
            // Flags 0 requests no extra package details; only versionName is read.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            applicationVersion = packageInfo.versionName;
            applicationVersion = applicationVersion.replace("(", " ");
            applicationVersion = applicationVersion.replace(")", " ");
        } catch (Throwable ex) {
            logger.error("Cannot retrieve hosting application version", ex);

        }

        return applicationVersion;
    }

    public static String getApplicationVersionBuild(Context context) {

        String applicationVersion = "NA";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int, so a build of 45 becomes the string "45".
            applicationVersion = String.valueOf(packageInfo.versionCode);

        } catch (Throwable ex) {
            logger.error("Cannot retrieve hosting application version", ex);

        }
        return applicationVersion;

    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getApplicationVersionAndBuild(Context context) {

        String applicationVersion = "NA";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            applicationVersion = packageInfo.versionName;
            applicationVersion = applicationVersion.replace("(", " ");
            applicationVersion = applicationVersion.replace(")", " ");
            // Worked example: versionName "2.1 (beta)" with versionCode 45 becomes "2.1  beta "
            // after the replacements and then "2.1  beta (45)".
            applicationVersion += "(" + packageInfo.versionCode + ")";

        } catch (Throwable ex) {
            logger.error("Cannot retrieve hosting application version", ex);

        }
        return applicationVersion;

    }

    public static String getVersionName(Context context) {
        String versionName = "NA";
        try {
            // Unlike getApplicationVersion, this keeps parentheses and catches only
            // NameNotFoundException.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Version name not found in package", e);
        }
        return versionName;
    }

    private static boolean checkBuildTags() {
        String tags = android.os.Build.TAGS;
        return (null == tags) || !tags.contains("release-keys");
    }


}
