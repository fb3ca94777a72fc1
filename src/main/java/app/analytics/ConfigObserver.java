/*
 * Content observer that, on any change, drops its store's cached map and increments the global
 * flag generation under the store's lock. It then notifies each registered listener while holding
 * the store's own monitor.
 */
package app.analytics;

import android.database.ContentObserver;

public final class ConfigObserver extends ContentObserver {
  /**
   * The {@link ContentConfigStore} that we will reset when the underlying data changes.
   */
  public final ContentConfigStore owner;

  public ConfigObserver(ContentConfigStore owner) {
    super(null);
    this.owner = owner;
  }

  @Override
  public final void onChange(boolean selfChangeIgnored) {
    ContentConfigStore owner = this.owner;
    synchronized (owner.lock) {
      owner.cache = null;
      FlagValue.generation.incrementAndGet();
    }
    synchronized (owner) {
      for (ConfigListener listener : owner.listeners) {
        listener.onConfigChanged();
      }
    }
  }
}
