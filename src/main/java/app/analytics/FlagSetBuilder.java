/*
 * Builder for p_2 messages, starting from p_2.x(); the extension registry argument is ignored.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.p_2;

public final class FlagSetBuilder extends m0_2<p_2, FlagSetBuilder> {
    public FlagSetBuilder() {
        super(p_2.x());
    }

    public FlagSetBuilder(g0_2 extensionRegistry) {
        super(p_2.x());
    }
}
