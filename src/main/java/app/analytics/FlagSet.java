/*
 * Reports four switches: analytics, collection, debug and a general enabled state.
 */
package app.analytics;

public abstract interface FlagSet
{
  public abstract boolean isAnalyticsEnabled();
  
  public abstract boolean isCollectionEnabled();
  
  public abstract boolean isDebugEnabled();
  
  public abstract boolean isEnabled();
}
