package syvania.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Asks what a session the server pushed is about (an authentication to approve).
 */
public class GetSessionInfoRequest extends BaseRequest {

    @SerializedName("session_id")
    private String sessionId;

    public GetSessionInfoRequest() {
        super("get_session_info");
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
