/*
 * Implements InternalLimitsFlag with one boolean flag from the measurement namespace, declared
 * false by default, whose current value isEnabled returns on each call.
 */
package app.analytics;

public final class InternalLimitsSource implements InternalLimitsFlag {
  public static final FlagValue<Boolean> flag =
      new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"))
          .newBooleanFlag("measurement.validation.internal_limits_internal_event_params", false);

  @Override
  public boolean isEnabled() {
    return flag.get().booleanValue();
  }
}
