/*
 * Declares each callback the SDK can make to the host app, with overloads where the same moment
 * comes with more or less detail. LinkHandler starts with a NoOpListener, whose empty methods make
 * any call before the host app sets its own do nothing. Runnables such as ChatAdapter,
 * HandlerEventTask and LinkMessageTask reach the listener through LinkHandler.callback.
 */
package lpcallback;

import app.account.ProfileRecord;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import conversation2.CloseEvent;

/**
 * What the chat SDK tells the host app about the conversation, the connection and the agent. The
 * host app sets one through EvdeDexFacade.setCallbackListener.
 */
public interface EvdeDexCallbackListener {
    /**
     * Errors arrive either by the failed task's type or by an error kind, and an implementation
     * has to handle both overloads.
     */
    void onError(TaskType type, String message);

    void onError(LpError type, String message);

    void onTokenExpired();

    void onUnauthenticatedUserExpired();

    void onConversationStarted(CloseEvent event);

    void onConversationStarted();

    /**
     * Three resolved overloads exist, taking a close event, a close reason or nothing; each is a
     * separate method to implement.
     */
    void onConversationResolved(CloseEvent event);

    void onConversationResolved(CloseReason reason);

    void onConversationResolved();

    void onConversationFragmentClosed();

    void onConnectionChanged(boolean connected);

    /**
     * ChatAdapter calls this for any kind other than 1 and 3, with its value as the Boolean.
     */
    void onAgentTyping(boolean isTyping);

    /**
     * ChatAdapter kind 1 passes the agent's details, which may be null.
     */
    void onAgentDetailsChanged(ProfileRecord agent);

    void onAgentAvatarTapped(ProfileRecord agent);

    void onCsatLaunched();

    /**
     * HandlerEventTask kind 0 calls this; every other kind calls onConversationFragmentClosed.
     */
    void onCsatDismissed();

    /**
     * LinkMessageTask calls this overload with the conversation id and rating.
     */
    void onCsatSubmitted(String conversationId, int rating);

    void onCsatSubmitted(String conversationId);

    void onCsatSkipped();

    void onConversationMarkedAsUrgent();

    void onConversationMarkedAsNormal();

    void onOfflineHoursChanges(boolean inOfflineHours);

    void onUserDeniedPermission(PermissionType type, boolean doNotShowAgain);

    void onUserActionOnPreventedPermission(PermissionType type);

    /**
     * ChatAdapter kind 3 calls this before sending a local broadcast with the same link.
     */
    void onStructuredContentLinkClicked(String uri);

    /**
     * The listener the SDK holds while the host app has set none.
     */
    class NoOpListener implements EvdeDexCallbackListener {
        @Override public void onError(TaskType type, String message) {}
        @Override public void onError(LpError type, String message) {}
        @Override public void onTokenExpired() {}
        @Override public void onUnauthenticatedUserExpired() {}
        @Override public void onConversationStarted(CloseEvent event) {}
        @Override public void onConversationStarted() {}
        @Override public void onConversationResolved(CloseEvent event) {}
        @Override public void onConversationResolved(CloseReason reason) {}
        @Override public void onConversationResolved() {}
        @Override public void onConversationFragmentClosed() {}
        @Override public void onConnectionChanged(boolean connected) {}
        @Override public void onAgentTyping(boolean isTyping) {}
        @Override public void onAgentDetailsChanged(ProfileRecord agent) {}
        @Override public void onAgentAvatarTapped(ProfileRecord agent) {}
        @Override public void onCsatLaunched() {}
        @Override public void onCsatDismissed() {}
        @Override public void onCsatSubmitted(String conversationId, int rating) {}
        @Override public void onCsatSubmitted(String conversationId) {}
        @Override public void onCsatSkipped() {}
        @Override public void onConversationMarkedAsUrgent() {}
        @Override public void onConversationMarkedAsNormal() {}
        @Override public void onOfflineHoursChanges(boolean inOfflineHours) {}
        @Override public void onUserDeniedPermission(PermissionType type, boolean doNotShowAgain) {}
        @Override public void onUserActionOnPreventedPermission(PermissionType type) {}
        @Override public void onStructuredContentLinkClicked(String uri) {}
    }
}
