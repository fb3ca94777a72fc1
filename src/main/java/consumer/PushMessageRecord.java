package consumer;

/**
 * A push the consumer received from the brand: its id and, for a structured campaign, its JSON.
 */
public class PushMessageRecord {
    public final String id;
    public final String json;

    public PushMessageRecord(String id, String json) {
        this.id = id;
        this.json = json;
    }
}
