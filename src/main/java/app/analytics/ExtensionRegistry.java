/*
 * Holds extension entries keyed by field descriptor and hands out a process-wide shared registry.
 * On its first call, getInstance publishes the immutable EMPTY registry through double-checked
 * locking. The field is read again under the lock, so two racing threads publish only one value,
 * and every caller gets that same instance.
 */
package app.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExtensionRegistry {

  public static volatile ExtensionRegistry globalInstance;

  public static volatile ExtensionRegistry genericInstance;

  public static final ExtensionRegistry EMPTY = new ExtensionRegistry(true);

  public final Map<FieldDescriptor, FieldEntry<?, ?>> extensions;

  /** Lazily sets the shared instance to the empty registry. */
  public static ExtensionRegistry getInstance() {
    ExtensionRegistry instance = globalInstance;
    if (instance == null) {
      synchronized (ExtensionRegistry.class) {
        instance = globalInstance;
        if (instance == null) {
          instance = EMPTY;
          globalInstance = instance;
        }
      }
    }
    return instance;
  }

  public ExtensionRegistry() {
    this.extensions = new HashMap<>();
  }

  public ExtensionRegistry(boolean empty) {
    // The flag's value is ignored, and the map is immutable, so any put on it throws
    // UnsupportedOperationException.
    this.extensions = Collections.emptyMap();
  }

}
