package app.pusher;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.logging.EvdeDex;
import app.network.BadgeCounterRequest;
import app.network2.ResultCallback;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import messaging2.MessagingController;

/**
 * Asks the pusher how many messages of each of the consumer's conversations are unread; the
 * listener gets the counts by conversation id. The last counts are kept in conversationBadges.
 */
public class GetUnreadMessagesCountCommand {
    public static Map<String, Integer> conversationBadges;

    public final MessagingController controller;
    public final String brandId;
    public final String appId;
    public final String consumerId;
    public final ResultCallback<Map<String, Integer>, Exception> listener;

    public GetUnreadMessagesCountCommand(MessagingController controller, String brandId, String appId, String consumerId,
                                         ResultCallback<Map<String, Integer>, Exception> listener) {
        this.controller = controller;
        this.brandId = brandId;
        this.appId = appId;
        this.consumerId = consumerId;
        this.listener = listener;
    }

    public void sendRequest() {
        String pusherDomain = controller.accountsController.getConfigValue(brandId, "pusher");
        String consumer = TextUtils.isEmpty(consumerId) ? controller.formsManager.getConsumerId(brandId) : consumerId;
        if (TextUtils.isEmpty(pusherDomain) || TextUtils.isEmpty(consumer)) {
            listener.onError(new Exception("No pusher or consumer for " + brandId));
            return;
        }
        String url = String.format("https://%s/api/account/%s/device/unread-count?consumerId=%s", pusherDomain, brandId, consumer);
        new BadgeCounterRequest(url, controller.accountsController.getToken(brandId), controller.accountsController.getAllowedList(brandId),
                new ResultCallback<String, Exception>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject counts = new JSONObject(response);
                            Map<String, Integer> badges = new HashMap<>();
                            for (Iterator<String> ids = counts.keys(); ids.hasNext(); ) {
                                String id = ids.next();
                                badges.put(id, counts.getInt(id));
                            }
                            conversationBadges = badges;
                            listener.onSuccess(badges);
                        } catch (JSONException e) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        // A certificate failure is also reported to the host app's callback.
                        if (exception instanceof SSLPeerUnverifiedException) {
                            controller.profileUpdater.callback.onError(TaskType.INVALID_CERTIFICATE, exception.getMessage());
                            controller.profileUpdater.callback.onError(LpError.INVALID_CERTIFICATE, exception.getMessage());
                        }
                        EvdeDex.debug("GetUnreadMessagesCountCommand", "unread count failed", exception);
                        listener.onError(exception);
                    }
                }).execute();
    }
}
