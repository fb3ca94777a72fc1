/*
 * Root-detection request of type validate_user_input whose free-form user values sit in a map and
 * are flattened into the top level of the JSON. Both renderings build a Gson tree with the map
 * field skipped by the nested ManualGenerationJsonField strategy. They then add each map entry as
 * a string property beside the regular fields. The filtered rendering also drops SecureField
 * fields, inherited ones included, and any map entry keyed pass.
 */
package syvania.beans;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

public class ValidateUserInputRequest extends BaseRootDetectionRequest {

    @SerializedName("auth_type")
    private String authType;

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("username")
    private String username;

    /**
     * Kept out of Gson's own serialization; toJsonString and toFilteredJsonString copy its entries
     * in by hand.
     */
    @ManualGenerationJsonField
    private Map<String, String> valuesMap;

    /**
     * Primitive booleans are always written, as false when unset, unlike null strings, which Gson
     * omits.
     */
    @SerializedName("is_ignore")
    private boolean isIgnore;

    @SerializedName("from_banner")
    private boolean fromBanner;

    @SerializedName("action_type")
    private String action_type;

    @SerializedName("is_primary")
    private boolean isPrimary;

    @SerializedName("is_trusted")
    private boolean isTrusted;

    @SerializedName("ignore_interval")
    private String interval;

    @SerializedName("random")
    private String random;


    public ValidateUserInputRequest() {
        super("validate_user_input");
    }

    public String getActionType() {
        return action_type;
    }

    public String getAuthType() {
        return authType;
    }

    public String getInterval() {
        return interval;
    }

    public String getRandom() {
        return random;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Map<String, String> getValuesMap() {
        return valuesMap;
    }

    public boolean isFromBanner() {
        return fromBanner;
    }

    public boolean isIgnore() {
        return isIgnore;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public boolean isTrusted() {
        return isTrusted;
    }

    public void setActionType(String actionType) {
        action_type = actionType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setFromBanner(boolean fromBanner) {
        this.fromBanner = fromBanner;
    }

    public void setIgnore(boolean isIgnore) {
        this.isIgnore = isIgnore;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTrusted(boolean isTrusted) {
        this.isTrusted = isTrusted;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Stores the caller's map itself, so changes made afterwards show up in later renderings.
     */
    public void setValuesMap(Map<String, String> valuesMap) {
        this.valuesMap = valuesMap;
    }

    @Override
    public String toFilteredJsonString() {
        // The cast holds because a bean serializes to a JSON object. Example: valuesMap {otp=1234,
        // PASS=x} gives the regular fields plus "otp":"1234"; PASS is dropped because the key test
        // ignores case.
        JsonObject objectTree = (JsonObject) new GsonBuilder().setExclusionStrategies(new SecureFieldExclusionStrategy(), new ManualGenerationJsonFieldExclusionStrategy()).create().toJsonTree(this);
        if (this.valuesMap != null) {
            for (Map.Entry<String, String> entry : this.valuesMap.entrySet()) {
                if (!"pass".equalsIgnoreCase(entry.getKey())) {
                    objectTree.addProperty(entry.getKey(), entry.getValue());
                }
            }
        }

        return objectTree.toString();
    }

    @Override
    public String toJsonString() {
        // Every entry is added, pass included. An entry whose key equals a field's JSON name, such
        // as username, replaces that field's value in the output, and entries follow the map's
        // iteration order.
        JsonObject objectTree = (JsonObject) new GsonBuilder().setExclusionStrategies(new ManualGenerationJsonFieldExclusionStrategy()).create().toJsonTree(this);
        if (this.valuesMap != null) {
            for (Map.Entry<String, String> entry : this.valuesMap.entrySet()) {
                objectTree.addProperty(entry.getKey(), entry.getValue());
            }
        }

        return objectTree.toString();
    }

    /**
     * Non-static inner class, so it must be created from an instance of the enclosing request, as
     * both renderings do.
     */
    public class ManualGenerationJsonFieldExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes attributes) {
            return (attributes.getAnnotation(ManualGenerationJsonField.class) != null);
        }
    }

    /**
     * Runtime retention is needed so getAnnotation can see the mark when Gson inspects fields.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ManualGenerationJsonField {
    }
}
