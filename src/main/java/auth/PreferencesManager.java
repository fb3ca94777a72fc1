/*
 * Stores typed values in one private SharedPreferences file, giving each key a namespace by
 * joining a caller-supplied group name, "$$" and the key. The singleton's constructor opens the
 * file into a static field that every accessor reads, so getInstance must run before any put, get
 * or remove. Writes go through apply.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.infra.Infra;

import util.StringUtils;

public class PreferencesManager {

    public volatile static PreferencesManager instance = null;
    public volatile static SharedPreferences preferences = null;

    public PreferencesManager() {
        // This assigns the shared static field, and Infra.instance must already hold a context at
        // this point.
        preferences = Infra.instance.getContext().getSharedPreferences("lp_shared", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the volatile instance field lets other threads see a fully built
     * object once it is non-null.
     */
    public static PreferencesManager getInstance() {
        if(instance == null) {
            synchronized (PreferencesManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every put, get and remove builds its key here, so a value is found again only with the same
     * spName and key.
     */
    public final String buildKey(String spName, String key) {
        return StringUtils.join(spName, "$$", key);
    }

    public void putBoolean(String spName, String key, boolean value) {
        preferences.edit().putBoolean(buildKey(spName, key), value).apply();
    }

    public void putInt(String spName, String key, int value) {
        preferences.edit().putInt(buildKey(spName, key), value).apply();
    }

    public void putLong(String spName, String key, long value) {
        preferences.edit().putLong(buildKey(spName, key), value).apply();
    }

    public void putString(String spName, String key, String value) {
        preferences.edit().putString(buildKey(spName, key), value).apply();
    }

    public String getString(String spName, String key, String defaultValue) {
        // Returns defaultValue when the built key has no entry.
        return preferences.getString(buildKey(spName, key), defaultValue);
    }

    public void remove(String spName, String key) {
        preferences.edit().remove(buildKey(spName, key)).apply();
    }
}
