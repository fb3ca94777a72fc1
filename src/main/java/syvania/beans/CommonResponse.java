/*
 * Generic holder for a typed response body and its signature, with two log renderings that both
 * apply SkippedFieldForLoggingExclusionStrategy. toFilteredJsonString renders only the body,
 * pretty-printed, while the other renders the whole envelope with its keys unquoted.
 */
package syvania.beans;

import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonResponse<T extends Response> {

    private static final Logger logger = LoggerFactory.getLogger(CommonResponse.class);

    private T body;

    @SkippedField
    private String signature;

    public T getBody() {
        return this.body;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String toFilteredJsonString() {
        String rawStringFiltered = "";
        try {
            // HTML escaping is disabled so characters such as < and = appear literally in the log
            // instead of as unicode escapes. If serialization throws, the error is logged and the
            // empty string is returned.
            rawStringFiltered = new GsonBuilder().setExclusionStrategies(new SkippedFieldForLoggingExclusionStrategy()).disableHtmlEscaping().setPrettyPrinting().create().toJson(body);
        } catch (Throwable t) {
            logger.error("Cannot serialize object " + body.getClass().getName(), t);
        }
        return rawStringFiltered;
    }

    public String toSplunkFriendlyFilteredJsonString() {
        // Example: {"body":{"k":1}} becomes {body:{k:1}}.
        return new GsonBuilder().setExclusionStrategies(new SkippedFieldForLoggingExclusionStrategy()).create().toJson(this).replaceAll("\"([^\"]+)\":", "$1:");
    }
}
