/*
 * Keeps a process-wide set of brand ids treated as in the foreground, reached through a lazily
 * created singleton. isRegistered looks an id up in that set; unregisterBrand removes it and tells
 * local listeners through a SCREEN_FOREGROUND_ACTION broadcast carrying the id and
 * is_foreground=false.
 */
package app.network2;

import android.os.Bundle;
import android.text.TextUtils;

import app.crawler.LocalBroadcastUtils;
import app.logging.EvdeDex;

import java.util.HashSet;

public class ForegroundBrands implements ForegroundListener {
    public HashSet<String> foregroundBrands = new HashSet<>();
    public HashSet<String> pendingBrands = new HashSet<>();

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully constructed object.
     */
    public static volatile ForegroundBrands instance;

    public static ForegroundBrands getInstance() {
        if (instance == null) {
            synchronized (ForegroundBrands.class) {
                if (instance == null) {
                    instance = new ForegroundBrands();
                }
            }
        }
        return instance;
    }

    public boolean isRegistered(String brandId) {
        return foregroundBrands.contains(brandId);
    }

    /**
     * The broadcast goes out only when the id was actually present, so a repeated call for the
     * same id just logs.
     */
    public void unregisterBrand(String brandId) {
        EvdeDex.logInfoFallback("ForegroundService", "unregister with brand " + brandId);

        // TextUtils.isEmpty is true for both null and "", so neither reaches the set or the
        // broadcast.
        if (!TextUtils.isEmpty(brandId)) {
            if (foregroundBrands.contains(brandId)) {
                foregroundBrands.remove(brandId);

                Bundle extras = new Bundle();
                extras.putString("brand_id", brandId);
                extras.putBoolean("is_foreground", false);
                LocalBroadcastUtils.sendBroadcastWithExtras("SCREEN_FOREGROUND_ACTION",
                        extras);
            }
        }
    }
}
