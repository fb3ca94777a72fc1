package timing;

import org.json.JSONObject;

/**
 * The time the brand promises to answer in: its type (NORMAL, URGENT, PRIORITIZED) and value in
 * seconds.
 */
public class Ttr {
    public final String type;
    public final long value;

    public Ttr(JSONObject json) {
        this.type = json.optString("ttrType", "NORMAL");
        this.value = json.optLong("value", 0);
    }
}
