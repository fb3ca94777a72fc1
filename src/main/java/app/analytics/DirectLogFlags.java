/*
 * Exposes the directly_maybe_log_error_events boolean flag from the measurement namespace, default
 * false, while isEnabled always returns true. The static block also creates a long flag whose
 * reference is not kept.
 */
package app.analytics;

public final class DirectLogFlags implements DirectLogFlagsExt {

  public static final FlagValue<Boolean> directMaybeLogErrors;

  static {
    FlagFactory factory = new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"));
    directMaybeLogErrors =
        factory.newBooleanFlag(
            "measurement.service.directly_maybe_log_error_events", false);
    factory.newLongFlag("measurement.id.service.directly_maybe_log_error_events", 0L);
  }

  @Override
  public final boolean directlyMaybeLogErrorEvents() {
    return directMaybeLogErrors.get();
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }
}
