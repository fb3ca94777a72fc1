/*
 * Builds a JSON description of the app and device: app id, app and SDK versions, OS name and
 * level, device model and maker, supported features and time zone. The app id and SDK version come
 * from the constructor arguments when they are non-empty, and are then saved to app-level
 * preferences; when empty they are read back from there, so the no-argument constructor reuses
 * what an earlier construction stored, or "" if nothing was. A change of stored SDK version sets a
 * preference flag. buildDebugInfo formats a readable device summary that the constructor logs.
 */
package app.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.crawler.AppInfo;
import app.logging.EvdeDex;

import auth.PreferencesManager;

import com.evdedex.infra.Infra;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.DeviceUtils;
import com.jalvador.android.youraccount.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientProperties {
    /**
     * App id put in the JSON and handed out by ConnectionRegistry.getAppId for every known
     * account.
     */
    public String appId;
    public String sdkVersion;
    /**
     * Filled once in the constructor; after a JSONException it holds only the keys put before the
     * failure.
     */
    public JSONObject properties;

    public ClientProperties(String userAgent, String version) {
        try {
            InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            EvdeDex.errorWithCause("ClientProperties", ErrorCode.ERR_0000008E, "Failed to get ip address, unknown host exception.", e);
        }
        // Null counts as empty here, so the no-argument constructor always takes the stored value
        // and writes nothing back.
        if (TextUtils.isEmpty(userAgent)) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            this.appId = PreferencesManager.preferences.getString(preferencesManager.buildKey("APP_ID_PREFERENCE_KEY", "appLevelPreferences"), "");
        } else {
            this.appId = userAgent;
            PreferencesManager.getInstance().putString("APP_ID_PREFERENCE_KEY", "appLevelPreferences", this.appId);
        }
        if (TextUtils.isEmpty(version)) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            this.sdkVersion = PreferencesManager.preferences.getString(preferencesManager.buildKey("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences"), "");
        } else {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            String oldLibraryVersion = PreferencesManager.preferences.getString(preferencesManager.buildKey("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences"), "");
            // The flag is set only when a version was stored before and differs: stored "A" with
            // new "B" sets it, while a first run with nothing stored, or the same version again,
            // does not. It is never cleared here.
            if (!TextUtils.isEmpty(oldLibraryVersion) && !oldLibraryVersion.equals(version)) {
                PreferencesManager.getInstance().putBoolean("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY", "appLevelPreferences", true);
            }
            this.sdkVersion = version;
            PreferencesManager.getInstance().putString("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences", this.sdkVersion);
        }
        this.properties = new JSONObject();
        try {
            this.properties.put("appId", this.appId);
            this.properties.put("appVersion", AppInfo.getAppVersion(Infra.instance.getContext()));
            this.properties.put("deviceFamily", "MOBILE");
            this.properties.put("os", "ANDROID");
            String osName = "";
            try {
                // Any exception during the lookup leaves osName as "", so the remaining properties
                // are still put.
                osName = ((DeviceUtils.AndroidVersion) DeviceUtils.AndroidVersion.verCodeMap.get(Build.VERSION.SDK_INT)).getOsName();
            } catch (Exception e) {
                EvdeDex.warning("DeviceUtils", "getOsName: Failed to obtain device OS name: ", e);
            }
            this.properties.put("osName", osName);
            // The API level as a number string; buildDebugInfo shows the release name as well.
            this.properties.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            this.properties.put("deviceModel", Build.MODEL);
            this.properties.put("deviceManufacture", Build.MANUFACTURER);
            this.properties.put("integration", "MOBILE_SDK");
            this.properties.put("integrationVersion", this.sdkVersion);
            this.properties.put("type", ".ClientProperties");
            JSONArray supportedFeatures = new JSONArray();
            // These seven features are always listed; the two below are added only when their
            // configuration flags are true.
            supportedFeatures.put("PHOTO_SHARING").put("CO_APP").put("RICH_CONTENT").put("SECURE_FORMS").put("AUTO_MESSAGES").put("QUICK_REPLIES").put("MULTI_DIALOG");
            if (Configuration.getBoolean(R.bool.enable_file_Sharing)) {
                supportedFeatures.put("FILE_SHARING");
            }
            if (Configuration.getBoolean(R.bool.enable_markdown_hyperlink)) {
                supportedFeatures.put("MARKDOWN_HYPERLINKS");
            }
            this.properties.put("features", supportedFeatures);
            // The default zone id at construction time; a later change of zone is not reflected in
            // this object.
            this.properties.put("timeZone", TimeZone.getDefault().getID());
        } catch (JSONException e2) {
            EvdeDex.errorWithCause("ClientProperties", ErrorCode.ERR_0000008F, "JSONException while adding properties to JSON Object.", e2);
        }
        // The raw userAgent argument is passed, not appId, so a null argument leaves the Host App
        // ID line out of the log even when a stored id was found.
        EvdeDex.verbose("ClientProperties", buildDebugInfo(Infra.instance.getContext(), "Created ClientProperties:", userAgent));
    }

    public ClientProperties() {
        this((String) null, (String) null);
    }

    /**
     * Static, so it reads device fields directly and needs no ClientProperties instance.
     */
    public static String buildDebugInfo(Context context, String customLogMessage, String hostAppId) {
        String osName;
        try {
            osName = ((DeviceUtils.AndroidVersion) DeviceUtils.AndroidVersion.verCodeMap.get(Build.VERSION.SDK_INT)).getOsName();
        } catch (Exception e) {
            EvdeDex.warning("DeviceUtils", "getOsName: Failed to obtain device OS name: ", e);
            osName = "";
        }
        // Only a null hostAppId drops its line; an empty string still prints the label with no
        // value.
        return "\n========================================\n" + customLogMessage + "\n" + "----------------------------------------\n" + "Device Family:      " + "MOBILE" + "\n" + "OS:                 " + "ANDROID" + "\n" + "OS Name:            " + osName + "\n" + "OS Version:         " + Build.VERSION.RELEASE + "\n" + "OS Codename:        " + Build.VERSION.CODENAME + "\n" + "API Version:        " + Build.VERSION.SDK_INT + "\n" + "Device Model:       " + Build.MODEL + "\n" + "Device Maker:       " + Build.MANUFACTURER + "\n" + (hostAppId != null ? "Host App ID:        " + hostAppId + "\n" : "") + "Host App Version:   " + AppInfo.getAppVersion(context) + "\n" + "LP Client:          " + "MOBILE_SDK" + "\n" + "LP Client Version:  " + "5.7.1" + "\n" + "========================================";
    }
}
