/*
 * Builds a JSON description of the client once, at construction, and hands it out as text through
 * toJson. The constructor resolves the local host address, then resolves appId and sdkVersion
 * through their setters, and only then calls buildProperties. buildProperties copies those two
 * fields into the object with fixed device, OS and integration values, the API level, a feature
 * list and the default time zone. The setters never rebuild the JSON, so calling them later
 * changes the fields but not what toJson returns.
 */
package com.evdedex.messaging.controller;

import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientProperties {
    private final static String TAG = ClientProperties.class.getSimpleName();

    /**
     * Filled only by buildProperties, which toJson relies on; a JSONException partway through
     * leaves it holding only the keys put before the failure.
     */
    private JSONObject properties;

    private String appId;
    private String sdkVersion;
    @SuppressWarnings("FieldCanBeLocal")
    private final String ipAddress;

    private enum DeviceFamily {MOBILE, TABLET, PERSONAL_COMPUTER, PDA, OTHER, UNKNOWN}
    private enum OS {WINDOWS, LINUX, OSX, ANDROID, IOS, OTHER}
    private enum Integration {WEB_SDK, MOBILE_SDK, BRAND_SDK}
    public enum Features {CO_BROWSE, CO_APP, PHOTO_SHARING, SECURE_FORMS, RICH_CONTENT, AUTO_MESSAGES, QUICK_REPLIES, MULTI_DIALOG, FILE_SHARING }

    public ClientProperties() {
        this(null, null);
    }

    public ClientProperties(String appId, String sdkVersion) {

        // Resolve the local IP address
        String ipAddress;
        // getLocalHost can fail on an unresolvable host name; in that case the literal "unknown"
        // is used so the final field is still assigned exactly once.
        try {
            ipAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            com.evdedex.infra.d.c.d(TAG, "Failed to get ip address, unknown host exception: " + e);
            ipAddress = "unknown";
        }

        this.ipAddress = ipAddress;
        // Both setters must run before buildProperties, which reads appId and sdkVersion;
        // reversing the order would build the JSON before these fields hold their values.
        this.setAppId(appId);
        this.setSdkVersion(sdkVersion);

        buildProperties();

        com.evdedex.infra.d.c.c(TAG, "## DEVICE_FAMILY: " + DeviceFamily.MOBILE.name());
        com.evdedex.infra.d.c.c(TAG, "## OS_NAME: " + OS.ANDROID.name());
        com.evdedex.infra.d.c.c(TAG, "## OS_VERSION: " + String.valueOf(Build.VERSION.SDK_INT));
        com.evdedex.infra.d.c.c(TAG, "## INTEGRATION: " + Integration.MOBILE_SDK.name());
        com.evdedex.infra.d.c.c(TAG, "## OS_VERSION: " + Build.VERSION.CODENAME);
    }

    private void buildProperties() {
        properties = new JSONObject();
        try {
            properties.put("appId", appId);
            properties.put("deviceFamily", DeviceFamily.MOBILE.name());
            properties.put("os", OS.ANDROID.name());
            properties.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            properties.put("integration", Integration.MOBILE_SDK.name());
            properties.put("integrationVersion", sdkVersion);
            properties.put("type",".ClientProperties");
            // Seven features are always listed; FILE_SHARING is appended only when the
            // enable_file_Sharing configuration flag is true, and CO_BROWSE is never added.
            JSONArray features = new JSONArray();
            features.put(Features.PHOTO_SHARING.name())
            .put(Features.CO_APP.name())
            .put(Features.RICH_CONTENT.name())
            .put(Features.SECURE_FORMS.name())
            .put(Features.AUTO_MESSAGES.name())
            .put(Features.QUICK_REPLIES.name())
            .put(Features.MULTI_DIALOG.name());
            if(com.evdedex.infra.configuration.Configuration.getBoolean(com.evdedex.infra.f.a_2.a_3.enable_file_Sharing)) {
                features.put(Features.FILE_SHARING.name());
            }
            properties.put("features", features);
            properties.put("timeZone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the JSON captured at construction; later setAppId or setSdkVersion calls do not show
     * up here.
     */
    public String toJson() {
        return properties.toString();
    }

    /**
     * A null or empty appId falls back to what com.evdedex.infra.e.a_2.a().a returns for
     * APP_ID_PREFERENCE_KEY with an empty default; any other value is kept and passed to b under
     * the same key and group.
     */
    public void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            this.appId = com.evdedex.infra.e.a_2.a().a("APP_ID_PREFERENCE_KEY", "appLevelPreferences", "");
        } else {
            this.appId = appId;
            com.evdedex.infra.e.a_2.a().b("APP_ID_PREFERENCE_KEY", "appLevelPreferences", this.appId);
        }
    }

    public void setSdkVersion(String sdkVersion) {
        if (TextUtils.isEmpty(sdkVersion)) {
            this.sdkVersion = com.evdedex.infra.e.a_2.a().a("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences", "");
        } else {
            this.sdkVersion = sdkVersion;
            com.evdedex.infra.e.a_2.a().b("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences", this.sdkVersion);
        }
    }

    public void clearPreferences() {
        com.evdedex.infra.e.a_2.a().a("APP_ID_PREFERENCE_KEY", "appLevelPreferences");
        com.evdedex.infra.e.a_2.a().a("SDK_VERSION_PREFERENCE_KEY", "appLevelPreferences");
    }
}
