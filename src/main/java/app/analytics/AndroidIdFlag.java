/*
 * Exposes the delete-feature boolean flag from the measurement namespace, default true, through
 * ToggleCheck; the static block also registers a second boolean flag whose result is not stored.
 */
package app.analytics;

public final class AndroidIdFlag implements ToggleCheck {
  public static final FlagValue<Boolean> deleteFeatureFlag;

  static {
    FlagFactory androidIdFactory =
        new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"));
    deleteFeatureFlag = androidIdFactory.newBooleanFlag("measurement.androidId.delete_feature", true);
    androidIdFactory.newBooleanFlag("measurement.log_androidId_enabled", false);
  }

  @Override
  public boolean isEnabled() {
    return deleteFeatureFlag.get().booleanValue();
  }
}
