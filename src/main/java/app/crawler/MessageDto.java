/*
 * A plain holder for one message's fields. extra starts as an empty string and read as false.
 */
package app.crawler;

import java.util.HashMap;

public class MessageDto {
    public String attachment;
    public String body;
    public String extra = "";
    public String recipient;
    public boolean read = false;
    public String sender;

    public String timestamp;
    public String type;

    public MessageDto() {
        new HashMap<>();
    }
}
