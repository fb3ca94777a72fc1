/*
 * Bundles a deferred job as a Runnable: each of six constructors stores a fixed kind code and up
 * to four arguments in untyped slots, and run() reads the kind once, casts the slots back and runs
 * one branch. Kinds 0 and 1 forward to static methods. Kinds 2 and 3 update rows keyed by
 * conversation or dialog id and then notify a listener. Kind 4 finds unread messages and sends
 * read acknowledgements per dialog, and kind 5 merges stored and pending dialogs and hands each
 * one to the manager.
 */
package app.dispatch2;

import app.logging.EvdeDex;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import bo.app.e0_2;
import bo.app.t_2$b;

import com.appboy.Appboy;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.messaging.model.AmsMessages;

import app.account.a1_2;
import app.account.c1_2;
import app.account.t0_2;
import app.account.z0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// Runs one of several deferred jobs, selected by kind.
public final class DatabaseTask implements Runnable
{
    /**
     * Final and set only by the constructors, to 0 through 5, so the casts in run() always match
     * the slot types. The codes do not follow constructor order: the AmsMessages constructor uses
     * 4 and the ee.e0_2 one uses 3.
     */
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    public DatabaseTask(final t_2$b target, final Intent first, final e0_2 second, final BroadcastReceiver.PendingResult third) {
        this.kind = 0;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public DatabaseTask(final Appboy target, final String first, final String second, final String third) {
        this.kind = 1;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 4: first is a target id, second an originator id whose messages are excluded, and third
     * a brand id that is used when the target id is empty.
     */
    public DatabaseTask(final AmsMessages target, final String first, final String second, final String third) {
        this.kind = 4;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public DatabaseTask(final ee.e0_2 target, final ContentValues first, final String second, final c1_2 third) {
        this.kind = 3;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public DatabaseTask(final ee.r_2 target, final ContentValues first, final a1_2 second, final z0_2 third) {
        this.kind = 2;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public DatabaseTask(final ge.d_2 target, final a1_2 first, final ArrayList second, final HashMap third) {
        this.kind = 5;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Each branch returns, so one job runs per call; any kind other than 0 to 4 falls through
        // to the final block, which only kind 5 reaches.
        final int kind = this.kind;
        if (kind == 0) {
            t_2$b.a((t_2$b)this.target, (Intent)this.first, (e0_2)this.second, (BroadcastReceiver.PendingResult)this.third);
            return;
        }
        if (kind == 1) {
            Appboy.d((Appboy)this.target, (String)this.first, (String)this.second, (String)this.third);
            return;
        }
        if (kind == 2) {
            final cb.a_2 store = (ee.r_2)this.target;
            final ContentValues values = (ContentValues)this.first;
            final a1_2 conversation = (a1_2)this.second;
            final z0_2 callback = (z0_2)this.third;
            final cb.b_2 table = store.a;
            // The id is a bound argument of the conversation_id=? selection, so every row with
            // that conversation id gets the new values; table.b is the table name passed to
            // update.
            final String[] args = { String.valueOf(conversation.a) };
            table.a.getWritableDatabase().update(table.b, values, "conversation_id=?", args);
            ee.r_2.n(callback);
            return;
        }
        if (kind == 3) {
            final cb.a_2 store = (ee.e0_2)this.target;
            final ContentValues values = (ContentValues)this.first;
            final String dialogId = (String)this.second;
            final c1_2 dialog = (c1_2)this.third;
            final cb.b_2 table = store.a;
            // String.valueOf turns a null id into the text null, which then matches only rows
            // whose dialog_id is that text.
            final String[] args = { String.valueOf(dialogId) };
            table.a.getWritableDatabase().update(table.b, values, "dialog_id=?", args);
            ee.e0_2.t(dialog);
            final hb.b_2 logger = hb.b_2.e;
            EvdeDex.debugFlow("AmsDialogs", FlowTags.DIALOGS, "Updated new dialog's data in DB. Dialog: " + dialogId);
            return;
        }
        if (kind == 4) {
            final AmsMessages amsMessages = (AmsMessages)this.target;
            final String targetId = (String)this.first;
            final String originatorId = (String)this.second;
            final String brandId = (String)this.third;
            Objects.requireNonNull(amsMessages);
            // The target id takes precedence and the brand id is used only when the target id is
            // null or empty; with both empty no query runs and no acknowledgement is sent.
            final boolean empty = TextUtils.isEmpty(targetId);
            // Bound as the exclusive lower bound on the dialog state in the first query; status 2
            // is the message status that every query requires.
            final Integer stateValue = 1;
            final Integer statusValue = 2;
            String fallbackArg = null;
            Cursor cursor;
            if (!empty) {
                final hb.b_2 logger = hb.b_2.e;
                EvdeDex.debug("AmsMessages", "Get all unread messages for target " + targetId);
                // Joins messages to dialogs on the dialog id and keeps messages whose status
                // matches, whose serverSequence is at least '0' and whose originatorId differs
                // from the given one; bound values follow the order of the ? marks.
                final String query = String.format("select m.%s, c.%s, c.%s from %s m, %s c where c.%s>? and c.%s=? and m.%s =? and m.%s=c.%s and m.%s >= '0' and m.%s != ?", "serverSequence", "dialog_id", "conversation_id", "messages", "dialogs", "state", "target_id", "status", "dialogId", "dialog_id", "serverSequence", "originatorId");
                cursor = amsMessages.a.d(query, stateValue, targetId, statusValue, originatorId);
            }
            else if (!TextUtils.isEmpty(brandId)) {
                final hb.b_2 logger = hb.b_2.e;
                EvdeDex.debug("AmsMessages", "Get all unread messages for brand " + brandId);
                final String query = String.format("select m.%s, c.%s, c.%s  from %s m, %s c where c.%s=? and c.%s>? and m.%s =? and m.%s=c.%s and m.%s >= '0' and m.%s != ?", "serverSequence", "dialog_id", "conversation_id", "messages", "dialogs", "brand_id", "state", "status", "dialogId", "dialog_id", "serverSequence", "originatorId");
                cursor = amsMessages.a.d(query, brandId, stateValue, statusValue, originatorId);
            }
            else {
                cursor = null;
            }
            // Nothing found in the first query: retry with state equal to 0
            if (cursor != null && !cursor.moveToFirst()) {
                cursor.close();
                String query;
                if (!TextUtils.isEmpty(targetId)) {
                    query = String.format("select m.%s, c.%s, c.%s  from %s m, %s c where c.%s=? and c.%s=? and m.%s =? and m.%s=c.%s and m.%s >= '0' and m.%s != ?", "serverSequence", "dialog_id", "conversation_id", "messages", "dialogs", "target_id", "state", "status", "dialogId", "dialog_id", "serverSequence", "originatorId");
                    fallbackArg = targetId;
                }
                else if (!TextUtils.isEmpty(brandId)) {
                    query = String.format("select m.%s, c.%s, c.%s  from %s m, %s c where c.%s=? and c.%s=? and m.%s =? and m.%s=c.%s and m.%s >= '0' and m.%s != ?", "serverSequence", "dialog_id", "conversation_id", "messages", "dialogs", "brand_id", "state", "status", "dialogId", "dialog_id", "serverSequence", "originatorId");
                    fallbackArg = brandId;
                }
                else {
                    query = null;
                }
                cursor = amsMessages.a.d(query, fallbackArg, 0, statusValue, originatorId);
            }
            final HashMap sequencesByDialog = new HashMap<>();
            final HashMap conversationByDialog = new HashMap<>();
            if (cursor != null) {
                try {
                    // Groups rows by dialog: rows (5, D1, C1), (7, D1, C1) and (3, D2, C2) give
                    // sequences {D1: [5, 7], D2: [3]} and conversations {D1: C1, D2: C2}; when a
                    // dialog repeats, its last row's conversation id wins.
                    if (cursor.moveToFirst()) {
                        do {
                            final String dialogId = cursor.getString(cursor.getColumnIndex("dialog_id"));
                            conversationByDialog.put(dialogId, cursor.getString(cursor.getColumnIndex("conversation_id")));
                            List sequences = (List)sequencesByDialog.get(dialogId);
                            if (sequences == null) {
                                sequences = new ArrayList<>();
                                sequencesByDialog.put(dialogId, sequences);
                            }
                            sequences.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("serverSequence"))));
                        } while (cursor.moveToNext());
                    }
                }
                finally {
                    // Closing in finally frees the cursor even when a column read throws; that
                    // exception still propagates out of run().
                    cursor.close();
                }
                try {
                    // One acknowledgement request per dialog, in HashMap order, which is
                    // unspecified; the whole sequence map, not just this dialog's list, goes to
                    // the t0_2 object.
                    for (final String dialogId : (Set<String>)sequencesByDialog.keySet()) {
                        final hb.b_2 logger = hb.b_2.e;
                        EvdeDex.debug("AmsMessages", "Send a read ack to the server for dialog id " + dialogId + " on the following sequences: " + sequencesByDialog.get(dialogId));
                        final String conversationId = (String)conversationByDialog.get(dialogId);
                        String ackTarget;
                        if (!TextUtils.isEmpty(targetId)) {
                            ackTarget = targetId;
                        }
                        else {
                            ackTarget = brandId;
                        }
                        new zd.f_2(amsMessages.c, ackTarget, dialogId, conversationId, new t0_2(amsMessages, conversationId, brandId, ackTarget, dialogId, sequencesByDialog)).execute();
                    }
                }
                catch (Exception ex) {
                    final hb.b_2 logger = hb.b_2.e;
                    // An exception ends the loop, so dialogs after the failing one get no request
                    // from this run; it is logged with an error code and not rethrown.
                    EvdeDex.errorWithCause("AmsMessages", ErrorCode.ERR_0000007F, "sendReadAckOnMessages: Error while sending read acknowledgement to servers", ex);
                }
            }
            return;
        }
        final ge.d_2 manager = (ge.d_2)this.target;
        final a1_2 conversation = (a1_2)this.first;
        final ArrayList dialogs = (ArrayList)this.second;
        final HashMap pendingDialogs = (HashMap)this.third;
        // Appends the collection obtained through manager.b.e.l for conversation.a to the caller's
        // list, after anything the list already holds; the cast requires that collection to be an
        // ArrayList.
        dialogs.addAll((ArrayList)manager.b.e.l(conversation.a).b());
        for (final c1_2 dialog : (Collection<c1_2>)pendingDialogs.values()) {
            // contains uses equals, so a pending dialog already in the list is neither added twice
            // nor changed; only newly added ones are set to OPEN.
            if (!dialogs.contains(dialog)) {
                dialogs.add(dialog);
                dialog.g(DialogState.OPEN);
            }
        }
        // Covers every dialog in the list, including those the caller put in before run() and the
        // newly opened ones.
        for (final c1_2 dialog : (ArrayList<c1_2>)dialogs) {
            manager.f(conversation, dialog);
        }
    }
}
