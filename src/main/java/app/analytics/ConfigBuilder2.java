/*
 * Builder for s_2 messages; each instance starts from s_2.s(), and the registry passed to the
 * second constructor is not used.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.s_2;

public final class ConfigBuilder2 extends m0_2<s_2, ConfigBuilder2> {

    public ConfigBuilder2() {
        super(s_2.s());
    }

    public ConfigBuilder2(g0_2 extensionRegistry) {
        super(s_2.s());
    }
}
