/*
 * Holds a ConfigSettings reference alongside a string-to-string map whose individual calls are
 * synchronized.
 */
package app.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import measurement.ConfigSettings;

public class SyncStringMap {

    public final ConfigSettings delegate;

    /**
     * Each single call locks the map, but iterating it still needs a synchronized block on the
     * map.
     */
    public final Map<String, String> values = Collections.synchronizedMap(new HashMap<>());

    public SyncStringMap(ConfigSettings delegate) {
        this.delegate = delegate;
    }
}
