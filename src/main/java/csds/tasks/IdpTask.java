/*
 * Signs the consumer in for one brand unless an unauthenticated consumer of that brand already
 * holds a token. Otherwise it posts to the host named by the brand's "idp" config value: to
 * /authenticate with the host app's jwt, or to /signup with an empty body. On success it stores
 * the new consumer and its id, broadcasts that auth completed, then calls sendEvent so the state
 * machine goes on. Each failure path ends in notifyError with TaskType.IDP.
 */
package csds.tasks;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.crawler.LocalBroadcastUtils;
import app.logging.EvdeDex;
import app.network2.ResultCallback;
import authentication.AuthenticationParams;
import com.evdedex.infra.Infra;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.network.http.request.PostRequest;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import consumer.Consumer;
import content.JsonObjectContent;
import http.HttpClient;
import messaging2.MessagingController;

/**
 * Signs the consumer in to the brand's identity service: with the host app's token when the
 * brand is authenticated, otherwise as an unauthenticated consumer. The service's answer gives the
 * consumer's id and the token the messaging socket is opened with.
 */
public class IdpTask extends ServiceTask {
    private final MessagingController controller;
    private final String brand;

    public IdpTask(MessagingController controller, String brandId) {
        this.controller = controller;
        this.brand = brandId;
    }

    @Override
    public String getTag() {
        return "IdpTask";
    }

    @Override
    public void execute() {
        String idp = controller.accountsController.getConfigValue(brand, "idp");
        AuthenticationParams params = controller.accountsController.getAuthConfig(brand);
        // With no auth config stored for the brand, the consumer counts as unauthenticated and
        // signs up instead of authenticating.
        if (params == null) {
            params = new AuthenticationParams(LPAuthenticationType.UN_AUTH);
        }
        // Kept in a final local so the anonymous callback below can read it.
        final AuthenticationParams authParams = params;
        boolean authenticated = authParams.authenticationType == LPAuthenticationType.AUTH;
        // An unauthenticated consumer keeps the session it signed up with, so its conversations
        // stay its own when the socket is opened again.
        Consumer current = Infra.instance.getConsumerManager().getConsumer();
        if (!authenticated && current != null && brand.equals(current.getBrandId()) && !TextUtils.isEmpty(current.getLpToken())) {
            Infra.instance.getConsumerManager().setAuthenticated(current);
            controller.formsManager.setConsumerId(brand, current.getConsumerId());
            EvdeDex.debug(getTag(), "Consumer keeps its session: " + EvdeDex.maskSensitive(current.getConsumerId()));
            // The kept-session path reports success without any request.
            errorNotifier.sendEvent();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // An unauthenticated signup sends an empty JSON object.
            if (authenticated) {
                body.put("jwt", authParams.token);
            }
        } catch (JSONException e) {
            errorNotifier.notifyError(TaskType.IDP, LpError.IDP, e);
            return;
        }
        // For brand "123" the path is /api/account/123/authenticate when authenticated,
        // /api/account/123/signup otherwise.
        String url = "https://" + idp + "/api/account/" + brand + (authenticated ? "/authenticate" : "/signup");
        PostRequest request = new PostRequest(url);
        request.body = new JsonObjectContent(body);
        // Limits the connection to the certificates allowed for the brand.
        request.certificatePins = controller.accountsController.getAllowedList(brand);
        request.callback = new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when "jwt" is missing, and the empty check below rejects an
                    // empty one; both reach the catch. A missing consumerId becomes an empty
                    // string through optString and is not rejected.
                    String jwt = json.getString("jwt");
                    String consumerId = json.optString("consumerId");
                    if (TextUtils.isEmpty(jwt)) {
                        throw new JSONException("no token");
                    }
                    Infra.instance.getConsumerManager().setAuthenticated(new Consumer(authParams, brand, consumerId, consumerId, jwt));
                    controller.formsManager.setConsumerId(brand, consumerId);
                    EvdeDex.debug(getTag(), "Consumer signed in: " + EvdeDex.maskSensitive(consumerId));
                    LocalBroadcastUtils.sendBroadcast("BROADCAST_KEY_AUTH_COMPLETED_ACTION");
                    errorNotifier.sendEvent();
                } catch (JSONException e) {
                    errorNotifier.notifyError(TaskType.IDP, LpError.IDP, e);
                }
            }

            @Override
            public void onError(Exception exception) {
                // String.valueOf turns a null message into "null", which does not match. Only an
                // authenticated request's 401 tells the host app its token expired, and the error
                // is reported after that.
                if (authenticated && exception != null && String.valueOf(exception.getMessage()).startsWith("HTTP 401")) {
                    controller.profileUpdater.callback.onTokenExpired();
                }
                errorNotifier.notifyError(TaskType.IDP, LpError.IDP, exception);
            }
        };
        HttpClient.execute(request, 0L);
    }
}
