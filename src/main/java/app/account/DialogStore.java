/*
 * Keeps dialogs in memory keyed by id and tracks one active dialog, with database work handed out
 * as StoreTask objects over the "dialogs" store. Static helpers turn a conversation into a sorted
 * dialog list, a dialog into a table row, a cursor into dialogs, and a list into its open dialog,
 * and they send local broadcasts for dialog changes. A message query result enters through
 * onMessagesQueried, which loads the dialog if it is not cached, then goes to processMessages.
 * That compares the newest sequence with lastServerSequence and asks checkSequence to validate and
 * advance it. closeDialog marks a dialog closed, decides whether the CSAT survey may show, clears
 * the active dialog and returns a task that the caller must run.
 */
package app.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import app.crawler.LocalBroadcastUtils;
import app.network2.ResultCallback;
import async.StoreTask;
import database.BaseDataStore;
import async.BackgroundRunner;
import app.network.ErrorReporter;
import events.MessageEvent;
import app.chat.ui.FlowLog;
import app.logging.EvdeDex;
import messaging2.MessagingController;
import app.dispatch3.LogUtils;
import app.dispatch3.StringLogger;
import app.client.AmsConnectionManager;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.messaging.model.AmsMessages;
import com.jalvador.android.youraccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DialogStore extends BaseDataStore {
  /**
   * Cache of dialogs by dialogId. addDialog and setActiveDialog fill it, and removeTarget,
   * removeAllDialogs and reset empty it.
   */
  public Map<String, Dialog> dialogsById = new HashMap<>();
  /**
   * Sequence numbers being waited for. checkSequence drops each entry at or below a sequence it
   * accepts, and reset clears the set.
   */
  public HashSet<Integer> waitedSequences = new HashSet<>();
  /**
   * The last non-cobrowse dialog given to setActiveDialog. getActiveDialog hides it once closed,
   * and closeDialog, removeTarget, removeAllDialogs and reset null it.
   */
  public Dialog activeDialog;
  public final MessagingController amsRepository;
  public String brandId;
  /** The dialog of the cobrowse (voice or video call) invitation the screen shows, or null. */
  public String cobrowseDialogId;

  public DialogStore(MessagingController amsRepository) {
    super("dialogs");
    this.amsRepository = amsRepository;
  }

  /**
   * A conversation with no dialog data becomes a single dialog built from the conversation itself.
   * Otherwise it yields one dialog per entry, sorted by startTimestamp ascending; for example,
   * starts of 300, 100 and 200 come back as 100, 200, 300.
   */
  public static ArrayList<Dialog> toDialogList(Conversation conversation) {
    ArrayList<Dialog> ret = new ArrayList<Dialog>();
    com.evdedex.api.response.model.DialogData[] multiDialogs = conversation.dialogs;
    if (multiDialogs == null || multiDialogs.length == 0) {
      ret.add(new Dialog(conversation));
    } else {
      for (com.evdedex.api.response.model.DialogData dialogSchema : multiDialogs) {
        Dialog dialog = new Dialog(dialogSchema, conversation);
        ret.add(dialog);
      }
    }

    if (ret.size() > 1) {
      EvdeDex.verbose("AmsDialogs", "Before sort: " + ret);
      Collections.sort(ret, (first, second) -> Long.compare(first.startTimestamp, second.startTimestamp));
      EvdeDex.verbose("AmsDialogs", "After sort: " + ret);
    }

    return ret;
  }

  /**
   * Nullable enums are stored as ordinals, with -1 for null, so the stored numbers depend on enum
   * declaration order. dialogType and channelType are stored by name and must be non-null.
   */
  public static ContentValues toContentValues(Dialog dialog2) {
    ContentValues values = new ContentValues();
    values.put("conversation_id", dialog2.conversationId);
    values.put("dialog_id", dialog2.dialogId);
    values.put("dialog_type", dialog2.dialogType.toString());
    values.put("channel_type", dialog2.channelType.toString());
    values.put("brand_id", dialog2.brandId);
    values.put("target_id", dialog2.targetId);
    values.put("state", dialog2.state != null ? dialog2.state.ordinal() : -1);
    values.put("ttr_type", dialog2.ttrType != null ? dialog2.ttrType.ordinal() : -1);
    values.put("assigned_agent_id", dialog2.assignedAgentId);
    values.put("request_id", dialog2.requestId);
    values.put("close_reason", dialog2.closeReason != null ? dialog2.closeReason.ordinal() : -1);
    values.put("start_timestamp", dialog2.startTimestamp);
    values.put("end_timestamp", dialog2.endTimestamp);
    values.put("last_server_sequence", dialog2.lastServerSequence);
    values.put("csat_status", dialog2.getCsatShowStatus().getValue());
    values.put("unread_msg_count", dialog2.unreadCount);
    values.put("concurrent_requests_counter", dialog2.concurrentRequests);
    return values;
  }

  /**
   * Returns the first OPEN or PENDING dialog in list order, or null for an empty list or one with
   * no such dialog. With several candidates it logs an error and still returns the first; for
   * example, states CLOSE, PENDING, OPEN yield the PENDING dialog.
   */
  public static Dialog getOpenDialog(ArrayList<Dialog> dialogs) {
    Dialog currentOpenDialog = null;
    if (dialogs.size() == 0) {
      EvdeDex.error("AmsDialogs", ErrorCode.ERR_0000008B, "getOpenDialog: Got an empty dialogs list", null);
      return null;
    }

    ArrayList<Dialog> candidates = new ArrayList<>();
    for (Dialog dialog : dialogs) {
      if (dialog.state == DialogState.OPEN || dialog.state == DialogState.PENDING) {
        candidates.add(dialog);
      }
    }

    if (candidates.size() == 0) {
      EvdeDex.error("AmsDialogs", ErrorCode.ERR_0000008C, "getOpenDialog: Missing open dialog in conversation", null);
    } else {
      currentOpenDialog = candidates.get(0);
      if (candidates.size() > 1) {
        EvdeDex.error("AmsDialogs", ErrorCode.ERR_0000008D, "getOpenDialog: Too many simultaneous open dialogs found in conversation: ", null);
      }
    }

    return currentOpenDialog;
  }

  /**
   * Gives a dialog only when the cursor yields exactly one row; zero or several rows give null.
   * readDialogs closes the cursor.
   */
  public final Dialog readSingleDialog(Cursor cursor) {
    Dialog ret;
    ArrayList<Dialog> list = readDialogs(cursor);
    if (list.size() == 1) {
      ret = list.get(0);
    } else {
      ret = null;
    }

    return ret;
  }

  /**
   * Builds one Dialog per row and closes the cursor on every path. A null cursor gives an empty
   * list, and an exception mid-read keeps the dialogs read so far and logs.
   */
  public static ArrayList<Dialog> readDialogs(Cursor cursor) {
    ArrayList<Dialog> dialogs = new ArrayList<>();

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          do {
            Dialog dialog2 = new Dialog(cursor);
            dialogs.add(dialog2);
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
        EvdeDex.error("AmsDialogs", ErrorCode.ERR_0000008A, "Exception while reading Dialogs.", e);
      } finally {
        cursor.close();
      }
    }

    return dialogs;
  }

  /**
   * Clears the whole cache, not only the named conversation, unless the active dialog is OPEN or
   * PENDING, in which case nothing is removed. The id is used only in the log.
   */
  public final void removeAllDialogs(String conversationId) {

    if (activeDialog != null) {
      boolean isActiveConversation = activeDialog.state == DialogState.OPEN || activeDialog.state == DialogState.PENDING;
      if (isActiveConversation) {
        //keep the active dialog alive until it is closed.
        EvdeDex.warning("AmsDialogs", "removeAllDialogsFromMaps: current dialog from brand " + conversationId + " is active. Did not remove");
        return;
      }
    }

    dialogsById.clear();
    activeDialog = null;
    EvdeDex.debug("AmsDialogs", "removeAllDialogsFromMaps: Removing all dialogs", null);
  }

  /**
   * A dialog that is not closed also becomes active. The put afterwards stores closed and cobrowse
   * dialogs too, which setActiveDialog does not cache.
   */
  public final void addDialog(Dialog dialog) {
    if (!dialog.isClosed()) {
      setActiveDialog(dialog);
    }

    dialogsById.put(dialog.dialogId, dialog);
    StringLogger.logAppended(new StringBuilder().append("Putting dialog in dialogs ,ap. Dialog ID: ").append(dialog.dialogId)
            .append(" targetId: "), dialog.targetId, "AmsDialogs");
  }

  /**
   * Locks are released while the dialogs are still reachable, because the map is emptied right
   * after.
   */
  public void reset() {
    for (Dialog dialog : dialogsById.values()) {
      dialog.lock.release();
    }
    waitedSequences.clear();
    dialogsById.clear();
    activeDialog = null;
  }

  /**
   * Builds a placeholder MAIN messaging dialog with fixed TEMP ids and the given request id, then
   * caches it and inserts it in the background. It becomes active unless its state counts as
   * closed. A second call replaces the earlier placeholder in the map because the id is the same.
   */
  public final void createTempDialog(String brandId, String skillId, DialogState dialogState, long requestId) {
    Dialog tempDialog = new Dialog(brandId, skillId);
    tempDialog.conversationId = "TEMP_CONVERSATION";
    tempDialog.dialogId = "TEMP_DIALOG";
    tempDialog.channelType = MultiDialog.ChannelType.MESSAGING;
    tempDialog.dialogType = DialogType.MAIN;
    tempDialog.setState(dialogState);
    tempDialog.setTtrType(TTRType.NORMAL);
    tempDialog.requestId = requestId;
    this.addDialog(tempDialog);

    ContentValues cv = new ContentValues();
    cv.put("dialog_type", tempDialog.dialogType.toString());
    BackgroundRunner.run(new TempDialogInsert(this, cv, tempDialog));
  }

  /**
   * Returns null instead of a closed dialog but leaves the field set, so the field and this getter
   * can disagree.
   */
  public Dialog getActiveDialog() {
    if (activeDialog != null && activeDialog.isClosed()) {
      return null;
    }

    return activeDialog;
  }

  public Dialog getDialog(String dialogId) {
    return dialogsById.get(dialogId);
  }

  /**
   * A cached dialog is handed to the callback before this returns. Otherwise a store query runs
   * and ResultForwarder passes its result on.
   */
  public void fetchDialog(String dialogId, final ResultCallback<Dialog, Exception> resultCallback) {
    Dialog dialog2 = dialogsById.get(dialogId);
    if (dialog2 != null) {
      resultCallback.onSuccess(dialog2);
      return;
    }

    StoreTask<Dialog> task = createDialogQuery(dialogId);
    task.callback = new ResultForwarder(resultCallback, 0);
    task.execute();
  }

  /**
   * Linear scan of the cache, in HashMap order rather than by start time. A null id gives an empty
   * list.
   */
  public ArrayList<Dialog> getDialogsForConversation(String conversationId) {
    ArrayList<Dialog> list = new ArrayList<>();
    if (conversationId == null) {
      return list;
    }
    for (Map.Entry<String, Dialog> entry : dialogsById.entrySet()) {
      Dialog dialog2 = entry.getValue();
      if (conversationId.equals(dialog2.conversationId)) {
        list.add(dialog2);
      }
    }
    return list;
  }

  /**
   * The last SessionRequest argument selects the query: 1 reads one dialog by id, and 0 reads
   * every dialog of a conversation.
   */
  public StoreTask<Dialog> createDialogQuery(String dialogId) {
    return new StoreTask<>(new SessionRequest(this, dialogId, 1));
  }

  public StoreTask<ArrayList<Dialog>> createConversationDialogsQuery(String conversationId) {
    return new StoreTask<>(new SessionRequest(this, conversationId, 0));
  }

  /**
   * State must be non-null because its ordinal is read.
   */
  public static void sendDialogUpdate(Dialog dialog) {
    Bundle bundle = new Bundle();
    bundle.putString("KEY_DIALOG_TARGET_ID", dialog.targetId);
    bundle.putString("DIALOG_ID", dialog.dialogId);
    bundle.putInt("KEY_DIALOG_STATE", dialog.state.ordinal());
    bundle.putString("KEY_DIALOG_ASSIGNED_AGENT", dialog.assignedAgentId);
    EvdeDex.logDebugFallback("AmsDialogs", "Sending dialog update with : " + bundle);
    LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_UPDATE_DIALOG", bundle);
  }

  /**
   * Same extras as the dialog update plus the CSAT show status value, sent on a separate action.
   */
  public static void sendCsatUpdate(Dialog dialog) {
    Bundle bundle = new Bundle();
    bundle.putString("KEY_DIALOG_TARGET_ID", dialog.targetId);
    bundle.putString("DIALOG_ID", dialog.dialogId);
    bundle.putInt("KEY_DIALOG_STATE", dialog.state.ordinal());
    bundle.putString("KEY_DIALOG_ASSIGNED_AGENT", dialog.assignedAgentId);
    bundle.putInt("KEY_DIALOG_SHOWED_CSAT", dialog.getCsatShowStatus().getValue());
    EvdeDex.logDebugFallback("AmsDialogs", "Sending dialog CSAT update with : " + bundle);
    LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_UPDATE_CSAT_DIALOG", bundle);
  }

  /**
   * Sends no state. The agent id comes from the caller, not from the dialog.
   */
  public static void sendAutoClosedBroadcast(Dialog dialog, String assignedAgentId) {
    Bundle bundle = new Bundle();
    bundle.putString("KEY_DIALOG_TARGET_ID", dialog.targetId);
    bundle.putString("DIALOG_ID", dialog.dialogId);
    bundle.putString("KEY_DIALOG_ASSIGNED_AGENT", assignedAgentId);

    EvdeDex.logDebugFallback("AmsDialogs", "Sending dialog autoClosed update with : " + bundle);
    LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_UPDATE_DIALOG_CLOSED", bundle);
  }

  /**
   * An empty batch still runs a sequence check and then reports an error to the callback.
   * Otherwise the newest sequence in the batch decides the path. At or beyond lastServerSequence,
   * checkSequence runs and SequenceCheckCallback carries the batch on. Below it or absent, a
   * closed dialog has its messages counted through CountListener, while an open one is returned at
   * once.
   */
  public final void processMessages(Dialog dialog, ArrayList<MessageEvent> messages, boolean historyRequest, final boolean isUserConnected, final ResultCallback<Dialog, Exception> resultCallback) {
    if (messages.size() == 0) {
      // received queryMessage response from AM that has no messages items.
      EvdeDex.debug("AmsDialogs", "No messages in query response.", null);
      // With lastServerSequence -1 the check gets sequence 0 and gap 1, and -1 + 1 == 0 is
      // accepted. With a known N it gets N and gap 1; N + 1 differs from N, so checkSequence
      // returns null and nothing runs.
      final int lastReceivedSequenceEvent = dialog.lastServerSequence == -1 ? 0 : dialog.lastServerSequence;
      final StoreTask<Boolean> sequenceChecker = checkSequence(dialog.dialogId, lastReceivedSequenceEvent, 1, isUserConnected);
      if (sequenceChecker != null) {
        sequenceChecker.execute();
      }
      ErrorReporter.reportError("Empty results - no messages", resultCallback);
      return;
    }

    int currentSequenceReceived = -1;
    // Scans backwards for the last message that carries a sequence; for example, sequences 3, 4,
    // -1 give 4.
    for (int i = messages.size() - 1; i >= 0; i--) {
      if (messages.get(i).sequence > -1) {
        currentSequenceReceived = messages.get(i).sequence;
        break;
      }
    }
    EvdeDex.logDebugFallback("AmsDialogs", dialog.dialogId + " - Last sequence event received in query messages response: " + currentSequenceReceived);
    if (currentSequenceReceived != -1 && currentSequenceReceived >= dialog.lastServerSequence)// -1 means no valid sequence number was received
    {
      // For example, last 2 and received 4 give gap 2, and checkSequence then sees 2 + 2 == 4.
      // With last -1 and received 4 the gap is 5.
      final int gap = currentSequenceReceived - dialog.lastServerSequence;
      final StoreTask<Boolean> sequenceChecker = checkSequence(dialog.dialogId, currentSequenceReceived, gap, isUserConnected);
      final ArrayList<MessageEvent> fetchedMessages = messages;
      sequenceChecker.callback = new SequenceCheckCallback(this, dialog, fetchedMessages, historyRequest, isUserConnected, resultCallback);
      sequenceChecker.execute();
    } else {
      EvdeDex.logDebugFallback("AmsDialogs", dialog.dialogId + " - didn't receive any new sequence " + currentSequenceReceived);
      if (dialog.isClosed()) {
        AmsMessages messageRepo = amsRepository.messages;
        StoreTask countListener = new StoreTask<>(new CountListener(messageRepo, messages, dialog.dialogId));
        final Dialog dialog2 = dialog;
        final ArrayList<MessageEvent> fetchedMessages = messages;
        countListener.callback = new ClosedDialogMessagesCallback(fetchedMessages, dialog2, resultCallback);
        countListener.execute();
      } else {
        resultCallback.onSuccess(dialog);
      }
    }
  }

  /**
   * Uses the cached dialog when present. Otherwise it loads the dialog from the store, and
   * DialogQueryCallback carries the batch on.
   */
  public void onMessagesQueried(final String dialogId, final ArrayList<MessageEvent> messages, final boolean historyRequest, final boolean isUserConnected, final ResultCallback<Dialog, Exception> resultCallback) {
    final Dialog dialog = dialogsById.get(dialogId);
    if (dialog == null) {
      // received queryMessage response from AM but do not have the dialog that messages belong to in app.
      StoreTask<Dialog> task = createDialogQuery(dialogId);
      final ArrayList<MessageEvent> fetchedMessages = messages;
      task.callback = new DialogQueryCallback(this, fetchedMessages, historyRequest, isUserConnected, resultCallback);
      task.execute();
    } else {
      // received queryMessage response from AM and has the dialog that messages belong to in app.
      processMessages(dialog, messages, historyRequest, isUserConnected, resultCallback);
    }
  }

  /**
   * Null and cobrowse dialogs are ignored. Any other dialog is cached and becomes active even if
   * it is closed, but only an OPEN one reaches the request store.
   */
  public void setActiveDialog(Dialog dialog) {
    if (dialog == null) {
      return;
    }

    if(dialog.channelType.equals(MultiDialog.ChannelType.COBROWSE)) {
      return;
    }

    if (activeDialog != null && !activeDialog.dialogId.equals(dialog.dialogId)) {
      FlowLog.appendAndLog(new StringBuilder().append("Setting a new active dialog: "), dialog.dialogId, "AmsDialogs", FlowTags.DIALOGS);
    }

    dialogsById.put(dialog.dialogId, dialog);
    activeDialog = dialog;
    // Messages written while no dialog was open go out now.
    if (dialog.state == DialogState.OPEN) {
      amsRepository.requestStore.onDialogOpen(dialog);
    }
  }

  /**
   * Saves the events a notification brought for the dialog; the first notification of a dialog
   * (not an additional one) is its history.
   */
  public void saveChanges(String dialogId, ArrayList<MessageEvent> changes, boolean wasWaiting, boolean isAdditionalInvite,
                          ResultCallback<Dialog, Exception> resultCallback) {
    // The user is treated as connected, and the batch counts as history unless it belongs to an
    // additional invite.
    onMessagesQueried(dialogId, changes, !isAdditionalInvite, true, resultCallback);
  }

  /**
   * Forgets the target's dialogs held in memory.
   */
  public void removeTarget(String targetId) {
    // Removing through the values view deletes the map entries. The active field is a separate
    // reference, so it is checked on its own.
    dialogsById.values().removeIf(dialog -> targetId.equals(dialog.targetId));
    if (activeDialog != null && targetId.equals(activeDialog.targetId)) {
      activeDialog = null;
    }
  }

  /**
   * Stops and finishes each cached dialog's lock but, unlike reset, keeps the dialogs cached.
   */
  public void stopAll() {
    for (Dialog dialog : dialogsById.values()) {
      dialog.lock.stop();
      dialog.lock.finish();
    }
  }

  /**
   * The passed dialog is marked CLOSE first. CSAT may show only if requested and the close reason
   * is neither TIMEOUT nor SYSTEM, and the configured expiration has not passed since the end
   * time. The returned task is not run here; the caller executes it.
   */
  public StoreTask<Dialog> closeDialog(Conversation payload, Dialog dialog2, boolean showedAuto) {
    FlowLog.appendAndLog(new StringBuilder().append("updateClosedDialog: Closing dialog: "), dialog2.dialogId, "AmsDialogs", FlowTags.DIALOGS);
    dialog2.setState(DialogState.CLOSE);

    String contactId = dialog2.targetId;
    CloseReason closeReason = dialog2.closeReason;
    long dialogEndTime = dialog2.endTimestamp;

    //Checking if time has expired for CSAT survey
    if (showedAuto) {
      if (closeReason == CloseReason.TIMEOUT || closeReason == CloseReason.SYSTEM) {
        LogUtils.logError("AmsDialogs", "tag", "Updating closed dialog. Close Reason = System. do not update UI.",
                "message", "AmsDialogs", "Updating closed dialog. Close Reason = System. do not update UI.", null);
        showedAuto = false;
      } else {
        int csatSurveyExpirationInMinutes = com.evdedex.infra.configuration.Configuration.getInteger(R.integer.csatSurveyExpirationInMinutes);
        // An expiration of 0 sets no time limit.
        if (csatSurveyExpirationInMinutes != 0) {
          long contactTimeMilliseconds = amsRepository.connectionsController.getClockDiff(contactId);
          // The end time is shifted by the contact's clock difference before comparing. For
          // example, with a 10 minute expiration, a shifted end 11 minutes ago turns the survey
          // off.
          if ((System.currentTimeMillis() - (contactTimeMilliseconds + dialogEndTime)) > TimeUnit.MINUTES.toMillis(csatSurveyExpirationInMinutes)) {
            EvdeDex.logDebugFallback("AmsDialogs", "Closing dialog - time expired for CSAT. endTime = " + (contactTimeMilliseconds + dialogEndTime) + " expirationInMinutes = " + csatSurveyExpirationInMinutes);
            showedAuto = false;
          }
        }
      }
    }

    CSAT.CSAT_SHOW_STATUS csatShowStatus = ConversationManager.resolveCsatShowStatus(payload, showedAuto);
    // Looked up by id because the passed dialog can be a different instance, and its earlier
    // setState does not reach the cached one.
    final Dialog curDialog = dialogsById.get(dialog2.dialogId);
    if (curDialog != null) {
      // An already closed cached dialog keeps its close fields and lock state, and only its CSAT
      // status is updated.
      if (curDialog.state != DialogState.CLOSE) {
        EvdeDex.debugFlow("AmsDialogs", FlowTags.DIALOGS, "Closing dialog " + curDialog.dialogId
                + ", close reason:" + dialog2.closeReason + ", close ts:" + dialog2.endTimestamp);
        curDialog.lock.stop();
        curDialog.lock.finish();
        curDialog.closeReason = dialog2.closeReason;
        curDialog.endTimestamp = dialog2.endTimestamp;
        curDialog.assignedAgentId = dialog2.assignedAgentId;
        curDialog.setState(DialogState.CLOSE);
      }
      curDialog.setCsatShowStatus(csatShowStatus);
    }
    if (activeDialog != null && activeDialog.dialogId.equals(dialog2.dialogId)) {
      FlowLog.appendAndLog(new StringBuilder().append("updateClosedDialog: Cleaning active dialog: "), activeDialog.dialogId, "AmsDialogs", FlowTags.DIALOGS);
      activeDialog = null;
    }

    return new StoreTask<>(new RequiredFieldsChecker(this, dialog2, csatShowStatus, showedAuto));
  }

  /**
   * Accepts only when lastServerSequence + gap equals the received sequence, and returns null on
   * mismatch. On acceptance it raises lastServerSequence, never lowers it, and drops waited
   * sequences up to the received one. For example, last 7, gap 3 and received 10 is accepted, and
   * waited {9, 12} becomes {12}. A dialog missing from the cache skips these checks and still gets
   * a task.
   */
  public final StoreTask<Boolean> checkSequence(String dialogId, int currentReceivedSequence, int gap, boolean isUserConnected) {
    Dialog dialog = dialogsById.get(dialogId);
    if (dialog != null) {
      long lastKnownSequence = dialog.lastServerSequence;
      if (lastKnownSequence + gap != currentReceivedSequence) {
        EvdeDex.logDebugFallback("AmsDialogs", "Failed! Got an unexpected sequence!! last sequence = " + lastKnownSequence + " gap = " + gap + ((", new unexpected sequence : " + currentReceivedSequence)));
        return null;
      }
      if (currentReceivedSequence > dialog.lastServerSequence) {
        dialog.lastServerSequence = currentReceivedSequence;
      }
      EvdeDex.logDebugFallback("AmsDialogs", "Got an expected sequence!! last sequence = " + lastKnownSequence + " gap = " + gap + ((", new current sequence : " + currentReceivedSequence)));

      // Collected first and removed after the loop, because removing from the set during iteration
      // would throw ConcurrentModificationException.
      HashSet<Integer> toRemoved = new HashSet<>();
      for (Integer waitedSequence : this.waitedSequences) {
        if (waitedSequence <= currentReceivedSequence) {
          EvdeDex.logDebugFallback("AmsDialogs", "Waited sequence " + waitedSequence + " deleted after query messages!");
          toRemoved.add(waitedSequence);
        }
      }
      if (!toRemoved.isEmpty()) {
        this.waitedSequences.removeAll(toRemoved);
      }
    }
    StoreTask<Boolean> newSequenceChecker = new StoreTask<>(new SequenceCheckTask(this, currentReceivedSequence, gap, dialogId, dialog, isUserConnected));
    return newSequenceChecker;
  }

  /**
   * The compatibility flag is read from SharedPreferences once and cached statically. Later
   * preference changes are not seen while the field is non-null.
   */
  public static class MultiDialogSupport {
    public static Boolean supportsMultiDialog;

    public static boolean isSupported() {
      if (supportsMultiDialog == null) {
        final SharedPreferences compatibilitySP = Infra.instance.getContext().getSharedPreferences("LP_COMPATIBILITY", Context.MODE_PRIVATE);
        // A missing preference counts as no multi-dialog support.
        supportsMultiDialog = compatibilitySP.getBoolean("IS_SUPPORTING_DIALOGS", false);
        if (supportsMultiDialog) {
          EvdeDex.debugFlow("AmsDialogs", FlowTags.DIALOGS, "Communicating with a new UMS, multi-dialog is supported!");
        } else {
          EvdeDex.debugFlow("AmsDialogs", FlowTags.DIALOGS, "Communicating with a legacy UMS, multi-dialog is not supported!");
        }
      }

      return supportsMultiDialog;
    }
  }
}
