/*
 * Asks the server to open a new conversation and reports the attempt to analytics and the event
 * log. On failure it replaces the pending conversation with a closed placeholder whose pending
 * message is set to an error state. getData builds the payload and records its transactionId, and
 * the response handler later logs success or failure through logNewConversationEvent, which reads
 * that id. A lost socket or a StringResponse of 400 or above triggers markMessagesFailed, while a
 * non-2xx RequestConversation response is only logged.
 */
package app.requests;

import android.text.TextUtils;

import app.account.Conversation;
import app.account.DialogStore;
import app.account.MessageStateEvent;
import app.account.ConversationRecord;
import tracking.AnalyticsEvent;
import tracking.EventAttribute;
import tracking.FacadeProvider;
import app.crawler.LocaleConfig;
import app.eventlog.EventLogger;
import app.logging.EvdeDex;
import async.BackgroundRunner;
import com.evdedex.api.request.ConsumerRequestConversation;
import com.evdedex.api.request.RequestConversation;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.analytics.EventName;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.eventmanager.Event;
import com.evdedex.messaging.model.MessagingChatMessage;
import messaging.BaseRequest2;
import messaging2.MessagingController;

import org.json.JSONException;
import org.json.JSONObject;

public class NewConversationRequest extends BaseRequest2<RequestConversation.Response, NewConversationRequest> {
    public final String brandId;
    public final String conversationId;
    /**
     * Empty by default and passed as the first argument of ConsumerRequestConversation; campaign
     * settings are read separately from the controller.
     */
    public String campaignInfo = "";
    public final MessagingController owner;
    /**
     * The id under which the pending conversation was stored. onRequestLost compares it with the
     * stored conversation's id before marking anything failed.
     */
    public String requestId;
    /**
     * Null until getData runs. It is then copied from the payload, so the later success or failure
     * log carries the same id as the request.
     */
    public String transactionId;
    public String messageText;
    /**
     * Defaults to NORMAL and is sent in the payload.
     */
    public TTRType ttrType = TTRType.NORMAL;

    public static void logNewConversationEvent(NewConversationRequest request, String conversationId, boolean success, Integer errorCode, String remark) {
        // Writes one entry to the event logger and sends one START_NEW_CONVERSATION analytics
        // event. Any exception thrown while logging is caught and only logged, so reporting never
        // propagates into response handling. A non-null errorCode is logged as text, e.g. 500
        // becomes "500", and a null one stays null.
        try {
            EventLogger eventLogger = Infra.instance.getEventLogger();
            eventLogger.setConversationId(conversationId);
            eventLogger.logEvent(request.conversationId, request.transactionId, success, Event.CONVERSATION, errorCode != null ? String.valueOf(errorCode) : null, remark, request.owner.getContext());
            FacadeProvider.Holder.INSTANCE.getTracker().sendEvent(new AnalyticsEvent(EventName.ConsumerAction.START_NEW_CONVERSATION,
                    new EventAttribute("auth_type", request.owner.accountsController.getAccount(request.conversationId).authInfo.authenticationType),
                    new EventAttribute("language", LocaleConfig.getInstance().getLocaleString()), new EventAttribute("success", success),
                    new EventAttribute("conversation_id", conversationId), new EventAttribute("transaction_id", request.transactionId),
                    new EventAttribute("remark", remark)));
        } catch (Exception e) {
            EvdeDex.info("NewConversationRequest", "Failed to log new conversation event: " + e);
        }
    }

    public NewConversationRequest(MessagingController owner2, String brandId2, String ldgChatKey, String conversationId2, String messageText2) {
        // The account key is resolved from ldgChatKey, which is also stored as conversationId;
        // conversationId2 is kept as requestId.
        super(owner2.accountsController.resolveAccountKey(ldgChatKey));
        this.owner = owner2;
        this.brandId = brandId2;
        this.conversationId = ldgChatKey;
        this.requestId = conversationId2;
        this.messageText = messageText2;
    }

    // Stores a placeholder conversation, closes its first dialog and marks the pending message as failed.
    public static void markMessagesFailed(NewConversationRequest request) {
        Conversation fakeConversation = new Conversation();
        fakeConversation.conversationId = request.requestId;
        fakeConversation.brandId = request.conversationId;
        fakeConversation.targetId = request.brandId;
        fakeConversation.lastServerSequence = request.accountKey;
        // The placeholder is stored first. Then the first entry of DialogStore.toDialogList for it
        // is closed, and finally an ERROR state for messageText is posted through
        // BackgroundRunner.
        request.owner.conversations.createLoadTask(fakeConversation, false).execute();
        DialogStore dialogStore = request.owner.dialogs;
        dialogStore.closeDialog(fakeConversation, DialogStore.toDialogList(fakeConversation).get(0), false).execute();
        BackgroundRunner.run(new MessageStateEvent(request.owner.messages, MessagingChatMessage.MessageState.ERROR, request.messageText, 0));
    }

