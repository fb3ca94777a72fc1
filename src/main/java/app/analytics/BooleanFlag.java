/*
 * Declares one boolean query, isActive, for a flag.
 */
package app.analytics;

public abstract interface BooleanFlag
{
  public abstract boolean isActive();
}
