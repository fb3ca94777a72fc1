package syvania.beans;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * A request to the phone access servlet: its type, the meta header and, for secured requests, the
 * security header, then the fields of the subclass.
 */
public class BaseRequest implements Request {

    @SerializedName("request_type")
    private String requestType;

    @SerializedName("meta_header")
    private MetaHeader metaHeader;

    @SerializedName("security_header")
    private SecurityHeader securityHeader;

    public BaseRequest(String requestType) {
        this.requestType = requestType;
    }

    @Override
    public String getRequestType() {
        return requestType;
    }

    public void setMetaHeader(MetaHeader metaHeader) {
        this.metaHeader = metaHeader;
    }

    public void setSecurityHeader(SecurityHeader securityHeader) {
        this.securityHeader = securityHeader;
    }

    @Override
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    @Override
    public String toFilteredJsonString() {
        return new GsonBuilder().setExclusionStrategies(new SecureFieldExclusionStrategy()).create().toJson(this);
    }

    /**
     * The logged form: the security header and the fields marked for it are left out, and the
     * keys are unquoted, as in the responses' logged form.
     */
    public String toSplunkFriendlyFilteredJsonString() {
        return new GsonBuilder().setExclusionStrategies(new SkippedFieldForLoggingExclusionStrategy(),
                new SecureFieldExclusionStrategy()).create().toJson(this).replaceAll("\"([^\"]+)\":", "$1:");
    }
}
