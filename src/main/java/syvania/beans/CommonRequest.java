/*
 * Envelope that pairs an already-serialized request body string with a signature. It renders them
 * either as the signed wire message or as JSON meant for logs. Log output goes through
 * SkippedFieldForLoggingExclusionStrategy, which drops SecurityHeader values and fields marked
 * SkippedForLoggingField.
 */
package syvania.beans;

import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonRequest {

    private static final Logger logger = LoggerFactory.getLogger(CommonRequest.class);
    private static final String JSON_SIGNED_MESSAGE = "{\"body\":%s,\"signature\": \"%s\"}";

    private String body;

    @SecureField
    @SkippedField
    private String signature;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String toFilteredJsonString() {
        String rawStringFiltered = "";
        // If serialization throws, the error is logged and the empty string is returned.
        try {
            rawStringFiltered = new GsonBuilder().setExclusionStrategies(new SkippedFieldForLoggingExclusionStrategy()).create().toJson(body);
        } catch (Throwable t) {
            logger.error("Cannot serialize object " + body.getClass().getName(), t);
        }
        return rawStringFiltered;
    }

    /**
     * The body is inserted unquoted, so it must already be JSON text; body {"a":1} with signature
     * s1 yields {"body":{"a":1},"signature": "s1"}.
     */
    public String toJsonString() {
        String jsonRequest = String.format(JSON_SIGNED_MESSAGE, this.body, this.signature);
        return jsonRequest;
    }

    /**
     * The regex strips the quotes from every quoted run that is followed by a colon, so
     * {"body":"x"} becomes {body:"x"}.
     */
    public String toSplunkFriendlyFilteredJsonString() {
        return new GsonBuilder().setExclusionStrategies(new SkippedFieldForLoggingExclusionStrategy()).create().toJson(this).replaceAll("\"([^\"]+)\":", "$1:");
    }
}
