/*
 * Builds a POST to the account's tokenizer service with the form, invitation and dialog ids as a
 * JSON body, a bearer token and the account's certificate pins, and hands it to the HTTP client. A
 * missing account or tokenizer, or a JSON error, goes to the same callback's onError, and then no
 * request is made.
 */
package app.commands;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AmsAccount;
import app.logging.EvdeDex;
import app.network2.Command;
import app.network2.ResultCallback;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.network.http.request.PostRequest;
import content.JsonObjectContent;
import http.HttpClient;
import messaging2.AppHolder;

/**
 * Asks the brand's secure-form service (its tokenizer) for the one-time keys of a form the agent
 * sent in the dialog: the consumer is about to open it. The service answers the keys
 * ({"readOtk", "writeOtk"}); the answer, or the failure, goes to the callback.
 */
public class SubmitFormCommand implements Command {
    public final AmsAccount account;
    public final String formId;
    public final String dialogId;
    public final String invitationId;
    public final ResultCallback<String, Exception> callback;

    public SubmitFormCommand(AmsAccount account, String formId, String dialogId, String invitationId,
                             ResultCallback<String, Exception> callback) {
        this.account = account;
        this.formId = formId;
        this.dialogId = dialogId;
        this.invitationId = invitationId;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // A null account is handled like a missing tokenizer, so account is non-null from here on.
        String tokenizer = account == null ? null : account.getServiceUrl("tokenizer");
        if (tokenizer == null) {
            callback.onError(new Exception("No secure-form service for the form " + invitationId));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("formId", formId);
            body.put("invitationId", invitationId);
            body.put("dialogId", dialogId);
        } catch (JSONException e) {
            callback.onError(e);
            return;
        }
        HttpRequest request = new PostRequest("https://" + tokenizer + "/api/account/" + account.accountId + "/forms/otk");
        request.body = new JsonObjectContent(body);
        request.addHeader("authorization", "bearer " + account.getToken());
        // The pins limit the TLS connection to the certificates allowed for this account.
        request.certificatePins = AppHolder.getInstance().controller.accountsController.getAllowedList(account.accountId);
        // The callback gets the answer or the failure directly; this command never reads the keys
        // itself.
        request.callback = callback;
        EvdeDex.debug("SubmitFormCommand", "Asking for the keys of form " + invitationId, null);
        HttpClient.execute(request, 0L);
    }
}
