/*
 * Holds a Context, a ConfigSettings and a map from string keys to a_2 entries. The constructor
 * sets all three, and the map starts empty for each new instance.
 */
package app.remoteconfig;

import android.content.Context;

import measurement.ConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigStore {
    public final ConfigSettings configStore;
    public final Map<String, com.google.firebase.abt.a_2> abtExperiments;
    public final Context context;

    public RemoteConfigStore(Context context, ConfigSettings configSettings) {
        this.abtExperiments = new HashMap<>();
        this.context = context;
        this.configStore = configSettings;
    }
}
