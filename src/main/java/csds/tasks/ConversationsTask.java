/*
 * Subscribes one brand's consumer to conversation changes over its socket. execute first registers
 * an ExConversationChangesHandler on the EventBus. It then posts a subscription request built for
 * the brand and sent under the brand's account key. The response handler reports a parsed answer
 * through errorNotifier.sendEvent. A request lost to a closed socket is reported as an OPEN_SOCKET
 * socket error.
 */
package csds.tasks;

import org.json.JSONException;
import org.json.JSONObject;

import app.events.EventBus;
import app.messaging.events.ExConversationChangesHandler;
import com.evdedex.api.request.SubscribeExConversationsRequest;
import com.evdedex.infra.Infra;
import com.evdedex.infra.network.socket.SocketResponseHandler;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import consumer.Consumer;
import messaging2.MessagingController;
import request.BaseRequest;

/**
 * Subscribes to the consumer's conversations on the open socket. The service answers with the
 * subscription, then notifies the conversations and each later change of them.
 */
public class ConversationsTask extends ServiceTask {
    private final MessagingController controller;
    private final String brand;

    public ConversationsTask(MessagingController controller, String brandId) {
        this.controller = controller;
        this.brand = brandId;
    }

    @Override
    public String getTag() {
        return "ConversationsTask";
    }

    @Override
    public void execute() {
        // The handler is registered before the request is posted, so it is in place when the
        // subscription's notifications arrive.
        EventBus.getInstance().registry.register(new ExConversationChangesHandler(controller, brand));
        Consumer consumer = Infra.instance.getConsumerManager().getConsumer();
        // With no consumer the request is still sent, carrying an empty consumer ID.
        String consumerId = consumer == null ? "" : consumer.getConsumerId();
        final SubscribeExConversationsRequest payload = new SubscribeExConversationsRequest(consumerId, -1, -1,
                new String[0], brand, 0, new String[]{"OPEN", "CLOSE"});
        EventBus.getInstance().post(new BaseRequest<SubscribeExConversationsRequest.SubscriptionResponse, BaseRequest>(
                controller.accountsController.resolveAccountKey(brand)) {
            @Override
            public String getName() {
                return "SubscribeExConversationsRequest";
            }

            @Override
            public String getData() {
                // The JSON body is built only when the request's data is asked for, using the
                // account key the request was created with.
                return payload.toJson(accountKey);
            }

            @Override
            public SocketResponseHandler<SubscribeExConversationsRequest.SubscriptionResponse, BaseRequest> getResponseHandler() {
                return new SocketResponseHandler<SubscribeExConversationsRequest.SubscriptionResponse, BaseRequest>() {
                    @Override
                    public String getType() {
                        return "cqm.SubscribeExConversationsResponse";
                    }

                    @Override
                    public void onRequestLost() {
                        // Reports the lost request as an OPEN_SOCKET socket error with an
                        // IllegalStateException as the cause.
                        errorNotifier.notifyError(TaskType.OPEN_SOCKET, LpError.SOCKET, new IllegalStateException("Socket closed before the subscription"));
                    }

                    @Override
                    public boolean handle(SubscribeExConversationsRequest.SubscriptionResponse response) {
                        // Any subscription response that parses is reported as success; its
                        // contents are not checked here.
                        errorNotifier.sendEvent();
                        return true;
                    }

                    @Override
                    public SubscribeExConversationsRequest.SubscriptionResponse parse(JSONObject json) throws JSONException {
                        // Parsing is left to the response class, and a JSONException propagates
                        // out of parse.
                        return new SubscribeExConversationsRequest.SubscriptionResponse(json);
                    }
                };
            }
        });
    }
}
