// Stand-in for the Helpshift SDK's com.helpshift.Core (not servable here): install checks and keeps
// the app's keys and settings, and logs them (tag "Helpshift"). Support's screens open with or
// without it.
package com.helpshift;

import android.app.Application;
import android.util.Log;

import com.helpshift.exceptions.InstallException;

public final class Core {

    public interface ApiProvider {
    }

    private static ApiProvider provider;

    public static void init(ApiProvider apiProvider) {
        provider = apiProvider;
    }

    public static void install(Application application, String apiKey, String domainName, String appId, InstallConfig config)
            throws InstallException {
        if (isBlank(apiKey) || isBlank(domainName) || isBlank(appId)) {
            throw new InstallException("Install needs an API key, a domain name and an app id");
        }
        Log.i("Helpshift", "Installed for " + appId + "@" + domainName + " with " + config + ", provider " + provider);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
