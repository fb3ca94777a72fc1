/*
 * Fetches conversations, their dialogs, participant profiles and message history, and tracks when
 * that work has finished. Each tracked request puts a +1 entry on a shared blocking queue before
 * it starts and a -1 entry when its callback fires. A thread started by fetchHistoryInBackground
 * sums those entries per request index. It ends once every index from 0 to numConversations-1 is
 * back at zero, or when no entry arrives for 15 seconds. While reading entries the thread
 * registers one receiver per dialog id in historyListeners; on a timeout it re-fetches the dialogs
 * whose receivers are still active. requestedUserIds is shared by all calls and is cleared when
 * the thread ends.
 */
package com.evdedex.messaging.commands.tasks;

import csds.tasks.CsdsFetchTask;
import csds.tasks.TaskCallback;
import app.account.ConversationUpdateCallback;

import android.util.SparseIntArray;

import app.account.Conversation;
import app.account.ConversationEvent;
import app.account.ConversationManager;
import app.account.ConversationRecord;
import app.account.Dialog;
import app.account.DialogStore;
import app.account.UpdateDialogRunnable;
import app.chat.ui.NativeBillingTaskListener;
import app.commands.BaseCommand;
import app.commands.QueryMessagesUMSCommand;
import app.logging.EvdeDex;
import app.network2.InternetConnectionMonitor;
import app.network2.ReceiverRegistry;
import app.network2.ResultCallback;
import app.request.QueryMessagesIncaCommand;
import app.account.UpdateConversationRunnable;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.model.ConversationUtils;
import com.evdedex.messaging.model.ResolveMessageAdder;

import async.StoreTask;
import app.crawler.BackgroundExecutor;

