package syvania.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The heartbeat's answer: the server time in milliseconds.
 */
public class PingResponse implements Response {

    @SerializedName("timestamp")
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
