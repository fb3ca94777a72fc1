/*
 * Implements UploadLockFlag with one boolean flag from the measurement namespace, declared false
 * by default, read on each isEnabled call; a companion long flag is registered but not stored.
 */
package app.analytics;

public final class FileLockFlag implements UploadLockFlag {
  public static final FlagValue<Boolean> flag;

  static {
    FlagFactory flagFactory =
        new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"));
    flag = flagFactory.newBooleanFlag("measurement.upload.file_lock_state_check", false);
    flagFactory.newLongFlag("measurement.id.upload.file_lock_state_check", 0L);
  }

  @Override
  public boolean isEnabled() {
    return flag.get().booleanValue();
  }
}
