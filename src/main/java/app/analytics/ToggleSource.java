package app.analytics;

/**
 * Reports whether a toggle is at its default and whether enabled.
 */
public abstract interface ToggleSource
{
  public abstract boolean isDefault();
  
  public abstract boolean isEnabled();
}
