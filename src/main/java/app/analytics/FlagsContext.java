/*
 * Value holder pairing an Android Context with an optional lazy supplier of overrides, exposed
 * through the FlagContext getters. equals accepts any FlagContext and compares it through those
 * getters. hashCode and toString read only this class's own fields.
 */
package app.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzfm;

public final class FlagsContext extends FlagContext {
  public final Context context;
  public final LazySupplier<zzfm<Flags>> hermeticOverrides;

  public FlagsContext(
      Context context,
      LazySupplier<zzfm<Flags>> hermeticOverrides) {
    this.context = context;
    this.hermeticOverrides = hermeticOverrides;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Because comparison goes through getContext and getFlagProvider, a different FlagContext
    // subclass holding equal values counts as equal. A null provider matches only a null provider.
    if (o instanceof FlagContext) {
      FlagContext that = (FlagContext) o;
      return this.context.equals(that.getContext())
          && (this.hermeticOverrides == null
              ? that.getFlagProvider() == null
              : this.hermeticOverrides.equals(that.getFlagProvider()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is mixed in by multiplying the running hash by 1000003 and then XORing in the
    // field hash, with 0 used for a null supplier.
    h$ *= 1000003;
    h$ ^= this.context.hashCode();
    h$ *= 1000003;
    h$ ^= (this.hermeticOverrides == null) ? 0 : this.hermeticOverrides.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    String contextString = String.valueOf(this.context);
    String hermeticOverridesString = String.valueOf(this.hermeticOverrides);
    // The capacity hint adds 46, the combined length of the literal pieces (21 + 24 + 1), to the
    // lengths of the two value strings.
    return new StringBuilder(
            contextString.length()
                + 46
                + hermeticOverridesString.length())
        .append("FlagsContext{context=")
        .append(contextString)
        .append(", hermeticFileOverrides=")
        .append(hermeticOverridesString)
        .append("}")
        .toString();
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public LazySupplier<zzfm<Flags>> getFlagProvider() {
    return hermeticOverrides;
  }
}
