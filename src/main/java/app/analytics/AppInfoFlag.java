/*
 * Backs ServiceFlags with one boolean flag from the measurement namespace, declared false by
 * default: isEnabled reads its current value, isConfigured is always true, and a long flag is
 * registered unstored.
 */
package app.analytics;

public final class AppInfoFlag implements ServiceFlags {
  public static final FlagValue<Boolean> flag;

  static {
    FlagFactory flagFactory = new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"));
    flagFactory.newLongFlag("measurement.id.service.use_appinfo_modified", 0L);
    flag = flagFactory.newBooleanFlag("measurement.service.use_appinfo_modified", false);
  }

  @Override
  public boolean isEnabled() {
    return flag.get().booleanValue();
  }

  @Override
  public boolean isConfigured() {
    return true;
  }
}
