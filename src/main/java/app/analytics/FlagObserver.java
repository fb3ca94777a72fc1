/*
 * Content observer that records flag changes: kind 0 sets ContentChangeFlag.changed, and any other
 * kind increments FlagValue.changeCount.
 */
package app.analytics;

import android.database.ContentObserver;

public final class FlagObserver extends ContentObserver {

  public final int kind;

  public FlagObserver(int kind) {
    // A null Handler means onChange is not posted to a looper.
    super(null);
    this.kind = kind;
  }

  @Override
  public void onChange(boolean selfChange) {
    switch (kind) {
      case 0:
        ContentChangeFlag.changed.set(true);
        return;
      default:
        FlagValue.changeCount.incrementAndGet();
    }
  }
}
