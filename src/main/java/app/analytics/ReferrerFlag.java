/*
 * Implements ServiceFlagsSource with the roles reversed from AppInfoFlag: isConfigured reads a
 * boolean flag from the measurement namespace, default false, while isEnabled always returns true.
 * The static block also registers an unstored long flag.
 */
package app.analytics;

public final class ReferrerFlag implements ServiceFlagsSource {
  public static final FlagValue<Boolean> delayedReferrerFlag;

  static {
    FlagFactory headerFactory =
        new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"));

    delayedReferrerFlag =
        headerFactory.newBooleanFlag("measurement.sdk.referrer.delayed_install_referrer_api", false);

    headerFactory.newLongFlag("measurement.id.sdk.referrer.delayed_install_referrer_api", 0L);
  }

  @Override
  public boolean isConfigured() {
    return delayedReferrerFlag.get().booleanValue();
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
