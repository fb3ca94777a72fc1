/*
 * Mutable scratch holder for an int, a long and an object value, bound to a non-null
 * ExtensionRegistry.
 */
package app.analytics;

import java.util.Objects;

public final class ReaderState {
  public final ExtensionRegistry sink;
  public int intValue;
  public long longValue;
  public Object objectValue;

  public ReaderState(ExtensionRegistry sink) {
    Objects.requireNonNull(sink);
    this.sink = sink;
  }
}
