package syvania.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data the hosting app's server attached to an authentication, passed through as it came.
 */
public class HostingAppData implements Serializable {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
