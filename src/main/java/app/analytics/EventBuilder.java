/*
 * Builder whose two constructors both pass g_2.F() to the generic m0_2 base; the g0_2 argument of
 * the second constructor is ignored.
 */
package app.analytics;

public final class EventBuilder
    extends com.google.android.gms.internal.measurement.m0_2<
        com.google.android.gms.internal.measurement.g_2, EventBuilder> {
  public EventBuilder() {
    super(com.google.android.gms.internal.measurement.g_2.F());
  }

  public EventBuilder(com.google.android.gms.internal.measurement.g0_2 ignored) {
    super(com.google.android.gms.internal.measurement.g_2.F());
  }
}
