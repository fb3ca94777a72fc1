/*
 * Boolean check implemented by InternalLimitsSource and supplied through InternalLimitsHolder.
 */
package app.analytics;

public interface InternalLimitsFlag {
  boolean isEnabled();
}
