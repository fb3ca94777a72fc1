/*
 * Collects device, SDK and hosting-app facts through write-only setters, then turns them into JSON
 * with Gson, which reads the fields directly under their snake_case keys. All setters must run
 * before toJsonString, because the JSON holds whatever the fields contain at that moment; nothing
 * here reads them back.
 */
package syvania.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Describes the SDK, the device and the hosting app on every request.
 */
public class MetaHeader {

    @SerializedName("api_version")
    private String apiVersion;

    @SerializedName("sdk_version")
    private String sdkVersion;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("device_type")
    private String deviceType;

    /**
     * vendor, model and locale carry no SerializedName, so Gson uses the field names themselves as
     * their JSON keys.
     */
    private String vendor;

    private String model;

    @SerializedName("pretty_device_model")
    private String prettyDeviceModel;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("hosting_app_name")
    private String hostingAppName;

    @SerializedName("hosting_app_version")
    private String hostingAppVersion;

    @SerializedName("hosting_app_package_id")
    private String hostingAppPackageId;

    private String locale;

    /**
     * The booleans are primitives, so when never set they still go out as false, and an unchecked
     * device reports is_rooted false and is_device_locked false.
     */
    @SerializedName("is_rooted")
    private boolean rooted;

    @SerializedName("is_device_locked")
    private boolean deviceLocked;

    @SerializedName("network_type")
    private String networkType;

    /**
     * networksInfo is a single string, so any set of networks must already be turned into text
     * before it is set here.
     */
    @SerializedName("networks_info")
    private String networksInfo;

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrettyDeviceModel(String prettyDeviceModel) {
        this.prettyDeviceModel = prettyDeviceModel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHostingAppName(String hostingAppName) {
        this.hostingAppName = hostingAppName;
    }

    public void setHostingAppVersion(String hostingAppVersion) {
        this.hostingAppVersion = hostingAppVersion;
    }

    public void setHostingAppPackageId(String hostingAppPackageId) {
        this.hostingAppPackageId = hostingAppPackageId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public void setDeviceLocked(boolean deviceLocked) {
        this.deviceLocked = deviceLocked;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setNetworksInfo(String networksInfo) {
        this.networksInfo = networksInfo;
    }

    /**
     * A fresh default Gson leaves out null fields, so the key of any string setter that was never
     * called is missing from the output.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
