/*
 * Builder for f_2 messages, typed on f_2 and on itself through m0_2; both constructors hand
 * f_2.A() to the superclass.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.m0_2;

public final class MessageBuilder
    extends m0_2<com.google.android.gms.internal.measurement.f_2, MessageBuilder> {

    public MessageBuilder() {
      super(com.google.android.gms.internal.measurement.f_2.A());
    }

    public MessageBuilder(g0_2 other) {
      super(com.google.android.gms.internal.measurement.f_2.A());
    }
}
