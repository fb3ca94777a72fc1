package syvania.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer of the phone access servlet: status 0 is success, any other status comes with an
 * error description.
 */
public class BaseResponse implements Response, Serializable {

    @SerializedName("response_status")
    private int responseStatus;

    @SerializedName("error_description")
    private String errorDescription;

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "responseStatus=" + responseStatus + ", errorDescription=" + errorDescription;
    }
}
