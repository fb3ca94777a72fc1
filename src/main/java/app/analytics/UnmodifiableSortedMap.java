/*
 * Sorted map that, when first frozen, wraps the value of each repeated-field key in an
 * unmodifiable list. It does this for both array entries and overflow entries, and only then lets
 * the base class freeze itself.
 */
package app.analytics;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class UnmodifiableSortedMap extends SmallSortedMap {

  public UnmodifiableSortedMap(int initialCapacity) {
    super(initialCapacity);
  }

  @Override
  public final void makeImmutable() {
    // Values of repeated fields become unmodifiable lists before the map itself is frozen.
    if (!immutable) {
      // When the map is already frozen this loop and the next are skipped, so lists are never
      // wrapped twice.
      for (int i = 0; i < getNumberOfEntries(); i++) {
        Map.Entry entry = getEntryAt(i);
        if (((FieldType) entry.getKey()).isRepeated()) {
          List value = (List) entry.getValue();
          entry.setValue(Collections.unmodifiableList(value));
        }
      }
      // Overflow entries are walked as well, using the shared empty iterable when there are none.
      for (Map.Entry entry : overflowEntries.isEmpty()
          ? EmptyEntries.ITERABLE
          : overflowEntries.entrySet()) {
        if (((FieldType) entry.getKey()).isRepeated()) {
          List value = (List) entry.getValue();
          entry.setValue(Collections.unmodifiableList(value));
        }
      }
    }
    // This runs even when the map is already immutable, so repeat calls are left to the base
    // class.
    super.makeImmutable();
  }
}
