package app.analytics;

import android.os.Build;

/**
 * A class containing checks for passive API version checks.
 */
public final class VersionCheck {

  /**
   * Checks whether the device is running API version 24 or later.
   */
  public static boolean isApi24OrLater() {
    // Build.VERSION_CODES.N is API level 24, so this holds on 24 and above.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }
}
