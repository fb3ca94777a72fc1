/*
 * Boolean check implemented by FileLockFlag and supplied through FileLockFlagHolder.
 */
package app.analytics;

public interface UploadLockFlag {
  boolean isEnabled();
}
