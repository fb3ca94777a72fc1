/*
 * Reports readiness, a FlagValue2 of settings and an integer version for one configuration source.
 */
package app.analytics;

public abstract interface ConfigSource
{
  public abstract boolean isReady();
  
  public abstract FlagValue2 getSettings();
  
  public abstract int getVersion();
}
