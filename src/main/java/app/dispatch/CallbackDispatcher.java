/*
 * Routes callbacks from many unrelated sources to the object that should act on them, all through
 * one final class that implements several listener interfaces. Each constructor records a fixed
 * integer type and the object it was given, and neither field ever changes afterwards. When a
 * callback arrives, handleResult, onReceive and onRefresh switch on type to pick a branch, while
 * onApplyInsets, onHandleMessage, execute and onPageFinished ignore type and cast target directly.
 * Each branch casts target and works on that object's fields and methods. An instance must be
 * registered only for a callback that handles its type, because every branch assumes the target
 * class its own constructor accepts.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.AccountHost;
import app.account.AuthCallback;
import app.account.CobrowseMetadata;
import app.account.Conversation;
import app.account.ConversationStore;
import app.account.Dialog;
import app.account.MessageStore;
import app.account.ReceiverFallback;
import app.account.SocketReadyCallback;
import app.account.SynchronizedAmsConnectionUpdateCallback;
import app.account.UpdateConversationTask;
import app.chat.ui.RemoveFileRunnable;
import app.client.AmsConnectionManager;
import app.client.SessionHolder;
import app.commands.QueryMessagesUMSCommand;
import app.commands.SendQueuedCommand;
import app.commands.SendQueuedDocumentCommand;
import app.commands.SendQueuedFileMessageCommand;
import app.commands.SendQueuedUrlMessageCommand;
import app.events.NetworkAvailableEvent;
import app.events.NetworkLostEvent;
import app.messages.list.MessagesAsListAdapter;

import audiotasks.AudioReUploadTask;
import audiotasks.AudioUploadTask;

import broadcast.BackgroundHandler;
import broadcast.BroadcastCallback;
import broadcast.LocalBroadcast;

import builders.MessageBuilder;

import callbacks.DataCallback;

import com.braze.support.BrazeLogger;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.exception.FileSharingException;
import com.jalvador.converged.ui.bills.cable.BillsFragment;
import com.jalvador.converged.ui.bills.cable.bills.CableBillsFragment;
import com.jalvador.converged.ui.bills.mobile.MobileBillsFragment;
import com.jalvador.converged.ui.cablehome.CablePackageDetailsFragment;
import com.jalvador.converged.ui.dcvs.BestBitsFragment;
import com.jalvador.converged.ui.orderappointments.OrderAppointmentListFragment;

import csds.tasks.RefreshTask;
import csds.tasks.SyncTasks;

import db.DbTable;
import db.DbTask;
import db.DbThread;

import conversation.ConversationDispatcher;

import documenttasks.DocumentUploadParams;
import documenttasks.DocumentUploadTask;

import filetasks.AudioReUploadParams;
import filetasks.AudioUploadParams;
import filetasks.DownloadParams;
import filetasks.UploadTask;

import helpers.PathCallback;
import helpers.QuadLog;

import imagetasks.ImageReUploadParams;
import imagetasks.ImageUploadParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logcalls.AppendLog;
import logcalls.CheckedLog;

import app.logging.EvdeDex;

import lpservices.CobrowseRegistry;
import lpservices.DownloadTask;

import menus.Insets;
import menus.InsetsListener;

import messaging2.AppHolder;
import messaging2.MessagingController;

import messageviews.InAppMessageView;

import notifier.ResultNotifier;

import textlog.ConcatLog;

import watchers.StateWatcher;

import webview.PageFinishedListener;

/**
 * Shared callback adapter: {@code type} selects which kind of {@code target} a callback acts on.
 */
