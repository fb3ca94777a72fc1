/*
 * Request of type create_logs that collects log lines for upload. Each addLogForOnlineLogging call
 * appends one event, and Gson writes the events in insertion order under logs, each as an object
 * with text and level keys.
 */
package syvania.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OnlineLoggingRequest extends BaseRequest{

    private static final String REQUEST_TYPE = "create_logs";
    private static final String LOGS_FIELD_KEY = "logs";
    private static final String ONLINE_LOG_LEVEL_KEY = "level";
    private static final String ONLINE_LOG_TEXT_KEY = "text";

    /**
     * Starts empty rather than null, so adding works right away and an unfilled request serializes
     * an empty array.
     */
    @SerializedName(LOGS_FIELD_KEY)
    private List<OnlineLogEvent> logs = new ArrayList<OnlineLogEvent>();

    public OnlineLoggingRequest() {
        super(REQUEST_TYPE);
    }

    public void addLogForOnlineLogging(String log, OnlineLoggingLevel logLevel) {
        this.logs.add(new OnlineLogEvent(log, logLevel));
    }

    public class OnlineLogEvent {

        @SerializedName(ONLINE_LOG_TEXT_KEY)
        private String text ;

        @SerializedName(ONLINE_LOG_LEVEL_KEY)
        private OnlineLoggingLevel level ;

        public OnlineLogEvent(String text, OnlineLoggingLevel level) {
            this.text = text;
            this.level = level;
        }
    }
}
