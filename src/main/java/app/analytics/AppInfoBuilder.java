/*
 * Builder whose two constructors both pass h_2.B() to the generic m0_2 base; the g0_2 argument of
 * the second constructor is ignored.
 */
package app.analytics;

public final class AppInfoBuilder
    extends com.google.android.gms.internal.measurement.m0_2<
        com.google.android.gms.internal.measurement.h_2, AppInfoBuilder> {
  public AppInfoBuilder() {
    super(com.google.android.gms.internal.measurement.h_2.B());
  }

  public AppInfoBuilder(com.google.android.gms.internal.measurement.g0_2 ignored) {
    super(com.google.android.gms.internal.measurement.h_2.B());
  }
}
