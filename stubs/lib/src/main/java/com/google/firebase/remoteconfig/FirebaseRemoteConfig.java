// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (not
// servable here). Values come from the defaults the app sets (an XML resource of
// <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>) and from a config that
// fetch downloads with an HTTP GET from the URL in the system property "firebase.remoteconfig.url",
// else in the application's <meta-data android:name="com.google.firebase.remoteconfig.FETCH_URL">.
// The answer is JSON: {"entries": {"key": "value", ...}} (a number, boolean, object or array value is
// kept as its JSON text). Fetched and activated values are kept in the app's SharedPreferences, so
// they last across starts; a fetch within the minimum fetch interval of the last one keeps its values.
// Fetching and activating run on one background thread; the returned Tasks are play-services-tasks'.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;
    static final String URL_PROPERTY = "firebase.remoteconfig.url";
    static final String URL_META_DATA = "com.google.firebase.remoteconfig.FETCH_URL";

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences storage;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active;
    private long minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        this.storage = context.getSharedPreferences("com.google.firebase.remoteconfig", Context.MODE_PRIVATE);
        this.active = toMap(storage.getString("active", "{}"));
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    /** Reads the defaults at once; the Task is already complete when returned. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed XML gives a failed Task here and keeps the previous defaults; Firebase
            // Remote Config logs the parse error and uses the entries read before it.
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.call(EXECUTOR, () -> {
            fetchNow();
            return null;
        });
    }

    public Task<Boolean> activate() {
        return Tasks.call(EXECUTOR, this::activateNow);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(EXECUTOR, () -> {
            fetchNow();
            return activateNow();
        });
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    /** A value that is not a boolean falls back to the default, then to false. */
    public synchronized boolean getBoolean(String key) {
        for (String value : new String[] {active.get(key), defaults.get(key)}) {
            if (value != null && TRUE.matcher(value).matches()) {
                return true;
            }
            if (value != null && FALSE.matcher(value).matches()) {
                return false;
            }
        }
        return false;
    }

    /** A value that is not a number falls back to the default, then to 0. */
    public synchronized long getLong(String key) {
        for (String value : new String[] {active.get(key), defaults.get(key)}) {
            try {
                if (value != null) {
                    return Long.parseLong(value.trim());
                }
            } catch (NumberFormatException e) {
                // try the next source
            }
        }
        return 0L;
    }

    private void fetchNow() throws IOException {
        long intervalMillis;
        synchronized (this) {
            intervalMillis = minimumFetchIntervalInSeconds * 1000;
        }
        long lastFetch = storage.getLong("fetch_time", 0);
        if (storage.contains("fetched") && System.currentTimeMillis() - lastFetch < intervalMillis) {
            return;
        }
        String url = fetchUrl();
        if (url == null) {
            throw new IOException("No remote config URL: set the system property " + URL_PROPERTY
                    + " or the application meta-data " + URL_META_DATA);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // These timeouts are fixed; Firebase Remote Config takes its fetch timeout from its
        // settings, 60 seconds by default.
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Failures surface as an IOException in the Task; Firebase Remote Config fails the
                // Task with a FirebaseRemoteConfigException subclass.
                throw new IOException("HTTP " + code + " from " + url);
            }
            Map<String, String> entries = new HashMap<>();
            try (InputStream in = connection.getInputStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entries");
                if (json != null) {
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        JsonElement value = entry.getValue();
                        entries.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            } catch (RuntimeException e) {
                throw new IOException("Unreadable remote config from " + url, e);
            }
            storage.edit().putString("fetched", toJson(entries)).putLong("fetch_time", System.currentTimeMillis()).apply();
        } finally {
            connection.disconnect();
        }
    }

    /** True when fetched values replaced the active ones. */
    private synchronized boolean activateNow() {
        String fetched = storage.getString("fetched", null);
        // This compares content, so a new fetch with unchanged values gives false here; Firebase
        // Remote Config compares fetch times and gives true.
        if (fetched == null || fetched.equals(storage.getString("active", null))) {
            return false;
        }
        active.clear();
        active.putAll(toMap(fetched));
        storage.edit().putString("active", fetched).apply();
        return true;
    }

    private String fetchUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null && !url.isEmpty()) {
            return url;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(URL_META_DATA) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String toJson(Map<String, String> values) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return json.toString();
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            values.put(entry.getKey(), entry.getValue().getAsString());
        }
        return values;
    }
}
