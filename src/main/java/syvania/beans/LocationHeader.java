/*
 * Holds one position for the security header; Gson writes the four fields under the short keys
 * lat, lon, alt and accuracy.
 */
package syvania.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The device's last known position, sent in the security header.
 */
public class LocationHeader {

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lon")
    private double longitude;

    @SerializedName("alt")
    private double altitude;

    /**
     * These are primitives, so a field never set still goes into the JSON as 0, and there it
     * cannot be told apart from a real zero reading.
     */
    @SerializedName("accuracy")
    private float accuracy;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
