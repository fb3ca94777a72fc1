/*
 * Builder for t_2 messages, with typed setters for a string value, a default string, a long and a
 * double. When c is set, each setter first runs m() and clears the flag, so that step happens once
 * before the first change. The setter then writes through a static t_2 helper on the message in b
 * and returns this.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.t_2;

public final class SubjectBuilder extends m0_2<t_2, SubjectBuilder> {
    public SubjectBuilder() {
        super(t_2.F());
    }

    public SubjectBuilder(g0_2 extensionRegistry) {
        // The registry argument is ignored; both constructors start from t_2.F().
        super(t_2.F());
    }

    public final SubjectBuilder setStringValue(String value) {
        if (this.c) {
            this.m();
            this.c = false;
        }
        t_2.G((t_2) this.b, value);
        return this;
    }

    public final SubjectBuilder setStringDefault(String value) {
        if (this.c) {
            this.m();
            this.c = false;
        }
        t_2.H((t_2) this.b, value);
        return this;
    }

    public final SubjectBuilder setLongValue(long value) {
        if (this.c) {
            this.m();
            this.c = false;
        }
        t_2.J((t_2) this.b, value);
        return this;
    }

    public final SubjectBuilder setDoubleValue(double value) {
        if (this.c) {
            this.m();
            this.c = false;
        }
        t_2.L((t_2) this.b, value);
        return this;
    }
}
