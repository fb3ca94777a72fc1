/*
 * Reads key/value configuration from a content URI and caches it in memory until the content
 * changes. forUri keeps one store per URI in a shared map, and the constructor registers a
 * ConfigObserver for that URI. clearAll unregisters every observer and empties the map. loadConfig
 * uses double-checked locking on the volatile cache and queries through ContentConfigQuery only
 * when the cache is empty, which happens after ConfigObserver clears it. A failed query is logged
 * and leaves the cache null, so the next call tries again.
 */
package app.analytics;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import app.collection.ArrayBackedMap;
import app.loader.ContentConfigQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ContentConfigStore implements ConfigSource2 {
  public static final Map<Uri, ContentConfigStore> OBSERVERS = new ArrayBackedMap<>();

  public static final String[] KEY_VALUE_COLUMNS = {"key", "value"};

  public final ContentResolver resolver;

  public final Uri uri;

  public final ContentObserver observer;

  public final Object lock = new Object();

  public volatile Map<String, String> cache;

  public final List<ConfigListener> listeners = new ArrayList<>();

  public static ContentConfigStore forUri(ContentResolver resolver, Uri uri) {
    ContentConfigStore config;
    synchronized (ContentConfigStore.class) {
      Map<Uri, ContentConfigStore> observers = OBSERVERS;
      config = observers.get(uri);
      if (config == null) {
        try {
          ContentConfigStore newConfig = new ContentConfigStore(resolver, uri);
          try {
            observers.put(uri, newConfig);
          } catch (SecurityException ex) {
            // If storing the new store fails, it is still returned but not kept, so a later call
            // for the same URI builds another store.
            return newConfig;
          }
          config = newConfig;
        } catch (SecurityException ex2) {
          // Registration in the constructor can throw SecurityException; then no store exists and
          // null is returned.
          return null;
        }
      }
    }
    return config;
  }

  /**
   * Synchronizes on the class, the same lock forUri uses, so no store is added while observers are
   * being unregistered.
   */
  public static synchronized void clearAll() {
    for (ContentConfigStore config : OBSERVERS.values()) {
      config.resolver.unregisterContentObserver(config.observer);
    }
    OBSERVERS.clear();
  }

  public ContentConfigStore(ContentResolver resolver, Uri uri) {
    // The observer is created before the null checks, but it is registered only after both
    // arguments pass them.
    this.observer = new ConfigObserver(this);
    Objects.requireNonNull(resolver);
    Objects.requireNonNull(uri);
    this.resolver = resolver;
    this.uri = uri;
    resolver.registerContentObserver(uri, false, observer);
  }

  @Override
  public final Object getValue(String key) {
    Map<String, String> config = loadConfig();
    return config.get(key);
  }

  public final Map<String, String> loadConfig() {
    // The first read of the volatile cache avoids the lock once a map is loaded. The second read
    // under the lock stops two threads from both running the query.
    Map<String, String> configuration = cache;
    if (configuration == null) {
      synchronized (lock) {
        configuration = cache;
        if (configuration == null) {
          // The query may read from disk, so disk reads are allowed for this thread and the
          // previous policy is restored in finally.
          StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
          try {
            configuration =
              (Map<String, String>) com.google.android.gms.internal.measurement.g0_2.b(
                new ContentConfigQuery(this));
          } catch (SecurityException | SQLiteException | IllegalStateException ex) {
            Log.e("ConfigurationContentLoader",
                "PhenotypeFlag unable to load ContentProvider, using default values");
            configuration = null;
          } finally {
            StrictMode.setThreadPolicy(oldPolicy);
          }
          cache = configuration;
        }
      }
    }
    // A failed load is reported as an empty map, so getValue returns null for every key.
    return configuration != null ? configuration : Collections.emptyMap();
  }
}
