package app.analytics;

public final class InitHolder
{
  /**
   * Nothing is stored; construction only touches FlagValue.current.
   */
  public InitHolder(final InitState initState)
  {
    super();
    // Reading the field makes sure FlagValue is initialized.
    Object current = FlagValue.current;
  }
}
