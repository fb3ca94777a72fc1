/*
 * Finds the ConfigSource for a class and reports whether a service is registered for a class.
 */
package app.analytics;

public abstract interface ClassRegistry
{
  public abstract ConfigSource getProvider(Class<?> paramClass);
  
  public abstract boolean hasService(Class<?> paramClass);
}
