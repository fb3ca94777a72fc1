/*
 * Fetches a user's profile and publishes it on the controller's event bus as a ConversationEvent
 * tagged with the user id; for agents it also starts a dialog query. The constructor resolves the
 * account key from the user id. consumerId and conversationId default to empty strings, and
 * getData and handle read them when they run, so any other values must be assigned before sending.
 */
package app.requests;

import com.evdedex.api.request.j_2;
import com.evdedex.api.response.model.UserProfile;
import app.account.ConversationEvent;
import async.StoreTask;
import app.chat.ui.NativeBillingTaskListener;
import messaging.BaseRequest2;
import messaging2.MessagingController;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileRequest extends BaseRequest2<j_2.a_2, GetUserProfileRequest> {
    public String consumerId = "";
    public String conversationId = "";
    public final MessagingController userProfileManager;
    public final String userId;
    /**
     * Read when the reply arrives: it is stamped onto the returned profile and decides whether the
     * dialog query runs.
     */
    public UserProfile.UserType userType;

    public GetUserProfileRequest(MessagingController messagingController, String userId2, UserProfile.UserType userType2) {
        super(messagingController.accountsController.resolveAccountKey(userId2));
        this.userProfileManager = messagingController;
        this.userId = userId2;
        this.userType = userType2;
    }

    @Override
    public String getName() {
        return "GetUserProfile";
    }

    @Override
    public String getData() {
        return new j_2(this.consumerId).c(this.accountKey);
    }

    @Override
    public com.evdedex.infra.network.socket.SocketResponseHandler<j_2.a_2, GetUserProfileRequest> getResponseHandler() {
        return new com.evdedex.infra.network.socket.SocketResponseHandler<j_2.a_2, GetUserProfileRequest>() {
            @Override
            public boolean handle(j_2.a_2 response) {
                UserProfile userProfile = response.b;
                // The profile is labelled with the requested user type before it is wrapped in the
                // event, so listeners see the type that was passed to the constructor.
                userProfile.d = GetUserProfileRequest.this.userType;
                ConversationEvent conversationEvent = new ConversationEvent(userProfile);
                conversationEvent.userId = GetUserProfileRequest.this.userId;
                GetUserProfileRequest.this.userProfileManager.eventBus.post(conversationEvent);
                // Only agent profiles trigger the dialog query for conversationId, and the query's
                // listener receives the same event object posted above.
                if (GetUserProfileRequest.this.userType == UserProfile.UserType.AGENT) {
                    StoreTask createDialogQueryTask = GetUserProfileRequest.this.userProfileManager.dialogManager.createDialogQuery(GetUserProfileRequest.this.conversationId);
                    createDialogQueryTask.listener = new NativeBillingTaskListener(this, conversationEvent);
                    createDialogQueryTask.execute();
                }
                return true;
            }

            @Override
            public j_2.a_2 parse(JSONObject responseJson) throws JSONException {
                return new j_2.a_2(responseJson);
            }

            @Override
            public String getType() {
                return "userprofile.GetUserProfileResponse";
            }
        };
    }
}
