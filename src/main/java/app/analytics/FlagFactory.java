/*
 * Creates typed flags bound to one Uri, with a prefix that is always empty. Each method boxes its
 * default and builds a TypedFlag whose value type follows the default's type, long or boolean.
 */
package app.analytics;

import android.net.Uri;

public final class FlagFactory {

    public final Uri uri;
    public final String prefix;

    public FlagFactory(Uri uri) {
        this.uri = uri;
        this.prefix = "";
    }

    public final FlagValue<Long> newLongFlag(String s, long def) {
        return new TypedFlag(this, s, Long.valueOf(def));
    }

    public final FlagValue<Boolean> newBooleanFlag(String s, boolean def) {
        return new TypedFlag(this, s, Boolean.valueOf(def));
    }
}
