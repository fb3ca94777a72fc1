/*
 * Reacts to the broadcasts that drive a conversation screen. These cover co-browse requests,
 * socket and auth state, conversation and dialog closes, CSAT updates, secured forms, agent
 * typing, system messages and file upload errors. Each instance serves one broadcast kind, chosen
 * by the type given at construction, and onReceive runs only that case against the shared
 * ConversationFragment. The cases read and write fragment fields such as connected, uiVisible and
 * authLoaded, and also the global controller's dialogs.cobrowseDialogId, which both the
 * conversation-close case and the system-message case clear. Message list changes are posted to
 * the list view as tasks rather than applied inline.
 */
package app.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.crawler.CrawlerHelper;

import app.account.ConversationManager;
import app.account.CsatSurvey;
import app.account.ConversationManagerTask;

import async.StoreTask;
import async.BackgroundRunner;

import app.cobrowse.CobrowseCallback;
import app.cobrowse.CobrowseLogic;

import http.HttpClient;

import app.logging.EvdeDex;

import app.messages.list.MessageListTask;

import app.network2.HistoryOptions;
import app.network2.ReceiverRegistry;

import app.ui.dialog.ConfirmationDialogFragment;

import content.JsonObjectContent;

import messaging2.AppHolder;
import messaging2.MessagingController;

import app.messages.list.AgentTypingTask;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.network.http.request.PostRequest;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;
import com.jalvador.android.youraccount.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcast listener for {@link ConversationFragment}; {@code type} selects which broadcast it handles.
 */
public final class ConversationReceiver implements ReceiverRegistry.ReceiverListener {

    /**
     * The screen that every case reads and updates, fixed for the life of this listener.
     */
    public final ConversationFragment fragment;
    /**
     * Selects the case in onReceive: 0 co-browse requests, 1 connection and auth state, 2
     * conversation updates, 3 confirmation dialog, 4 secured form, 5 dialog close, 6 agent typing,
     * 7 system messages; any other value handles file upload errors.
     */
    public final int type;

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public Activity getActivity() {
        return this.fragment.getActivity();
    }

    /**
     * Every type takes the default branch, so the fragment is stored whatever type is passed.
     */
    public ConversationReceiver(ConversationFragment conversationFragment, int type) {
        this.type = type;
        switch (type) {
            default:
                this.fragment = conversationFragment;
                return;
        }
    }