public final class CallbackDispatcher implements PageFinishedListener, InsetsListener, ResultNotifier.Callback,
        DataCallback, DbTask.Action, BroadcastCallback, DbTask.ResultCallback, BackgroundHandler.MessageCallback,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set once by the constructor that matches the static type of the argument passed in. Its
     * values run from 0 to 28, and each value pairs with exactly one target class. Only
     * handleResult, onReceive and onRefresh read it.
     */
    public final int type;
    /**
     * The object the selected branch casts and acts on. No method checks it for null, so every
     * branch dereferences it directly.
     */
    public final Object target;

    /**
     * The runtime type of result depends on the branch: a Long queued id for types 8 to 10, a List
     * of Conversation for type 12, a Conversation for type 16, and a Dialog in the default branch,
     * which serves type 17. A type with no case of its own also reaches the default branch, and
     * the cast of target to d_2 then throws ClassCastException.
     */
    @Override
    public void handleResult(Object result) {
        switch (type) {
            case 5:
                {
                    MessagingController controller = (MessagingController) target;
                    // Type 5 ignores result and only tells the controller's stateNotifier that
                    // something changed.
                    controller.stateNotifier.notifyChanged();
                    return;
                }
            case 8:
                {
                    SendQueuedFileMessageCommand command = (SendQueuedFileMessageCommand) target;
                    // The Long is unboxed and written to command.queuedId before the listener is
                    // called, so a listener that reads the command sees the same id. For example,
                    // a result of 42L sets queuedId to 42 and calls onProgress(42,
                    // command.timestamp). A null result would throw NullPointerException while
                    // unboxing.
                    Long queued = (Long) result;
                    long queuedId = command.queuedId = queued;
                    // The listener field has the type SendQueuedCommand.Listener but is cast to
                    // UploadTask.ProgressListener. A listener that does not implement that
                    // interface throws ClassCastException, and a null listener skips the progress
                    // call.
                    SendQueuedCommand.Listener listener = command.listener;
                    if (listener != null) {
                        long timestamp = command.timestamp;
                        ((UploadTask.ProgressListener) listener).onProgress(queuedId, timestamp);
                    }
                    return;
                }
            case 9:
                {
                    // Document commands (type 9) go through the same steps as file commands: store
                    // the queued id, then report it with the command's timestamp.
                    SendQueuedDocumentCommand command = (SendQueuedDocumentCommand) target;
                    Long queued = (Long) result;
                    long queuedId = command.queuedId = queued;
                    SendQueuedCommand.Listener listener = command.listener;
                    if (listener != null) {
                        long timestamp = command.timestamp;
                        ((UploadTask.ProgressListener) listener).onProgress(queuedId, timestamp);
                    }
                    return;
                }
            case 10:
                {
                    // URL message commands (type 10) repeat the same store-then-notify sequence on
                    // their own command class.
                    SendQueuedUrlMessageCommand command = (SendQueuedUrlMessageCommand) target;
                    Long queued = (Long) result;
                    long queuedId = command.queuedId = queued;
                    SendQueuedCommand.Listener listener = command.listener;
                    if (listener != null) {
                        long timestamp = command.timestamp;
                        ((UploadTask.ProgressListener) listener).onProgress(queuedId, timestamp);
                    }
                    return;
                }
            case 12:
                {
                    RefreshTask task = (RefreshTask) target;
                    // A null or empty list takes the else branch, which only logs that everything
                    // is up to date. No update task is posted and no fetch runs.
                    List list = (List) result;
                    // One FetchConversationManager is built before the loop, and every
                    // conversation that gets refreshed is passed to this same instance.
                    FetchConversationManager manager = new FetchConversationManager(task.messaging);
                    if (list != null && list.size() != 0) {
                        for (Conversation conversation : (List<Conversation>) list) {
                            ConversationStore refreshStore = task.messaging.conversations;
                            String conversationId = conversation.id;
                            // Ids already in the store's refreshedConversationIds set are skipped.
                            // A skipped id gets no UpdateConversationTask, no counter change and
                            // no call on the fetch manager.
                            if (refreshStore.refreshedConversationIds.contains(conversationId)) {
                                AppendLog.log(android.support.v4.media.c_2.a("Conversation is already been refreshed: "),
                                        conversation.id, "RefreshNotUpdatedConversationsTask");
                                continue;
                            }
                            AppendLog.log(android.support.v4.media.c_2.a("refreshing conversation : "), conversation.id,
                                    "RefreshNotUpdatedConversationsTask");
                            String updateId = conversation.id;
                            ConversationStore store = task.messaging.conversations;
                            // The lookup is by id in the same ConversationStore that supplied
                            // refreshedConversationIds. A null result means the conversation is
                            // not held locally yet.
                            Conversation stored = store.getConversation(updateId);
                            // Only a conversation already in the store has its in-progress count
                            // incremented. The update task is posted whether or not the conversation was
                            // found.
                            if (stored != null) {
                                // The log shows the count after the increment. A stored count of 2
                                // is logged as 3, and the field then becomes 3.
                                CountLog.log("adding update request in progress for conversation: ", updateId,
                                        ", requests in progress: ", stored.updateRequestsInProgress + 1, "AmsConversations");
                                stored.updateRequestsInProgress++;
                            }
                            // The update is posted to DbThread with the conversation id and the
                            // arguments 0 and 1, so it runs there rather than on the thread
                            // delivering this result.
                            DbThread.post(new UpdateConversationTask(store, updateId, 0, 1));
                            manager.i(conversation);
                        }
                        // The logged number is list.size(), which includes skipped conversations.
                        // For example, 5 results with 2 already refreshed log "finished refreshing
                        // 5 conversations" even though only 3 were posted.
                        EvdeDex.debug("RefreshNotUpdatedConversationsTask",
                                android.support.v4.media.c_2.a("finished refreshing ").append(list.size())
                                .append(" conversations").toString());
                    } else {
                        EvdeDex.info("RefreshNotUpdatedConversationsTask", "All conversation are up to date.", null);
                    }
                    return;
                }
            case 16:
                {
                    com.evdedex.messaging.model.ConversationUtils utils = (com.evdedex.messaging.model.ConversationUtils) target;
                    Conversation conversation = (Conversation) result;
                    // The agent details passed on are always null here; only the open flag is
                    // derived from the result.
                    EvdeDex.info("ConversationUtils", "onResult: Calling agent details callback with null agent", null);
                    // The flag is true only when the conversation's state is exactly
                    // ConversationState.OPEN. Every other state gives false.
                    utils.a.notifyAgentDetails(null, conversation.state == ConversationState.OPEN);
                    return;
                }
            default:
                {
                    com.evdedex.messaging.model.d_2 utils = (com.evdedex.messaging.model.d_2) target;
                    Dialog dialog = (Dialog) result;
                    EvdeDex.info("DialogUtils", "onResult: Calling agent details callback with null agent", null);
                    // For dialogs the open flag comes from Dialog.isOpen() rather than from a
                    // state comparison.
                    utils.a.notifyAgentDetails(null, dialog.isOpen());
                    return;
                }
        }
    }

    /**
     * Each branch reads only the intent extras it needs, under its own key names. Only types 14
     * and 20 look at the intent action; the other branches trust that the registration filtered
     * the broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            case 2:
                {
                    com.evdedex.infra.messaging_ui.fragment.CobrowseFragment fragment =
                            (com.evdedex.infra.messaging_ui.fragment.CobrowseFragment) target;
                    String dialogId = intent.getStringExtra("dialogId");
                    // brandId is read here but used only for the registry lookup and the log,
                    // after the dialog id has matched.
                    String brandId = intent.getStringExtra("brandId");
                    // fragment.dialogId must be set, because equals is called on it. A missing "dialogId"
                    // extra simply compares unequal, and the broadcast is ignored.
                    if (fragment.dialogId.equals(dialogId)) {
                        // Metadata is looked up in the CobrowseRegistry singleton by brandId and
                        // dialogId. A null result leaves the fragment open.
                        CobrowseMetadata metadata = CobrowseRegistry.INSTANCE.getMetadata(brandId, dialogId);
                        EvdeDex.debug("CobrowseFragment",
                                MessageBuilder.build("CoBrowseLogic cobrowsefragment registerCobrowseReceivedReceiver brandId: ",
                                brandId, " callback ", dialogId, "   mDialogId:").append(fragment.dialogId)
                                .append("   metdata: ").append(metadata != null).toString());
                        // close() runs only for cobrowse metadata that exists and is not closed.
                        if (metadata != null && !metadata.isClosed()) {
                            fragment.close();
                        }
                    }
                    return;
                }
            case 7:
                {
                    QueryMessagesUMSCommand command = (QueryMessagesUMSCommand) target;
                    // The query task is finished before either listener call, so it ends whether
                    // the event reports success or failure.
                    command.queryTask.finish();
                    EvdeDex.debug("QueryMessagesUMSCommand",
                            android.support.v4.media.c_2.a("Got Message Event notification for dialog id: ")
                            .append(command.dialogId).append(" conversation ID: ").append(command.conversationId)
                            .append(". Sending callback finished successfully").toString());
                    // The success flag defaults to false, so an event without that extra is
                    // reported as an error. The error's message is the string extra named by
                    // SubscriptionManager.d, which can be null.
                    if (intent.getBooleanExtra(com.evdedex.messaging.commands.tasks.SubscriptionManager.c, false)) {
                        command.listener.onSuccess();
                    } else {
                        // The error is tagged SocketTaskType.QUERY_MESSAGES so the listener can
                        // tell which socket task failed.
                        command.listener.onError(SocketTaskType.QUERY_MESSAGES,
                                new Exception(intent.getStringExtra(com.evdedex.messaging.commands.tasks.SubscriptionManager.d)));
                    }
                    return;
                }
            case 11:
                {
                    SyncTasks.BrandReceiver receiver = (SyncTasks.BrandReceiver) target;
                    // The stored brandId is cast to String and compared with the BRAND_ID_EXTRA
                    // extra. If the extra is missing, the comparison is with null and fails, so
                    // neither callback runs.
                    if (((String) receiver.syncTasks.brandId).equals(intent.getStringExtra("BRAND_ID_EXTRA"))) {
                        // The receiver's own callback completes before the shared stateCallback of
                        // the SyncTasks that owns it.
                        receiver.callback.onComplete();
                        receiver.syncTasks.stateCallback.onComplete();
                    }
                    return;
                }
            case 13:
                {
                    SessionHolder holder = (SessionHolder) target;
                    String brandId = intent.getStringExtra("brand_id");
                    String targetId = intent.getStringExtra("target_id");
                    // Read acks go out only while in the foreground and connected for this brand.
                    // The token is looked up by brandId.
                    if (intent.getBooleanExtra("is_foreground", false)
                            && holder.messaging.connectionController.isConnected(brandId)) {
                        ConcatLog.log("Sending read ack for targetId ", targetId, "AmsReadController");
                        String token = holder.messaging.getBrandToken(brandId);
                        holder.messaging.amsClient.sendReadAck(brandId, targetId, token);
                    }
                    return;
                }
            case 14:
                {
                    AmsConnectionManager manager = (AmsConnectionManager) target;
                    // Every per-brand network log line in this branch carries the LOGIN flow tag.
                    FlowTags tags = FlowTags.LOGIN;
                    EvdeDex.debug("ConnectionsController",
                            android.support.v4.media.c_2.a("-----Broadcast----- ").append(intent.getAction()).toString());
                    String action = intent.getAction();
                    // A null action, or any action other than CONNECTION_CONNECTED and
                    // CONNECTION_DISCONNECTED, is only logged and changes nothing.
                    if (action != null) {
                        if (!action.equals("CONNECTION_CONNECTED")) {
                            if (action.equals("CONNECTION_DISCONNECTED")) {
                                // Each key is looked up again in connections, and null hosts are
                                // skipped. Every remaining host's eventDispatcher gets its own new
                                // NetworkLostEvent, so three brands produce three event objects.
                                for (String key : manager.connections.keySet()) {
                                    AccountHost host = manager.connections.get(key);
                                    if (host == null) {
                                        continue;
                                    }
                                    FlowLog.log(android.support.v4.media.c_2.a("networkLost: brand "), host.accountId,
                                            "AmsConnection", tags);
                                    ConversationDispatcher dispatcher = host.eventDispatcher;
                                    dispatcher.dispatch(new NetworkLostEvent());
                                }
                            }
                        } else {
                            // Connection restored: same walk over the hosts as the disconnected
                            // case, dispatching a new NetworkAvailableEvent to each one.
                            for (String key : manager.connections.keySet()) {
                                AccountHost host = manager.connections.get(key);
                                if (host == null) {
                                    continue;
                                }
                                FlowLog.log(android.support.v4.media.c_2.a("networkAvailable: brand "), host.accountId,
                                        "AmsConnection", tags);
                                ConversationDispatcher dispatcher = host.eventDispatcher;
                                dispatcher.dispatch(new NetworkAvailableEvent());
                            }
                        }
                    }
                    return;
                }
            case 18:
                {
                    SocketReadyCallback callback = (SocketReadyCallback) target;
                    // A missing socket-ready extra defaults to false, so the callback is not
                    // invoked.
                    if (intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false)) {
                        callback.onSocketReady();
                    }
                    return;
                }
            case 19:
                {
                    SynchronizedAmsConnectionUpdateCallback callback = (SynchronizedAmsConnectionUpdateCallback) target;
                    // The log line is written before the extra is checked, so it appears even when
                    // onConnectionUpdate is not called.
                    EvdeDex.info("SynchronizedAmsConnectionUpdateCallback",
                            "received BROADCAST_AMS_CONNECTION_UPDATE_ACTION - call connection update", null);
                    if (intent.getBooleanExtra("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", false)) {
                        callback.onConnectionUpdate();
                    }
                    return;
                }
            case 20:
                {
                    AuthCallback callback = (AuthCallback) target;
                    // The action is compared with the constant on the left, so a null action fails
                    // every comparison without throwing. The two error actions pass different
                    // messages to onAuthError, and any other action is ignored.
                    if ("BROADCAST_KEY_AUTH_COMPLETED_ACTION".equals(intent.getAction())) {
                        callback.onAuthCompleted();
                    } else if ("BROADCAST_CONNECTING_TO_SERVER_ERROR".equals(intent.getAction())) {
                        callback.onAuthError("Error: Failed to connect to the server");
                    } else if ("BROADCAST_AMS_TOKEN_EXPIRED".equals(intent.getAction())) {
                        callback.onAuthError("Error: Token expired, refresh the token and try again");
                    }
                    return;
                }
            default:
                ((ReceiverFallback) target).onReceive();
                return;
        }
    }

    @Override
    public Insets onApplyInsets(View view, Insets insets) {
        InAppMessageView messageView = (InAppMessageView) target;
        if (!messageView.hasAppliedWindowInsets()) {
            BrazeLogger.v(InsetsViewWrapper.TAG, "Calling applyWindowInsets on in-app message view.");
            messageView.applyWindowInsets(insets);
        } else {
            BrazeLogger.d(InsetsViewWrapper.TAG, "Not reapplying window insets to in-app message view.");
        }
        return insets;
    }

    /**
     * Ignores type and casts target to FileSharingManager. Apart from the timeout message, arg1
     * selects the job: 1 starts a new upload, 2 re-uploads, 3 downloads, 5 deletes local files,
     * and any other value logs an error. For uploads, arg2 carries the request id.
     */
    @Override
    public void onHandleMessage(Message message) {
        com.evdedex.messaging.background.FileSharingManager manager = (com.evdedex.messaging.background.FileSharingManager) target;
        FileSharingType.CommonFileType documentType = FileSharingType.CommonFileType.DOCUMENT;
        FileSharingType.CommonFileType audioType = FileSharingType.CommonFileType.AUDIO;
        FileSharingType.CommonFileType imageType = FileSharingType.CommonFileType.IMAGE;
        CheckedLog.log("FileSharingManager", "tag", "onHandleMessage", "message", "FileSharingManager", "onHandleMessage",
                null);
        // what == 4 is the timeout message. It only acts while uploadsInProgress or r still holds
        // entries, so a timeout that arrives after both have drained does nothing. Every other what
        // value is dispatched on arg1 below.
        if (message.what == 4) {
            if (!manager.uploadsInProgress.isEmpty() || !manager.r.isEmpty()) {
                EvdeDex.info("FileSharingManager", "Timeout for sending files. aborting.", null);
                manager.g();
            }
        } else {
            // The bundle holds an index into FileSharingType.values(). A missing entry reads as -1
            // and maps to UNKNOWN. For example, a stored index of 0 selects the first declared
            // constant.
            int typeIndex = message.getData().getInt("fileSharingType", -1);
            FileSharingType fileSharingType;
            if (typeIndex != -1) {
                fileSharingType = FileSharingType.values()[typeIndex];
            } else {
                fileSharingType = FileSharingType.UNKNOWN;
            }
            int action = message.arg1;
            // The arg1 value 1 is tested first but handled in the final else branch at the end of
            // this method.
            if (action != 1) {
                if (action == 2) {
                    Bundle data = message.getData();
                    String eventId = data.getString("EVENT_ID");
                    int requestId = message.arg2;
                    // This do-while walks uploadsInProgress, comparing each task's event id with
                    // EVENT_ID using TextUtils.equals, which treats two nulls as equal. A match
                    // breaks out and only logs. A new task is built only inside the loop, once the
                    // iterator runs out without a match. For example, ids {"a","b"} and EVENT_ID
                    // "b" match on the second pass.
                    Iterator<UploadTask> iterator = manager.uploadsInProgress.iterator();
                    String taskEventId;
                    do {
                        if (!iterator.hasNext()) {
                            String brandId = data.getString("brandId");
                            String targetId = data.getString("targetId");
                            String caption = data.getString("caption");
                            String originalPath = data.getString("ORIGINAL_LOCAL_URI_PATH");
                            String thumbnailPath = data.getString("THUMBNAIL_LOCAL_URI_PATH");
                            data.getLong("ORIGINAL_MESSAGE_TIME");
                            long fileRowId = data.getLong("fileRowId");
                            boolean fromCamera = data.getBoolean("fileFromCamera", false);
                            EvdeDex.debug("FileSharingManager",
                                    "createNewReUploadImageTask: thumbnailLocalUriPath = " + thumbnailPath);
                            manager.t(brandId);
                            try {
                                UploadTask uploadTask;
                                // The common file type is compared by reference with the three
                                // enum constants, checked in the order image, document, audio. If
                                // none matches, uploadTask is null, an error is logged, and the
                                // method returns without calling p.
                                if (fileSharingType.getCommonFileType() == imageType) {
                                    ImageReUploadParams imageParams = new ImageReUploadParams();
                                    imageParams.fileRowId = fileRowId;
                                    imageParams.originalPath = originalPath;
                                    imageParams.thumbnailPath = thumbnailPath;
                                    imageParams.eventId = eventId;
                                    imageParams.brandId = brandId;
                                    imageParams.targetId = targetId;
                                    // The original path is parsed as the upload Uri. The thumbnail
                                    // path is set only on image parameters.
                                    imageParams.uri = Uri.parse(originalPath);
                                    imageParams.domain = manager.h;
                                    imageParams.certificates = manager.i;
                                    imageParams.message = manager.g.createMessage(brandId, caption);
                                    imageParams.fromCamera = fromCamera;
                                    // Image re-upload parameters are initialised with the request
                                    // id alone, while the document and audio ones also receive
                                    // manager.f.
                                    imageParams.init(requestId);
                                    uploadTask = new com.evdedex.messaging.background.f_2(imageParams, manager.k);
                                    // Each branch passes q the same manager field it handed to the
                                    // task's constructor: k for images, m for documents, l for
                                    // audio.
                                    manager.q(manager.k);
                                } else if (fileSharingType.getCommonFileType() == documentType) {
                                    DocumentUploadParams documentParams = new DocumentUploadParams();
                                    documentParams.message = manager.g.createMessage(brandId, caption);
                                    documentParams.brandId = brandId;
                                    documentParams.targetId = targetId;
                                    documentParams.uri = Uri.parse(originalPath);
                                    documentParams.domain = manager.h;
                                    documentParams.certificates = manager.i;
                                    documentParams.eventId = eventId;
                                    documentParams.fileRowId = fileRowId;
                                    documentParams.init(requestId, manager.f);
                                    // The re-upload path passes true as the last
                                    // DocumentUploadTask argument, while the arg1 == 1 path passes
                                    // false.
                                    uploadTask = new DocumentUploadTask(manager.f, documentParams, manager.m, true);
                                    manager.q(manager.m);
                                } else if (fileSharingType.getCommonFileType() == audioType) {
                                    AudioReUploadParams audioParams = new AudioReUploadParams();
                                    audioParams.fileRowId = fileRowId;
                                    audioParams.eventId = eventId;
                                    audioParams.message = manager.g.createMessage(brandId, caption);
                                    audioParams.brandId = brandId;
                                    audioParams.targetId = targetId;
                                    audioParams.uri = Uri.parse(originalPath);
                                    audioParams.domain = manager.h;
                                    audioParams.certificates = manager.i;
                                    audioParams.init(requestId, manager.f);
                                    uploadTask = new AudioReUploadTask(audioParams, manager.l);
                                    manager.q(manager.l);
                                } else {
                                    uploadTask = null;
                                }
                                if (uploadTask == null) {
                                    EvdeDex.error("FileSharingManager", ErrorCode.ERR_00000093,
                                            "handleNewUploadRequest: uploadFileTask is null");
                                    return;
                                }
                                // Only a task that was built successfully reaches p, together with
                                // its brand id and request id.
                                manager.p(uploadTask, brandId, requestId);
                                return;
                            } catch (FileSharingException e) {
                                EvdeDex.error("FileSharingManager", ErrorCode.ERR_00000094,
                                        "Exception while handling upload request.", e);
                                // The request's entry in the p map is fetched by requestId, given
                                // the exception, and then removed before j runs. This cleanup
                                // happens only in the catch path.
                                manager.p.get(requestId).onError(e);
                                manager.p.remove(requestId);
                                manager.j();
                                return;
                            }
                        }
                        taskEventId = iterator.next().getEventId();
                        EvdeDex.debug("FileSharingManager",
                                "createNewReUploadImageTask: event id: " + eventId + " taskEventId =" + taskEventId);
                    } while (!TextUtils.equals(taskEventId, eventId));
                    QuadLog.log("createNewReUploadImageTask: event id: ", eventId,
                            " is already in progress. no need to resend.", "FileSharingManager");
                    return;
                }
                if (action != 3) {
                    if (action != 5) {
                        EvdeDex.error("FileSharingManager", ErrorCode.ERR_00000090,
                                android.support.v4.media.c_2.a("Unknown message type ").append(message.arg1)
                                .append(" found").toString());
                    } else {
                        // A null uriList does nothing. For each path: something that is not a
                        // regular file only logs a warning, a failed delete logs a warning, and
                        // only a successful delete goes on to remove the path from the message
                        // store.
                        ArrayList<String> uriList = message.getData().getStringArrayList("uriList");
                        if (uriList != null) {
                            for (String path : uriList) {
                                File file = new File(path);
                                if (file.isFile()) {
                                    EvdeDex.debug("FileSharingManager",
                                            "removeLocalFilesFromDirectoryAndFilePathsFromDB: deleting file: " + path);
                                    if (file.delete()) {
                                        EvdeDex.debug("FileSharingManager",
                                                "removeLocalFilesFromDirectoryAndFilePathsFromDB: file " + path
                                                + "removed successfully");
                                        MessageStore store =
                                                AppHolder.getInstance().controller.messageStore;
                                        // The database removal for a path is built only after its
                                        // file is gone from disk. The task is run directly here,
                                        // not posted, with a PathCallback for that path.
                                        DbTask dbTask = new DbTask<>(new RemoveFileRunnable(store, path));
                                        dbTask.callback = new PathCallback(path, 2);
                                        dbTask.run();
                                        continue;
                                    }
                                    EvdeDex.warning("FileSharingManager",
                                            "removeLocalFilesFromDirectoryAndFilePathsFromDB: file was not removed ("
                                            + path + ")");
                                    continue;
                                }
                                EvdeDex.warning("FileSharingManager",
                                        "removeLocalFilesFromDirectoryAndFilePathsFromDB: File to remove is not a file ("
                                        + path + ")");
                            }
                        }
                    }
                } else {
                    Bundle data = message.getData();
                    String brandId = data.getString("brandId");
                    String targetId = data.getString("targetId");
                    String relativePath = data.getString("relativePath");
                    long fileRowId = data.getLong("fileRowId");
                    long messageRowId = data.getLong("messageRowId");
                    String conversationId = data.getString("ORIGINAL_CONVERSATION_ID");
                    EvdeDex.debug("FileSharingManager",
                            "runNewDownloadFileTask: data.getString(RELATIVE_PATH) = " + relativePath + " fileRowId = "
                            + fileRowId + " messageRowId = " + messageRowId + " conversationId = " + conversationId);
                    manager.t(brandId);
                    // The download path passes q the j field, where the upload branches pass k, l
                    // or m.
                    manager.q(manager.j);
                    EvdeDex.debug("FileSharingManager", "runNewDownloadFileTask: relativePath = " + relativePath);
                    DownloadTask downloadTask;
                    try {
                        DownloadParams downloadParams = new DownloadParams();
                        downloadParams.relativePath = relativePath;
                        downloadParams.brandId = brandId;
                        downloadParams.messageRowId = messageRowId;
                        downloadParams.fileRowId = fileRowId;
                        downloadParams.targetId = targetId;
                        downloadParams.domain = manager.h;
                        downloadParams.certificates = manager.i;
                        downloadParams.conversationId = conversationId;
                        downloadParams.context = manager.f;
                        // The download task comes from manager.k, chosen by fileSharingType. If it
                        // throws FileSharingException, the error is logged and nothing is queued.
                        downloadTask = manager.k(fileSharingType, downloadParams);
                    } catch (FileSharingException e) {
                        EvdeDex.error("FileSharingManager", ErrorCode.ERR_00000095,
                                "runNewDownloadFileTask: cannot create downloadTask", e);
                        return;
                    }
                    // The callback is attached before the task is added to r, the same collection
                    // the timeout branch checks before aborting. manager.v(brandId) runs after the
                    // task has been added.
                    downloadTask.callback = new com.evdedex.messaging.background.b_2(manager, brandId, conversationId,
                            downloadTask, fileRowId);
                    manager.r.add(downloadTask);
                    manager.v(brandId);
                }
            } else {
                Bundle data = message.getData();
                String brandId = data.getString("brandId");
                String targetId = data.getString("targetId");
                // A new upload takes its Uri from the "uri" string, where a re-upload uses
                // ORIGINAL_LOCAL_URI_PATH, and it carries no event id or file row id.
                Uri uri = Uri.parse(data.getString("uri"));
                String caption = data.getString("caption");
                boolean fromCamera = data.getBoolean("fileFromCamera", false);
                EvdeDex.debug("FileSharingManager",
                        android.support.v4.media.c_2.a("runNewUploadFileTask: data.getString(FILE_URI) = ")
                        .append(data.getString("uri")).toString());
                manager.t(brandId);
                int requestId = message.arg2;
                try {
                    UploadTask uploadTask;
                    // The type checks run in the order image, audio, document. Only one can match,
                    // so the order does not change the result.
                    if (fileSharingType.getCommonFileType() == imageType) {
                        ImageUploadParams imageParams = new ImageUploadParams();
                        imageParams.message = manager.g.createMessage(brandId, caption);
                        imageParams.brandId = brandId;
                        imageParams.targetId = targetId;
                        imageParams.uri = uri;
                        imageParams.domain = manager.h;
                        imageParams.certificates = manager.i;
                        imageParams.fromCamera = fromCamera;
                        imageParams.init(requestId, manager.f);
                        uploadTask = new com.evdedex.messaging.background.g_2(imageParams, manager.k);
                        manager.q(manager.k);
                    } else if (fileSharingType.getCommonFileType() == audioType) {
                        AudioUploadParams audioParams = new AudioUploadParams();
                        audioParams.message = manager.g.createMessage(brandId, caption);
                        audioParams.brandId = brandId;
                        audioParams.targetId = targetId;
                        audioParams.uri = uri;
                        audioParams.domain = manager.h;
                        audioParams.certificates = manager.i;
                        audioParams.init(requestId, manager.f);
                        uploadTask = new AudioUploadTask(audioParams, manager.l);
                        manager.q(manager.l);
                    } else if (fileSharingType.getCommonFileType() == documentType) {
                        DocumentUploadParams documentParams = new DocumentUploadParams();
                        documentParams.message = manager.g.createMessage(brandId, caption);
                        documentParams.brandId = brandId;
                        documentParams.targetId = targetId;
                        documentParams.uri = uri;
                        documentParams.domain = manager.h;
                        documentParams.certificates = manager.i;
                        documentParams.init(requestId, manager.f);
                        uploadTask = new DocumentUploadTask(manager.f, documentParams, manager.m, false);
                        manager.q(manager.m);
                    } else {
                        uploadTask = null;
                    }
                    // A type that matches none of the three only logs an error, and p is not
                    // called.
                    if (uploadTask == null) {
                        EvdeDex.error("FileSharingManager", ErrorCode.ERR_00000091,
                                "handleNewUploadRequest: cannot crate UploadTask");
                    } else {
                        manager.p(uploadTask, brandId, requestId);
                    }
                } catch (FileSharingException e) {
                    EvdeDex.error("FileSharingManager", ErrorCode.ERR_00000092,
                            "Exception while handling new upload request.", e);
                    // A failure broadcast goes out only when the exception has a message, which is
                    // sent under KEY_FILE_UPLOAD_ERROR. After that, the same get, onError, remove
                    // and j cleanup as the re-upload path runs.
                    if (e.getMessage() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_FILE_UPLOAD_ERROR", e.getMessage());
                        LocalBroadcast.send("BROADCAST_FILE_UPLOAD_FAILED", bundle);
                    }
                    manager.p.get(requestId).onError(e);
                    manager.p.remove(requestId);
                    manager.j();
                }
            }
        }
    }

    @Override
    public Object execute() {
        DbTable table = ((ConversationStore) target).dbTable;
        String[] args = {"TEMP_CONVERSATION"};
        table.helper.getWritableDatabase().delete(table.tableName, "conversation_id=?", args);
        CheckedLog.log("AmsConversations", "tag", "Finished removing temp conversation", "message", "AmsConversations",
                "Finished removing temp conversation", null);
        return null;
    }

    @Override
    public void onPageFinished() {
        // Ignores type and casts target to SessionManager. The wrapper opens only when both
        // viewWrapper and message are set. Any exception from open is caught and logged, so it
        // never reaches the code that reported the page load.
        SessionManager sessionManager = (SessionManager) target;
        try {
            if (sessionManager.viewWrapper != null && sessionManager.message != null) {
                BrazeLogger.d(SessionManager.TAG, "Page has finished loading. Opening in-app message view wrapper.");
                sessionManager.viewWrapper.open(sessionManager.message);
            }
        } catch (Exception e) {
            BrazeLogger.e(SessionManager.TAG, "Failed to open view wrapper in page finished listener", e);
        }
    }

    /**
     * Java overload resolution on the argument's static type picks which constructor runs and
     * therefore the type code. For example, passing a RefreshTask gives type 12, which
     * handleResult treats as a list of conversations.
     */
    public CallbackDispatcher(SyncTasks.BrandReceiver target) {
        type = 11;
        this.target = target;
    }

    public CallbackDispatcher(RefreshTask target) {
        type = 12;
        this.target = target;
    }

    public CallbackDispatcher(View target) {
        type = 1;
        this.target = target;
    }

    public CallbackDispatcher(SessionHolder target) {
        type = 13;
        this.target = target;
    }

    public CallbackDispatcher(AmsConnectionManager target) {
        type = 14;
        this.target = target;
    }

    public CallbackDispatcher(com.evdedex.infra.messaging_ui.fragment.CobrowseFragment target) {
        // Type 2 is handled by onReceive, which closes this fragment when a cobrowse broadcast
        // matches its dialogId.
        type = 2;
        this.target = target;
    }

    /**
     * onHandleMessage serves this target; it casts to FileSharingManager without reading type.
     */
    public CallbackDispatcher(com.evdedex.messaging.background.FileSharingManager target) {
        type = 6;
        this.target = target;
    }

    public CallbackDispatcher(com.evdedex.messaging.model.ConversationUtils target) {
        // Type 16 is handled by handleResult, which expects a Conversation as the result.
        type = 16;
        this.target = target;
    }

    public CallbackDispatcher(com.evdedex.messaging.model.d_2 target) {
        // Type 17 has no case of its own in handleResult and is served by its default branch,
        // which expects a Dialog.
        type = 17;
        this.target = target;
    }

    /**
     * Types 23 to 27 each have their own case in onRefresh, and type 28 is served by its default
     * branch.
     */
    public CallbackDispatcher(BillsFragment target) {
        type = 23;
        this.target = target;
    }

    public CallbackDispatcher(CableBillsFragment target) {
        type = 24;
        this.target = target;
    }

    public CallbackDispatcher(MobileBillsFragment target) {
        type = 25;
        this.target = target;
    }

    public CallbackDispatcher(CablePackageDetailsFragment target) {
        type = 26;
        this.target = target;
    }

    public CallbackDispatcher(BestBitsFragment target) {
        type = 27;
        this.target = target;
    }

    public CallbackDispatcher(OrderAppointmentListFragment target) {
        type = 28;
        this.target = target;
    }

    /**
     * An argument whose static type implements more than one of these parameter types, such as
     * both SocketReadyCallback and AuthCallback, makes the call ambiguous and does not compile
     * until it is cast to one of them.
     */
    public CallbackDispatcher(SocketReadyCallback target) {
        type = 18;
        this.target = target;
    }

    public CallbackDispatcher(SynchronizedAmsConnectionUpdateCallback target) {
        type = 19;
        this.target = target;
    }

    public CallbackDispatcher(AuthCallback target) {
        type = 20;
        this.target = target;
    }

    /**
     * Type 21 is served by the default branch of onReceive.
     */
    public CallbackDispatcher(ReceiverFallback target) {
        type = 21;
        this.target = target;
    }

    public CallbackDispatcher(ConversationStore target) {
        // Type 15 is never read: execute casts target straight to ConversationStore.
        type = 15;
        this.target = target;
    }

    public CallbackDispatcher(StateWatcher target) {
        type = 22;
        this.target = target;
    }

    public CallbackDispatcher(SessionManager target) {
        // Type 0 is never read: onPageFinished casts target straight to SessionManager.
        type = 0;
        this.target = target;
    }

    public CallbackDispatcher(MessagesAsListAdapter target) {
        type = 4;
        this.target = target;
    }

    public CallbackDispatcher(MessagingController target) {
        // Type 5 makes handleResult notify the controller and ignore the result.
        type = 5;
        this.target = target;
    }

    public CallbackDispatcher(QueryMessagesUMSCommand target) {
        type = 7;
        this.target = target;
    }

    public CallbackDispatcher(SendQueuedFileMessageCommand target) {
        // Types 8, 9 and 10 run the same steps in handleResult, each on its own command class.
        type = 8;
        this.target = target;
    }

    public CallbackDispatcher(SendQueuedDocumentCommand target) {
        type = 9;
        this.target = target;
    }

    public CallbackDispatcher(SendQueuedUrlMessageCommand target) {
        type = 10;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        switch (type) {
            case 23:
                BillsFragment.onSwipeRefresh((BillsFragment) target);
                return;
            case 24:
                CableBillsFragment.onSwipeRefresh((CableBillsFragment) target);
                return;
            case 25:
                MobileBillsFragment.onSwipeRefresh((MobileBillsFragment) target);
                return;
            case 26:
                CablePackageDetailsFragment.onSwipeRefresh((CablePackageDetailsFragment) target);
                return;
            case 27:
                BestBitsFragment.onSwipeRefresh((BestBitsFragment) target);
                return;
            default:
                OrderAppointmentListFragment.onSwipeRefresh((OrderAppointmentListFragment) target);
                return;
        }
    }
}
