package app.analytics;

import com.google.android.gms.internal.measurement.l0_2;

/**
 * An adapter for the fields for a message type.
 */
public abstract class FieldSetAdapter<T extends FieldType<T>> {
  /**
   * Subclasses decide by the factory's runtime type, as ContextTypeAdapter does.
   */
  public abstract boolean matches(FlagValue2 containingFactory);

  public abstract l0_2<T> getFieldSet(Object message);

  public abstract void clearField(Object message);

}
