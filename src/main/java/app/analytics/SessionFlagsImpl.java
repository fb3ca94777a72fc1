/*
 * Session flags from the measurement namespace. isCheckOnReset reads the
 * check_on_reset_and_enable2 boolean, which defaults to true, while isSessionsEnabled returns true
 * without reading any flag.
 */
package app.analytics;

public final class SessionFlagsImpl implements SessionFlags {
  public static final FlagValue<Boolean> checkOnResetAndEnable;

  static {
    FlagFactory factory = new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"));

    checkOnResetAndEnable = factory.newBooleanFlag(
        "measurement.client.sessions.check_on_reset_and_enable2",
        true);
    // This flag and the next are created with default true, but their references are not stored,
    // so nothing here reads them.
    factory.newBooleanFlag(
        "measurement.client.sessions.check_on_startup",
        true);
    factory.newBooleanFlag(
        "measurement.client.sessions.start_session_before_view_screen",
        true);
  }

  @Override
  public final boolean isCheckOnReset() {
    return checkOnResetAndEnable.get().booleanValue();
  }

  @Override
  public final boolean isSessionsEnabled() {
    return true;
  }
}
