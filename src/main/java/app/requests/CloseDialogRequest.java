/*
 * Asks the server to close one dialog of a conversation and reports the outcome through an
 * optional callback. getData sends a DialogChange update that carries the dialog id, the caller's
 * state string and DialogState.CLOSE. The response handler turns a 2xx status into onSuccess with
 * the code and any other status into onError. The constructor leaves the callback field unset, so
 * a caller who wants the result must assign it before the reply arrives.
 */
package app.requests;

import app.logging.EvdeDex;
import app.network2.ResultCallback;
import com.evdedex.api.request.StringResponse;
import com.evdedex.api.request.UpdateConversationFieldRequest;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.errors.ErrorCode;
import messaging.BaseRequest2;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseDialogRequest extends BaseRequest2<StringResponse, CloseDialogRequest> {
    /**
     * Optional: when null, the outcome is only logged. Otherwise it receives the status code on
     * success or an Exception on failure.
     */
    public ResultCallback<Integer, Exception> callback;
    public final String conversationId;
    public final String conversationState;
    public final String dialogId;

    public CloseDialogRequest(String accountKey, String conversationId2, String dialogId2, String dialogState) {
        super(accountKey);
        this.dialogId = dialogId2;
        this.conversationId = conversationId2;
        // The dialogState argument is kept as conversationState and sent as-is in the payload.
        this.conversationState = dialogState;
    }

    @Override
    public String getData() {
        return new UpdateConversationFieldRequest(this.conversationId, this.dialogId, "DialogChange", this.conversationState, DialogState.CLOSE).toJson(this.accountKey);
    }

    @Override
    public String getName() {
        return "CloseDialogRequest";
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, CloseDialogRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<StringResponse, CloseDialogRequest>() {
            @Override
            public boolean handle(StringResponse response) {
                // Only codes from 200 to 299 count as success. For example, 404 calls onError with
                // an Exception whose message is just "404", while 204 calls onSuccess with 204.
                if (response.statusCode < 200 || response.statusCode >= 300) {
                    EvdeDex.error("CloseDialogRequest", ErrorCode.ERR_000000C2, "Error, close dialog response code: " + response.statusCode);
                    if (CloseDialogRequest.this.callback != null) {
                        CloseDialogRequest.this.callback.onError(new Exception(String.valueOf(response.statusCode)));
                    }
                } else {
                    EvdeDex.info("CloseDialogRequest", "Succeeded, close dialog response code: " + response.statusCode);
                    if (CloseDialogRequest.this.callback != null) {
                        CloseDialogRequest.this.callback.onSuccess(response.statusCode);
                    }
                }
                return true;
            }

            @Override
            public StringResponse parse(JSONObject responseJson) throws JSONException {
                return new StringResponse(responseJson);
            }

            @Override
            public String getType() {
                return null;
            }
        };
    }
}
