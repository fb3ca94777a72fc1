/*
 * Pairs an Android Context with a string name, and keeps a static map from strings to such pairs.
 */
package app.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NamedContext {

    /**
     * Static, so one map is shared by every instance in the process.
     */
    public static final Map<String, NamedContext> instances = new HashMap<>();
    public final Context context;
    public final String name;

    public NamedContext(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
