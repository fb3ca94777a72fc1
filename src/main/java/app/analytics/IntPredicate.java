package app.analytics;

/**
 * Takes a primitive int, so callers avoid boxing each value.
 */
public interface IntPredicate {
  /**
   * Evaluates this predicate on the given input.
   */
  boolean test(int t);
}
