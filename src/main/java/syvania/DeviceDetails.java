/*
 * Gson fills the four private fields from the server's JSON by their serialized names. The class
 * exposes them only through getters and has no setters.
 */
package syvania;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The device as the authentication server knows it, sent with the pairing options.
 */
public class DeviceDetails implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("model")
    private String model;

    @SerializedName("os_version")
    private String osVersion;

    /**
     * Read as a long; when the key is absent it stays 0.
     */
    @SerializedName("enrollment_time")
    private long enrollmentTime;

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public long getEnrollmentTime() {
        return enrollmentTime;
    }

    @Override
    public String toString() {
        // enrollmentTime is not part of the string form.
        return "DeviceDetails{name=" + name + ", model=" + model + ", osVersion=" + osVersion + "}";
    }
}