import messaging2.MessagingController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class FetchConversationManager {
    private static final String TAG = "FetchConversationManager";

    /**
     * One queue entry. count is +1 when a request starts and -1 when it ends, and it is added to
     * the running total of index; success is the outcome carried by the ending entry. As a
     * non-static inner class it needs a manager instance to be created, which is why the static
     * enqueue method takes one.
     */
    public class QueryRequest {
        public int index;
        public int count;
        public Conversation conversation;
        public boolean success;

        public QueryRequest(int i, int c, Conversation conversation, boolean success) {
            index = i;
            count = c;
            this.conversation = conversation;
            this.success = success;
        }
    }

    public static Map<String, ConversationRecord> conversations = new HashMap<String, ConversationRecord>();
    public final MessagingController session;
    public ConversationUtils conversationFetcher;
    public ResolveMessageAdder resolveMessageAdder;
    /**
     * Compared with a request's index when resolve messages are added; fetchConversationDialogs
     * sets it to 1, so its index-0 requests pass false for that argument.
     */
    public int numConversationsToUpdateUI;
    /**
     * User ids already requested during the current fetch, so each id is fetched once; cleared in
     * the history thread's finally block.
     */
    public Set<String> requestedUserIds = new HashSet<String>();
    // Receivers per dialog id, waiting for the messages of that dialog
    public final HashMap<String, ReceiverRegistry> historyListeners = new HashMap<String, ReceiverRegistry>();
    // Request that registered the receiver of each dialog id, guarded by historyListeners
    private final HashMap<String, QueryRequest> listenerRequests = new HashMap<String, QueryRequest>();


    public FetchConversationManager(final MessagingController session) {
        this.session = session;
        this.conversationFetcher = new ConversationUtils(session);
        this.resolveMessageAdder = new ResolveMessageAdder(session);
    }

    /**
     * Re-fetches one conversation's dialogs. When any are held in memory it goes straight to
     * fetchConversationDialogs, asking for UI updates and no resolve messages. Otherwise a
     * database query runs and its result goes to a NativeBillingTaskListener built with this
     * manager and the record.
     */
    public void refreshConversation(final ConversationRecord wrapper) {
        boolean shouldUpdateUi = true;
        boolean handleResolve = false;

        ArrayList<Dialog> dialogs = session.dialogs.getDialogsForConversation(wrapper.conversationId);

        if (dialogs.size() == 0) {
            // No dialogs in memory for this conversation, check the database for stored dialogs
            EvdeDex.debug(TAG, "refreshConversation: dialogs not found in memory, checking database...", null);
            StoreTask<ArrayList<Dialog>> dialogQueryTask = session.dialogs.createConversationDialogsQuery(wrapper.conversationId);
            dialogQueryTask.callback = new NativeBillingTaskListener(this, wrapper);
            dialogQueryTask.execute();
        } else {
            EvdeDex.debug(TAG, "refreshConversation: dialogs found in memory. Re-fetch conversation: " + wrapper.conversationId);
            fetchConversationDialogs(wrapper, dialogs, shouldUpdateUi, handleResolve);
        }
    }


    /**
     * Starts the waiting history thread first, then sends one message query per non-null dialog.
     * All of them count under request index 0 of a single conversation. The queue holds two
     * entries per dialog, so no put blocks even when the history thread takes none.
     */
    public final void fetchConversationDialogs(final ConversationRecord wrapper, ArrayList<Dialog> dialogs, boolean shouldUpdateUi, boolean handleResolve) {
        // With 3 dialogs the capacity is 6. An empty list would give capacity 0, which
        // ArrayBlockingQueue rejects; refreshConversation only reaches here with a non-empty list.
        ArrayBlockingQueue<QueryRequest> requestsQueue = new ArrayBlockingQueue<QueryRequest>(dialogs.size() * 2);
        // Everything below is counted under index 0, so the history thread is done as soon as
        // index 0's total returns to zero.
        int numConversations = 1;
        // The thread starts before any request is sent, so entries put by the loop below are
        // already awaited.
        fetchHistoryInBackground(wrapper.brandId, numConversations, requestsQueue, handleResolve);


        for (Dialog dialog : dialogs) {
            if (dialog == null) {
                EvdeDex.errorWithCause(TAG, ErrorCode.ERR_00000065, "fetchConversation: Missing open dialog in conversation: " + wrapper.conversationId, null);

            } else {
                String assignedAgentId = dialog.assignedAgentId;
                // With the value 1, index 0 is below it, and the history thread passes false to
                // the resolve message adder for these requests.
                numConversationsToUpdateUI = 1;
                // Built from the record and the whole dialog list, not only the current dialog.
                Conversation conversation = new Conversation(wrapper.brandId, wrapper, dialogs);

                // Open conversations query UMS; every other state queries INCA, which skips
                // temporary ids.
                DATA_SOURCE source = (wrapper.state == ConversationState.OPEN) ? DATA_SOURCE.UMS : DATA_SOURCE.INCA;
                EvdeDex.info(TAG, "Fetching dialog for " + wrapper.conversationId + " sending request to query unread messages via " + source.name());
                sendQueryRequest(conversation, dialog, requestsQueue, 0, source);


                // The assigned agent's profile is refreshed without a callback, so it adds nothing
                // to the queue and the history thread does not wait for it.
                conversationFetcher.updateUsers(wrapper.targetId, new String[]{assignedAgentId},
                        UserProfile.UserType.AGENT, dialog.conversationId, false, shouldUpdateUi);
            }
        }
    }

    /**
     * Handles one conversation by its state. CLOSE loads the stored record and leaves the rest to
     * ConversationUpdateCallback; OPEN stores the record and dialogs, refreshes TTR, fetches
     * participants and queries the open dialog; any other state does nothing. An index that never
     * gets an entry reads as -1 in the history thread's completion scan, which then waits for the
     * 15-second poll timeout.
     */
    public final void fetchConversation(final Conversation conversation, final boolean fetchMessages, final BlockingQueue<QueryRequest> requests, final int index, final DATA_SOURCE source) {
        StoreTask<ConversationRecord> conversationUpdate;
        switch (conversation.state) {
            case CLOSE: //If we receive a closed conversation, we want to just make sure we update the conversation info like TTR.
                conversationUpdate = session.conversations.createLoadTask(conversation, false);
                conversationUpdate.callback = new ConversationUpdateCallback(this, conversation, fetchMessages, source, requests, index);

                conversationUpdate.execute();
                break;

            case OPEN:
                ConversationManager conversationManager = session.conversations;
                ConversationRecord wrapper = new ConversationRecord(conversation);
                // The record is put in memory first; writing it is left to the background
                // executor.
                conversationManager.add(conversation.targetId, wrapper);
                BackgroundExecutor.execute(new UpdateConversationRunnable(conversationManager, wrapper, conversation));

                ArrayList<Dialog> dialogs = DialogStore.toDialogList(conversation);
                Dialog currentDialog = DialogStore.getOpenDialog(dialogs);
                // Each dialog is written on the background executor; the open one, which may be
                // null, then becomes the active dialog.
                for (Dialog ds : dialogs) {
                    BackgroundExecutor.execute(new UpdateDialogRunnable(session.dialogs, ds, 1));
                }
                session.dialogs.setActiveDialog(currentDialog);

                // factor out ttr data from conversation and dialogs
                long newTTR = conversationFetcher.calculateEffectiveTtr(conversation.brandId, conversation.pendingCount, conversation.manualTtr, conversation.endTimestamp);
                conversationFetcher.updateTtrType(conversation.ttrType, newTTR, conversation.brandId);

                if (currentDialog != null) {
                    EvdeDex.debug(TAG, "We have a new Current Dialog! " + currentDialog.dialogId + ". Sending request to query messages and update assigned agent details");
                }

                // Participants are fetched before the message query, so their +1 entries reach the
                // queue first; with fetchMessages false they queue nothing.
                fetchParticipantsData(conversation, fetchMessages, requests, index);

                // With no open dialog no message query is sent, and the index total then depends
                // only on participant requests.
                if (fetchMessages && currentDialog != null) {
                    // Fetch messages for the current dialog
                    sendQueryRequest(conversation, currentDialog, requests, index, source);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call to update user info in database, once per user id.
     * If fetchMessages is true, the history thread waits until the user data is received.
     */
    public final void fetchUserData(final Conversation conversation, final String userId, final UserProfile.UserType type, final boolean fetchMessages, final BlockingQueue<QueryRequest> requests, final int index) {
        // A duplicate id, whether repeated across agents and controllers or across conversations
        // in one fetch, is requested and counted only once.
        if (requestedUserIds.contains(userId) == false) {
            requestedUserIds.add(userId);
            ResultCallback<ConversationEvent, Exception> callback = null;
            if (fetchMessages) {
                EvdeDex.debug(TAG, "Bringing user data for conversation index: " + index + " agent: " + userId);

                // The +1 goes in before the update starts, so a fast callback's -1 cannot bring
                // the index to zero first.
                queueQueryRequest(requests, index, conversation, 1);

                // Both outcomes end the count with success true, so a failed profile fetch does
                // not stop resolve messages from being added.
                callback = new ResultCallback<ConversationEvent, Exception>() {
                    @Override
                    public void onError(Exception error) {
                        EvdeDex.debug(TAG, "onError Bringing user data for conversation index: " + index);
                        enqueueQueryRequest(FetchConversationManager.this, requests, index, conversation, -1, true);
                    }
                    @Override
                    public void onSuccess(ConversationEvent response) {

                        EvdeDex.debug(TAG, "onSuccess Bringing user data for conversation index: " + index);
                        enqueueQueryRequest(FetchConversationManager.this, requests, index, conversation, -1, true);
                    }
                };
            }
            // With fetchMessages false the callback is null and the update is not counted.
            conversationFetcher.updateUsersWithCallback(conversation.targetId, new String[]{userId}, type, null, false, true, callback);
        }
    }

    /**
     * Counterpart of queueQueryRequest that lets the caller set success; the manager is needed to
     * create the inner QueryRequest. An interrupted put is only logged, so that index's total
     * stays above zero until the poll timeout.
     */
    public static void enqueueQueryRequest(FetchConversationManager manager, BlockingQueue<QueryRequest> requests, int index, Conversation conversation, int c, boolean success) {
        try {
            EvdeDex.debug(TAG, "#" + index + " Adding " + c + " to queue");
            QueryRequest queryRequest = manager.new QueryRequest(index, c, conversation, success);
            requests.put(queryRequest);
        } catch (InterruptedException ie) {
            EvdeDex.errorWithCause(TAG, ErrorCode.ERR_00000068, "#" + index + " Problem adding to query messages queue", ie);
        }
    }

    /**
     * Queues with success true; put blocks while the queue is full.
     */
    public final void queueQueryRequest(BlockingQueue<QueryRequest> requests, int index, Conversation conversation, int c) {
        try {
            EvdeDex.debug(TAG, "#" + index + " Adding " + c + " to queue");
            QueryRequest queryRequest = new QueryRequest(index, c, conversation, true);
            requests.put(queryRequest);
        } catch (InterruptedException ie) {
            EvdeDex.errorWithCause(TAG, ErrorCode.ERR_00000067, "#" + index + " Problem adding to query messages queue", ie);
        }
    }

    /**
     * Agents first, then controllers, each going through the once-per-id filter of fetchUserData.
     */
    public final void fetchParticipantsData(final Conversation conversation, final boolean fetchMessages, BlockingQueue<QueryRequest> requests, int index) {
        for (String agentId : conversation.participants.agents) {
            fetchUserData(conversation, agentId, UserProfile.UserType.AGENT, fetchMessages, requests, index);
        }

        for (String controllerId : conversation.participants.controllers) {
            fetchUserData(conversation, controllerId, UserProfile.UserType.CONTROLLER, fetchMessages, requests, index);
        }
    }

    /**
     * Waits in a background thread until all query requests of the conversations are done.
     *
     * @param brandId           brand id of the connection
     * @param numConversations  number of conversations whose requests are awaited
     * @param queue             queue of the query requests
     * @param addResolveMessage whether to add resolve messages for closed dialogs
     */
    public final void fetchHistoryInBackground(final String brandId, final int numConversations,
                                               final BlockingQueue<QueryRequest> queue, final boolean addResolveMessage) {
        Thread getHistoryThread = new Thread(new Runnable() {
            // Socket-ready receiver, set by initSocketReadyReceiver and unregistered in the
            // finally block.
            public ReceiverRegistry registry;
            // Set under the pendingCallbacks lock once the loop has ended, so resolve callbacks
            // know whether they must call finishFetch themselves.
            private boolean loopFinished;

            /**
             * Adds resolve messages for the closed dialogs of the request's conversation.
             */
            public final void addResolveMessage(QueryRequest request, ResultCallback<Void, Exception> callback) {
                Conversation conversation = request.conversation;
                EvdeDex.debug(TAG, "Adding resolve message to " + conversation.conversationId + " index = " + request.index
                        + " numConversationToUpdateUI = " + numConversationsToUpdateUI);
                for (Dialog dialog : DialogStore.toDialogList(conversation)) {
                    if (dialog.state == DialogState.CLOSE) {
                        // The same callback is passed for each closed dialog. The fifth argument
                        // is true only when the request index is at or above
                        // numConversationsToUpdateUI; for index 0 and the value 1 it is false.
                        resolveMessageAdder.addResolveMessage(conversation.targetId, dialog, conversation.getConsumerId(), dialog.endTimestamp,
                                request.index >= numConversationsToUpdateUI, callback);
                    }
                }
            }

            /**
             * Check whether this conversation is closed or one of the dialogs are closed
             *
             * @param conversation conversation to check if any dialog is closed
             * @return true if there is a closed dialog otherwise, false
             */
            public final boolean hasClosedDialog(Conversation conversation) {
                // A closed conversation counts even when none of its dialogs is closed.
                if (conversation.state == ConversationState.CLOSE) {
                    return true;
                }
                for (Dialog dialog : DialogStore.toDialogList(conversation)) {
                    if (dialog.state == DialogState.CLOSE) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void run() {
                boolean isTimeout = false;
                QueryRequest lastRequest = null;
                final ArrayList<ResultCallback<Void, Exception>> pendingCallbacks = new ArrayList<ResultCallback<Void, Exception>>();
                try {
                    // Without network the exception skips the loop; the catch only logs it and
                    // finally still runs, so finishFetch(null, false) reports the fetch as
                    // finished.
                    if (!InternetConnectionMonitor.isNetworkAvailable()) {
                        EvdeDex.debug(TAG, "Can't fetch history from server. no network. ", null);
                        throw new IllegalStateException("Can't fetch history from server.  no network.");
                    }

                    // Register a receiver for the socket ready broadcast
                    initSocketReadyReceiver();
                    // Running total per request index. get(index) reads an unseen index as 0,
                    // while get(index, -1) reads it as -1.
                    final SparseIntArray querys = new SparseIntArray(numConversations);
                    boolean done = false;
                    while (!done) {
                        // Waits up to 15 seconds; null means nothing arrived in time.
                        QueryRequest request = queue.poll(15L, TimeUnit.SECONDS);
                        if (request != null) {
                            Conversation conversation = request.conversation;
                            if (conversation != null) {
                                com.evdedex.api.response.model.DialogData[] dialogs = conversation.dialogs;
                                if (dialogs != null) {
                                    for (com.evdedex.api.response.model.DialogData dialog : dialogs) {
                                        String dialogId = dialog.dialogId;
                                        // Shares its lock with finishFetch, which may iterate and
                                        // clear these maps from a resolve callback's thread. A
                                        // dialog id keeps its first receiver and first request;
                                        // later entries naming it register nothing.
                                        synchronized (historyListeners) {
                                            ReceiverRegistry registry = historyListeners.get(dialogId);
                                            if (registry == null) {
                                                ReceiverRegistry.ActionFilters filters = new ReceiverRegistry.ActionFilters();
                                                filters.actions.add(SubscriptionManager.getMessageCompletedKey() + dialogId);
                                                registry = new ReceiverRegistry(filters, new NativeBillingTaskListener(FetchConversationManager.this, dialogId), null);
                                                historyListeners.put(dialogId, registry);
                                                listenerRequests.put(dialogId, request);
                                            }
                                        }
                                    }
                                }
                            }

                            EvdeDex.debug(TAG, "waitFetchConversationFinished: didDialogGetMessages == " + historyListeners.size());
                            // The latest non-null entry, later handed to finishFetch or captured
                            // by a resolve callback.
                            lastRequest = request;
                        }

                        // A poll timeout or a request without index ends the wait
                        if (request == null || request.index == -1) {
                            done = true;
                            // Both cases count as a timeout, so finishFetch re-fetches the dialogs
                            // whose receivers are still active.
                            isTimeout = true;
                            EvdeDex.warning(TAG, "Fetching history thread was interrupted or timeout expired", null);
                            break;
                        }

                        // Example: entries +1, +1, -1 for index 0 give totals 1, 2, 1; the next -1
                        // brings it to 0.
                        int nq = querys.get(request.index) + request.count;
                        // Taken only from the entry that brings the total to zero, so an earlier
                        // failure under the same index is not remembered.
                        boolean success = request.success;

                        querys.put(request.index, nq);
                        EvdeDex.debug(TAG, "query maps requests " + querys + " new value = " + nq +
                                " addResolveMessage = " + addResolveMessage +
                                " success = " + success);
                        if (nq == 0) {
                            final Conversation conversation = request.conversation;
                            // Resolve messages are added only when that entry succeeded, the
                            // caller asked for them, the conversation or one of its dialogs is
                            // closed, and the close reason is neither TIMEOUT nor SYSTEM.
                            if (success && addResolveMessage && hasClosedDialog(conversation) &&
                                    conversation.closeReason != CloseReason.TIMEOUT && conversation.closeReason != CloseReason.SYSTEM) {
                                // Captured now because lastRequest keeps changing while the loop
                                // runs.
                                final QueryRequest finishedRequest = lastRequest;
                                ResultCallback<Void, Exception> resultListener = new ResultCallback<Void, Exception>() {
                                    public void onError(Exception error) {
                                        EvdeDex.warning(TAG, "Failed adding resolve message.", error);
                                        removeAndCheckDone();
                                    }

                                    public void onSuccess(Void response) {
                                        removeAndCheckDone();
                                    }

                                    // Runs under the list's lock, the same lock finally uses to
                                    // set loopFinished, so finishFetch runs here only when the
                                    // list is now empty and the loop has already ended.
                                    public final void removeAndCheckDone() {
                                        synchronized (pendingCallbacks) {
                                            pendingCallbacks.remove(this);
                                            if (pendingCallbacks.isEmpty() && loopFinished) {
                                                finishFetch(finishedRequest, false);
                                            }
                                        }
                                    }
                                };
                                // Listed before the adder runs, so an immediate completion finds
                                // the callback to remove.
                                synchronized (pendingCallbacks) {
                                    pendingCallbacks.add(resultListener);
                                }
                                addResolveMessage(request, resultListener);
                            }

                            // The last index is tested first; only then are indices 0 to
                            // numConversations-1 scanned, and an index still unseen reads -1 and
                            // stops the scan. With numConversations 1 this reduces to index 0
                            // being zero.
                            if (querys.get(numConversations - 1, -1) == 0) {
                                boolean isAllRequestsDone = true;
                                for (int i = 0; i < numConversations && isAllRequestsDone; i++) {
                                    isAllRequestsDone = querys.get(i, -1) == 0;
                                    if (isAllRequestsDone && i == numConversations - 1) {
                                        done = true;
                                    }
                                }
                            }
                        }
                    }

                    querys.clear();
                } catch (Exception e) {
                    EvdeDex.warning(TAG, "Failed fetching messages from history: ", e);
                } finally {
                    // Cleared so a later fetch requests user profiles again.
                    requestedUserIds.clear();
                    ReceiverRegistry registryToUnregister = registry;
                    if (registryToUnregister != null) {
                        registryToUnregister.unregister();
                    }

                    boolean waitForResolve;
                    // Setting loopFinished and checking the list under one lock with
                    // removeAndCheckDone means finishFetch is not skipped: either this block or
                    // the callback that empties the list calls it.
                    synchronized (pendingCallbacks) {
                        loopFinished = true;
                        waitForResolve = !pendingCallbacks.isEmpty();
                    }
                    if (waitForResolve) {
                        String errorMsg = "Finished fetching messages from history but we are still waiting for Resolve messages to be added to DB...";
                        EvdeDex.debug(TAG, errorMsg, null);
                    } else {
                        // A poll timeout or an index of -1 passes isTimeout true; a normal end or
                        // an early exception passes false.
                        finishFetch(lastRequest, isTimeout);
                    }
                }
            }

            // Marks the brand's history as fetched if it is not yet and the brand is connected. On
            // a timeout each still-active dialog receiver triggers a re-fetch whose
            // HistoryFetchCallback reports the end, then every receiver is unregistered and both
            // maps are cleared; otherwise the messages layer is told the fetch finished.
            public void finishFetch(final QueryRequest lastRequest, boolean isTimeout) {
                if (session.connectionsController.getBrand(brandId).historyFetched == false
                        && session.connectionsController.isBrandConnected(brandId)) {
                    session.connectionsController.getBrand(brandId).setHistoryFetched(true);
                }

                if (isTimeout) {
                    synchronized (historyListeners) {
                        for (String dialogId : historyListeners.keySet()) {
                            ReceiverRegistry registry = historyListeners.get(dialogId);
                            if (registry != null) {
                                if (registry.active) {
                                    EvdeDex.debug(TAG, "updateFetchHistoryListener: dialog ID has no messages: " + dialogId);
                                    // listenerRequests holds the request that first named this
                                    // dialog, so the re-fetch uses that conversation's brand and
                                    // id.
                                    handleQueryTimeout(listenerRequests.get(dialogId), dialogId, new HistoryFetchCallback(FetchConversationManager.this));
                                }

                                registry.unregister();
                            }
                        }

                        historyListeners.clear();
                        listenerRequests.clear();
                    }
                } else {
                    session.messages.onFetchHistoryFinished(true);
                }

                EvdeDex.debug(TAG, "Finished fetching messages from history ! ", null);
            }

            public final void initSocketReadyReceiver() {
                ReceiverRegistry.ActionFilters fitlers = new ReceiverRegistry.ActionFilters();
                fitlers.actions.add("BROADCAST_KEY_SOCKET_READY_ACTION");
                // The receiver is built with this fetch's queue.
                registry = new ReceiverRegistry(fitlers, new NativeBillingTaskListener(FetchConversationManager.this, queue), null);
            }
        });

        getHistoryThread.start();
    }

    /**
     * When a query timed out for a specific dialog, a new query for its history is sent.
     */
    public final void handleQueryTimeout(QueryRequest lastRequest, String dialogId, TaskCallback queryListener) {
        // Without a request or a conversation nothing is re-fetched and queryListener is never
        // called.
        if (lastRequest != null) {
            if (lastRequest.conversation != null) {
                EvdeDex.errorFlow(TAG, FlowTags.DIALOGS, ErrorCode.ERR_00000066, "QueryRequest timed out");
                CsdsFetchTask fetchTask = new CsdsFetchTask(session, lastRequest.conversation.brandId, lastRequest.conversation.conversationId, dialogId, true);
                fetchTask.listener = queryListener;
                fetchTask.execute();
            }
        }
    }

    /**
     * True for null as well as for an empty list.
     */
    public final boolean isConversationListEmpty(List<Conversation> conversations) {
        return (conversations == null || conversations.size() == 0);
    }

    /**
     * Fetch conversation messages
     */
    public final void sendQueryRequest(final Conversation conversation, final Dialog dialog, final BlockingQueue<QueryRequest> requestsQueue, final int requestIndex, final DATA_SOURCE dataSource) {
        // Get messages
        BaseCommand command = null;
        // UMS resumes from the dialog's last server sequence; INCA takes no sequence.
        switch (dataSource) {
            case UMS:
                command = new QueryMessagesUMSCommand(session, conversation.brandId, conversation.conversationId, dialog.dialogId, dialog.lastServerSequence, false);
                break;
            case INCA:
                //  Do not query messages for temporary conversations or dialogs
                if ("TEMP_CONVERSATION".equals(conversation.conversationId) || "TEMP_DIALOG".equals(dialog.dialogId)) {
                        return;
                }

                command = new QueryMessagesIncaCommand(session, conversation.brandId, conversation.conversationId, dialog.dialogId, false);
                break;
        }

        // An error ends the count with success false, which keeps resolve messages from being
        // added if that entry brings the total to zero.
        command.setListener(new TaskCallback() {
            @Override
            public void onTaskError(SocketTaskType taskType, Throwable error) {
                enqueueQueryRequest(FetchConversationManager.this, requestsQueue, requestIndex, conversation, -1, false);
            }

            @Override
            public void onTaskSuccess() {
                enqueueQueryRequest(FetchConversationManager.this, requestsQueue, requestIndex, conversation, -1, true);
            }
        });
        // The +1 is put before execute, so the listener's -1 always follows it on the queue.
        queueQueryRequest(requestsQueue, requestIndex, conversation, 1);
        command.execute();
    }

    /**
     * fetchConversationDialogs uses UMS for open conversations and INCA for the rest.
     */
    public enum DATA_SOURCE {UMS, INCA}
}
