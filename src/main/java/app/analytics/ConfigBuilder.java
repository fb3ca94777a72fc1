package app.analytics;

import app.dispatch2.Variant;

public final class ConfigBuilder
    extends com.google.android.gms.internal.measurement.m0_2<
        com.google.android.gms.internal.measurement.i_2, ConfigBuilder> {
  /**
   * The argument is ignored; the builder starts from n_2's default instance.
   */
  public ConfigBuilder(com.google.android.gms.internal.measurement.g0_2 ignored) {
    super(com.google.android.gms.internal.measurement.n_2.u());
  }

  public ConfigBuilder(com.google.android.gms.internal.measurement.g0_2 ignored, int type) {
    // Type 1 starts from a k_2 default instance, any other type from an i_2 one.
    super(type != 1
        ? com.google.android.gms.internal.measurement.i_2.D()
        : com.google.android.gms.internal.measurement.k_2.B());
  }

  /**
   * Neither ignored nor variant affects the result; only type picks the default instance.
   */
  public ConfigBuilder(
      com.google.android.gms.internal.measurement.g0_2 ignored, int type, Variant variant) {
    // Types 4, 5 and 6 pick their own default instance; any other type uses a0_2.
    super(type == 4
        ? com.google.android.gms.internal.measurement.b0_2.s()
        : type == 5
            ? com.google.android.gms.internal.measurement.c0_2.s()
            : type == 6
                ? com.google.android.gms.internal.measurement.d0_2.s()
                : com.google.android.gms.internal.measurement.a0_2.s());
  }
}
