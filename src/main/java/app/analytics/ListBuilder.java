/*
 * Builder for r_2 messages that exposes their subject values, name and time range. Every mutator
 * first checks flag c: if it is set, the mutator calls m() once and clears the flag. It then
 * applies the change through a static r_2 helper on the message held in b and returns this for
 * chaining. Getters read b directly without touching c.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.r_2;
import com.google.android.gms.internal.measurement.t_2;

import java.util.Collections;
import java.util.List;

public final class ListBuilder extends m0_2<r_2, ListBuilder> {
  public ListBuilder() {
    super(r_2.D());
  }

  public ListBuilder(g0_2 extensionRegistry) {
    super(r_2.D());
  }

  public final List<t_2> getValues() {
    // Wrapped read-only, so callers cannot edit the value list through the returned list.
    return Collections.unmodifiableList(((r_2) this.b).s());
  }

  public final int getValuesCount() {
    return ((r_2) this.b).t();
  }

  public final t_2 getValue(int index) {
    return ((r_2) this.b).u(index);
  }

  public final ListBuilder insertValue(int idx, t_2 value) {
    if (this.c) {
      this.m();
      this.c = false;
    }
    r_2.E((r_2) this.b, idx, value);
    return this;
  }

  public final ListBuilder addValue(SubjectBuilder subject_builder) {
    if (this.c) {
      this.m();
      this.c = false;
    }
    // The subject builder is finished with j(), and the resulting t_2 is appended.
    r_2.F((r_2) this.b, (t_2) subject_builder.j());
    return this;
  }

  public final ListBuilder removeValue(int lbSize) {
    if (this.c) {
      this.m();
      this.c = false;
    }
    r_2.I((r_2) this.b, lbSize);
    return this;
  }

  public final String getName() {
    return ((r_2) this.b).v();
  }

  public final ListBuilder setName(String n) {
    if (this.c) {
      this.m();
      this.c = false;
    }
    r_2.J((r_2) this.b, n);
    return this;
  }

  public final long getStartTime() {
    return ((r_2) this.b).x();
  }

  public final long getEndTime() {
    return ((r_2) this.b).z();
  }
}
