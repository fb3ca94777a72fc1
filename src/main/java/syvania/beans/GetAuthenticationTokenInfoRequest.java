package syvania.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the state of an authentication started at the identity provider with this device's
 * payload: the token the payload carried tells the server which sign-in it is.
 */
public class GetAuthenticationTokenInfoRequest extends BaseRequest {

    @SerializedName("authentication_token")
    private String authenticationToken;

    @SerializedName("data_center")
    private String dataCenter;

    public GetAuthenticationTokenInfoRequest() {
        super("get_authentication_token_info");
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public void setDataCenter(String dataCenter) {
        this.dataCenter = dataCenter;
    }
}