    @Override
    public String getName() {
        return "NewConversationRequest";
    }

    @Override
    public String getData() {
        // Campaign settings come from the controller's current view params; they are logged here
        // and then go into the payload.
        com.evdedex.infra.CampaignInfo campaignSettings = this.owner.conversationViewParams.settings;
        StringBuilder sb = new StringBuilder();
        sb.append("getData: campaignInfo = ");
        sb.append(campaignSettings);
        EvdeDex.debug("NewConversationRequest", sb.toString());
        ConsumerRequestConversation createConversationPayload = new ConsumerRequestConversation(this.campaignInfo, this.ttrType, this.conversationId, "", campaignSettings);
        String payload = createConversationPayload.toJson(this.accountKey);
        // transactionId is taken from the freshly built payload, so each getData call replaces it.
        // Every call also sends a REQUEST_CONVERSATION analytics event, so calling getData has
        // side effects.
        this.transactionId = createConversationPayload.transactionId;
        LPAuthenticationType authType = this.owner.accountsController.getAccount(this.conversationId).authInfo.authenticationType;
        String language = LocaleConfig.getInstance().getLocaleString();
        FacadeProvider.Holder.INSTANCE.getTracker().sendEvent(new AnalyticsEvent(EventName.ConsumerAction.REQUEST_CONVERSATION, new EventAttribute("auth_type", authType),
                new EventAttribute("language", language), new EventAttribute("isOutBoundCampaignConversation", createConversationPayload.isOutbound),
                new EventAttribute("richContent", createConversationPayload.richContent), new EventAttribute("transaction_id", this.transactionId)));
        return payload;
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<RequestConversation.Response, NewConversationRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<RequestConversation.Response, NewConversationRequest>() {
            @Override
            public com.evdedex.infra.network.socket.SocketResponseHandler getHandlerFor(String responseName) {
                com.evdedex.infra.network.socket.SocketResponseHandler socketResponseHandler = null;
                if (TextUtils.equals(responseName, "StringResponse")) {
                    socketResponseHandler = new NewConversationStringResponse(NewConversationRequest.this);
                }
                // Replies named StringResponse go to NewConversationStringResponse; all others
                // stay with this handler.
                return socketResponseHandler != null ? socketResponseHandler : this;
            }

            @Override
            public void onRequestLost() {
                // Messages are marked failed only if a conversation is stored under brandId and
                // its id equals requestId. If none is stored, or the stored one has another id, a
                // lost socket does nothing.
                if (NewConversationRequest.this.owner.conversations.getConversation(NewConversationRequest.this.brandId) != null && NewConversationRequest.this.owner.conversations.getConversation(NewConversationRequest.this.brandId).conversationId.equals(NewConversationRequest.this.requestId)) {
                    EvdeDex.error("NewConversationRequest", ErrorCode.ERR_000000AC, NewConversationRequest.this.accountKey + ": Request lost (socket closed) for newConversationRequest, Changing all messages of this conversation to error state");
                    NewConversationRequest.markMessagesFailed(NewConversationRequest.this);
                }
            }

            @Override
            public boolean handle(RequestConversation.Response response) {
                String conversationId = response.conversationId;
                // Only 2xx counts as success. A failure here is logged and reported to analytics,
                // but messages are not marked failed on this path. The remark sent is
                // response.conversationId.
                if (response.status < 200 || response.status >= 300) {
                    EvdeDex.error("NewConversationRequest", ErrorCode.ERR_000000AB, "Error, create conversation response code: " + response.status);
                    NewConversationRequest.logNewConversationEvent(NewConversationRequest.this, conversationId, false, response.status, response.conversationId);
                } else {
                    EvdeDex.info("NewConversationRequest", "Succeeded, create conversation response code: " + response.status);
                    NewConversationRequest.logNewConversationEvent(NewConversationRequest.this, conversationId, true, null, null);
                }
                return true;
            }

            @Override
            public RequestConversation.Response parse(JSONObject responseJson) throws JSONException {
                return new RequestConversation.Response(responseJson);
            }

            @Override
            public String getType() {
                return "cm.RequestConversationResponse";
            }
        };
    }
}