    /**
     * Dispatches on type, and each case returns as soon as it has acted or finds that the
     * broadcast does not apply to this screen.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                // With join set, the fragment is asked to request co-browse permission for the
                // dialog and url; without it, the action extra is posted to the url instead.
                if (intent != null) {
                    CrawlerHelper.initialize(this.fragment.requireActivity());
                    String dialogId = intent.getStringExtra("dialogId");
                    String url = intent.getStringExtra("url");
                    String action = intent.getStringExtra("action");
                    if (intent.getBooleanExtra("join", false)) {
                        // A missing or empty url cannot be joined, so it is only logged.
                        if (url == null || url.isEmpty()) {
                            EvdeDex logger = EvdeDex.INSTANCE;
                            EvdeDex.debug("ConversationFragment", "CoBrowseLogic url is NULL", null);
                            return;
                        }
                        this.fragment.requestCobrowsePermissions(dialogId, url);
                        return;
                    }
                    CobrowseLogic cobrowseLogic = CobrowseLogic.instance;
                    String brandId = this.fragment.brandId;
                    Objects.requireNonNull(cobrowseLogic);
                    try {
                        // The bearer token is taken from the accounts controller for this
                        // fragment's brand, and CobrowseCallback gets the shared CobrowseLogic
                        // instance to handle the response.
                        String token = AppHolder.getInstance().controller.accountsController.getToken(brandId);
                        JSONObject body = new JSONObject();
                        body.put("action", action);
                        HttpRequest request = new PostRequest(url);
                        request.body = new JsonObjectContent(body);
                        request.addHeader("authorization", "bearer " + token);
                        request.callback = new CobrowseCallback(cobrowseLogic);
                        HttpClient.execute(request, 0L);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
            case 1: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                String brandId = intent.getStringExtra("BROADCAST_KEY_BRAND_ID");
                // The first two branches drop broadcasts for another brand; auth completed and
                // socket open carry no brand check.
                if ("BROADCAST_KEY_SOCKET_READY_ACTION".equals(intent.getAction())) {
                    if (this.fragment.brandId.equals(brandId)) {
                        boolean socketReady = intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false);
                        EvdeDex logger = EvdeDex.INSTANCE;
                        EvdeDex.logInfoFallback("ConversationFragment", "Connection changed! new status: " + socketReady + " last status: " + this.fragment.connected);
                        // Only a real change of socket state reaches onConnectionChanged; a
                        // repeated true or false is only logged.
                        if (this.fragment.connected != socketReady) {
                            this.fragment.connected = socketReady;
                            this.fragment.onConnectionChanged(socketReady);
                            return;
                        }
                        return;
                    }
                    return;
                } else if ("BROADCAST_AMS_CONNECTION_UPDATE_ACTION".equals(intent.getAction())) {
                    if (this.fragment.brandId.equals(brandId)) {
                        boolean amsConnected = intent.getBooleanExtra("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", false);
                        BaseEnterMessage baseEnterMessage = this.fragment.enterMessage;
                        // The AMS flag is stored on the entry view, which then recomputes its send
                        // button.
                        baseEnterMessage.connected = amsConnected;
                        baseEnterMessage.updateSendButton();
                        return;
                    }
                    return;
                } else if ("BROADCAST_KEY_AUTH_COMPLETED_ACTION".equals(intent.getAction())) {
                    // AUTH_COMPLETED and SOCKET_OPEN each set one flag and check the other, so the
                    // loading view is removed only after both have arrived, in either order. For
                    // example, socket open first sets authLoaded and stops at uiVisible false;
                    // auth completed later sets uiVisible and, with lp_hide_ui_until_auth true,
                    // hides the view.
                    ChatMessageListRecyclerView messageList = this.fragment.messageList;
                    if (messageList != null) {
                        messageList.w0();
                    }
                    this.fragment.uiVisible = true;
                    if (!this.fragment.authLoaded) {
                        return;
                    }
                    if (Configuration.getBoolean(R.bool.lp_hide_ui_until_auth)) {
                        // The container leaves the layout when lp_hide_ui_until_auth is true.
                        this.fragment.loadingView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                } else if ("BROADCAST_SOCKET_OPEN_ACTION".equals(intent.getAction())) {
                    this.fragment.authLoaded = true;
                    if (!this.fragment.uiVisible) {
                        return;
                    }
                    if (Configuration.getBoolean(R.bool.lp_hide_ui_until_auth)) {
                        this.fragment.loadingView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
            case 2: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                String targetId = intent.getStringExtra("CONVERSATION_TARGET_ID");
                EvdeDex logger = EvdeDex.INSTANCE;
                EvdeDex.logDebugFallback("ConversationFragment", "Got update on brand " + targetId);
                // The brand to match comes from the conversation provider cast to FragmentHolder;
                // updates for other brands, or with no action, are dropped.
                if (!((FragmentHolder) this.fragment.conversationProvider).fragment.brandId.equals(targetId) || intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals("BROADCAST_UPDATE_CONVERSATION_CLOSED")) {
                    String conversationId = intent.getStringExtra("CONVERSATION_ID");
                    ChatMessageListRecyclerView messageList = this.fragment.messageList;
                    // A MessageListTask with the closed conversation id and code 1 is posted, so
                    // it runs on the list view's queue rather than inside this receiver.
                    messageList.post(new MessageListTask(messageList, conversationId, 1));
                    String cobrowseDialogId = AppHolder.getInstance().controller.dialogs.cobrowseDialogId;
                    // A recorded co-browse dialog is torn down only when the brand has no open
                    // conversation left. The fragment is hidden, the dialog id goes into a code 2
                    // task, and the global id is cleared so later broadcasts skip it.
                    if (cobrowseDialogId != null && !AppHolder.getInstance().controller.conversations.hasOpenConversation(this.fragment.brandId)) {
                        EvdeDex.debug("ConversationFragment", "handleConversationClosed: hiding CoBrows fragment and removing from view", null);
                        this.fragment.hideCobrowseFragment();
                        ChatMessageListRecyclerView currentList = this.fragment.messageList;
                        currentList.post(new MessageListTask(currentList, cobrowseDialogId, 2));
                        AppHolder.getInstance().controller.dialogs.cobrowseDialogId = null;
                        return;
                    }
                    return;
                } else if (intent.getAction().equals("BROADCAST_UPDATE_CSAT_CONVERSATION")) {
                    String conversationId = intent.getStringExtra("CONVERSATION_ID");
                    // The state extra is used as an ordinal into ConversationState.values(); the
                    // CSAT extra defaults to the NO_VALUE code when absent.
                    ConversationState conversationState = ConversationState.values()[intent.getIntExtra("CONVERSATION_STATE", -1)];
                    CSAT.CSAT_SHOW_STATUS showStatus = CSAT.CSAT_SHOW_STATUS.fromValue(intent.getIntExtra("CONVERSATION_SHOWED_CSAT", CSAT.CSAT_SHOW_STATUS.NO_VALUE.getValue()));
                    String assignedAgent = intent.getStringExtra("CONVERSATION_ASSIGNED_AGENT");
                    // CLOSE runs the closed handling and OPEN hides feedback. Every other state
                    // does nothing.
                    if (conversationState != ConversationState.CLOSE) {
                        if (conversationState == ConversationState.OPEN) {
                            this.fragment.hideFeedbackFragment();
                            return;
                        }
                        return;
                    }
                    EvdeDex.logDebugFallback("ConversationFragment", "handle Dialog Update - conversation is closed. csatShowStatus = " + showStatus);
                    // On close, any attached secured form is closed first. If typing is enabled,
                    // an AgentTypingTask with false and no originator is posted, the same task
                    // case 6 posts for a typing-stopped broadcast.
                    SecuredFormFragment securedFormFragment = this.fragment.findSecuredFormFragment();
                    EvdeDex.logDebugFallback("ConversationFragment", "hideSecuredFormFragment, fragment = " + securedFormFragment);
                    if (securedFormFragment != null && securedFormFragment.isAdded()) {
                        securedFormFragment.close();
                    }
                    if (this.fragment.typingEnabled) {
                        ChatMessageListRecyclerView messageList = this.fragment.messageList;
                        messageList.post(new AgentTypingTask(messageList, false, null));
                    }
                    // Only NOT_SHOWN leads on to the survey; any other status hides the feedback
                    // fragment instead.
                    if (showStatus == CSAT.CSAT_SHOW_STATUS.NOT_SHOWN) {
                        EvdeDex.info("ConversationFragment", "Dialog is closed.", null);
                        // With show_feedback false the survey path ends here after logging, and
                        // the feedback fragment is not hidden.
                        if (!Configuration.getBoolean(R.bool.show_feedback)) {
                            EvdeDex.info("ConversationFragment", "show_feedback configuration is set to false", null);
                            return;
                        }
                        MessagingController controller = AppHolder.getInstance().controller;
                        ConversationManager conversationManager = controller.conversations;
                        CsatSurvey survey = conversationManager.getSurvey(this.fragment.brandId);
                        // The brand's survey is marked SHOWN only when it belongs to this
                        // conversation, and this happens before the background task and the
                        // dialogs query start.
                        if (survey != null && conversationId.equals(survey.conversationId)) {
                            survey.setShowStatus(CSAT.CSAT_SHOW_STATUS.SHOWN);
                        }
                        // A ConversationManagerTask with code 2 goes to BackgroundRunner. Then the
                        // dialogs query for this conversation runs with a
                        // RealTimePaymentTaskListener holding the fragment, the assigned agent,
                        // the controller and the conversation id.
                        BackgroundRunner.run(new ConversationManagerTask(conversationManager, conversationId, 2));
                        StoreTask task = controller.dialogs.createConversationDialogsQuery(conversationId);
                        task.callback = new RealTimePaymentTaskListener(this.fragment, assignedAgent, controller, conversationId);
                        task.execute();
                        return;
                    }
                    this.fragment.hideFeedbackFragment();
                    return;
                } else {
                    return;
                }
            }
            case 3: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                // getFragmentManager returns null once the fragment is detached, so the
                // confirmation dialog is shown only while it is attached.
                if (this.fragment.getFragmentManager() != null) {
                    new ConfirmationDialogFragment().show(this.fragment.getFragmentManager(), "ConversationFragment");
                    return;
                }
                return;
            }
            case 4: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                EvdeDex logger = EvdeDex.INSTANCE;
                EvdeDex.debug("ConversationFragment", "Got PCI update onBroadcastReceived", null);
                if (intent != null) {
                    String url = intent.getStringExtra("url");
                    String invitationId = intent.getStringExtra("invitation_id");
                    String formTitle = intent.getStringExtra("form_title");
                    if (!url.isEmpty()) {
                        Fragment existingForm = this.fragment.findSecuredFormFragment();
                        // At most one secured form is attached: if one is already added, the
                        // broadcast is ignored. Otherwise any form found but not added is removed,
                        // and a new one is built from the url, invitation_id and form_title
                        // extras.
                        if (existingForm == null || !existingForm.isAdded()) {
                            this.fragment.removeFragment(existingForm);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("invitation_id", invitationId);
                            bundle.putString("form_title", formTitle);
                            Fragment securedForm = new SecuredFormFragment();
                            securedForm.setArguments(bundle);
                            FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
                            FragmentTransaction transaction = childFragmentManager.beginTransaction();
                            // Enter, exit, pop-enter and pop-exit all use the slide animations,
                            // and the back stack entry lets back navigation remove the form again.
                            transaction.setCustomAnimations(R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out, R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out);
                            transaction.add(R.id.lpui_fragment_child_container, securedForm, "SecuredFormFragment");
                            transaction.addToBackStack("SecuredFormFragment");
                            this.fragment.setAccessibilityImportant(false);
                            // commit schedules the transaction rather than running it at once, and
                            // it throws if the host's state has already been saved.
                            transaction.commit();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 5: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                String targetId = intent.getStringExtra("KEY_DIALOG_TARGET_ID");
                EvdeDex logger = EvdeDex.INSTANCE;
                EvdeDex.logDebugFallback("ConversationFragment", "Got update on brand " + targetId);
                // Only a DIALOG_CLOSED action for the provider's brand goes on. Unlike the
                // conversation close in case 2, this hides the co-browse fragment without checking
                // for open conversations or clearing cobrowseDialogId.
                if (!((FragmentHolder) this.fragment.conversationProvider).fragment.brandId.equals(targetId) || intent.getAction() == null || !intent.getAction().equals("BROADCAST_UPDATE_DIALOG_CLOSED")) {
                    return;
                }
                String dialogId = intent.getStringExtra("DIALOG_ID");
                ChatMessageListRecyclerView messageList = this.fragment.messageList;
                messageList.post(new MessageListTask(messageList, dialogId, 0));
                this.fragment.hideCobrowseFragment();
                return;
            }
            case 6: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                boolean isTyping = intent.getBooleanExtra("is_typing", false);
                String originatorId = intent.getStringExtra("originator_id");
                // A typing-started event is dropped when there are no view params or the history
                // shows closed conversations; typing-stopped events skip this check.
                if (isTyping) {
                    HistoryOptions viewParams = this.fragment.viewParams;
                    if (viewParams == null || viewParams.stateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE) {
                        return;
                    }
                }
                // Nothing reaches the list while typingEnabled is false.
                if (this.fragment.typingEnabled) {
                    ChatMessageListRecyclerView messageList = this.fragment.messageList;
                    messageList.post(new AgentTypingTask(messageList, isTyping, originatorId));
                    return;
                }
                return;
            }
            case 7: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                String messageKey = intent.getStringExtra("automaticMessageKey");
                String dialogId = intent.getStringExtra("dialogId");
                // With newMessages set, the whole adapter is refreshed, provided the list and its
                // adapter exist, before the co-browse check below.
                if (intent.getBooleanExtra("newMessages", false)) {
                    RecyclerView recyclerView = this.fragment.messageList;
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        this.fragment.messageList.getAdapter().notifyDataSetChanged();
                    }
                    EvdeDex logger = EvdeDex.INSTANCE;
                    EvdeDex.logDebugFallback("ConversationFragment", "CoBrowseLogic cobrowsefragment registerCobrowseReceivedReceiver received system message " + EvdeDex.maskSensitive(messageKey));
                }
                String cobrowseDialogId = AppHolder.getInstance().controller.dialogs.cobrowseDialogId;
                EvdeDex logger = EvdeDex.INSTANCE;
                EvdeDex.logDebugFallback("ConversationFragment", "automaticMessageKey: " + EvdeDex.maskSensitive(messageKey) + " for dialogId: " + dialogId);
                // The co-browse message is removed only for the dialog recorded as co-browsing,
                // and only for the seven ended, declined, cancelled, not-joined and timeout keys;
                // any other key leaves cobrowseDialogId set. Example: COLLABORATION_CALL_TIMEOUT
                // for that dialog posts a code 2 task and clears the id, the same steps case 2
                // takes on close.
                if (cobrowseDialogId != null && cobrowseDialogId.equals(dialogId)) {
                    if (messageKey.equals("COLLABORATION_CALL_ENDED_BY_CONSUMER") || messageKey.equals("COLLABORATION_CALL_ENDED_BY_AGENT") || messageKey.equals("COLLABORATION_CALL_DECLINED") || messageKey.equals("COLLABORATION_CALL_CANCEL_INVITATION") || messageKey.equals("COLLABORATION_CALL_NOT_JOINED") || messageKey.equals("COLLABORATION_CALL_TIMEOUT") || messageKey.equals("COLLABORATION_CALL_ENDED")) {
                        EvdeDex.info("ConversationFragment", "registerCobrowseReceivedReceiver: Remove CoBrows message from view", null);
                        ChatMessageListRecyclerView messageList = this.fragment.messageList;
                        messageList.post(new MessageListTask(messageList, dialogId, 2));
                        AppHolder.getInstance().controller.dialogs.cobrowseDialogId = null;
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                int flags = ConversationFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(this.fragment);
                // Only the exact error Unsupported file size opens the alert, and other errors are
                // ignored. A missing extra, or any failure while building the dialog such as a
                // detached fragment, ends in the catch and is logged with ERR_000000F1.
                String uploadError = intent.getStringExtra("KEY_FILE_UPLOAD_ERROR");
                try {
                    if (uploadError.equals("Unsupported file size")) {
                        String title = this.fragment.getResources().getString(R.string.lp_not_supported_file_size);
                        String message = this.fragment.getResources().getString(R.string.lp_file_size_exceeds);
                        // Not cancelable, so the dialog closes only through OK, which has no
                        // listener.
                        new AlertDialog.Builder(this.fragment.getActivity()).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", null).show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    EvdeDex logger = EvdeDex.INSTANCE;
                    EvdeDex.errorWithCause("ConversationFragment", ErrorCode.ERR_000000F1, "Failed to display error dialog.", e);
                    return;
                }
            }
        }
    }
}
