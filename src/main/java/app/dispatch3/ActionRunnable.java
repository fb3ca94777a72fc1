/*
 * Runs one of many deferred actions. Each constructor records a fixed type code with a target and
 * a payload. run switches on that code, casts both objects back to the types that constructor
 * took, and performs the matching step. The steps cover database writes for conversations,
 * messages and user profiles, local broadcasts, socket connection setup, view updates and
 * forwarding to static helpers. The fields are final, so every call to run repeats the same action
 * with the same objects, including its inserts and broadcasts.
 */
package app.dispatch3;

import app.logging.EvdeDex;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.i_2;

import app.crawler.ActivityUtils;
import app.crawler.CallbackCounter;
import app.crawler.LocalBroadcastUtils;
import app.crawler.MessageHandler;
import app.crawler.MessageRouter;

import bo.app.d0_2;
import bo.app.e2_2;
import bo.app.t3_2;

import com.appboy.Appboy;
import com.appboy.events.IEventSubscriber;
import com.appboy.events.IValueCallback;
import com.appboy.lrucache.AppboyLruImageLoader;
import com.braze.ui.contentcards.ContentCardsFragment;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.network.socket.SocketState;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage$a;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.ui.cablehome.CableHomeFragment;
import com.jalvador.converged.ui.cablehome.CableHomeFragment$messageReceiver$1;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.ui.mainactivity.MainActivity$messageReceiver$1;

import app.account.CallInfo;
import app.account.Conversation;
import app.account.ConversationEvent;
import app.account.ConversationManager;
import app.account.ConversationRequest;
import app.account.ConsumerNameUpdate;
import app.account.UserProfileStore;

import app.chat.ui.ConversationFragment;
import app.messages.list.MessagesListener;
import chat.viewholders.CallButtonsHolder;

import async.StoreTask;
import database.DbTable;
import async.BackgroundRunner;

import consumer.ConnectionParams;

import broadcast.LocalBroadcastHelper;

import compat.ColorResources;

import socket.SocketConnection;
import socket.SocketHandler;

import views.ViewHelper;

import messaging2.AppHolder;
import messaging2.LinkHandler;

import app.pusher.GetUnreadMessagesCountCommand;
import app.pusher.SendReadAcknowledgementCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Runnable that performs one of several deferred actions, selected by {@link #type}.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Chooses the switch case in run. It is set only by the constructors, whose codes run from 0
     * to 28 with 18 skipped.
     */
    public final int type;
    /**
     * Main object of the action, held as Object and cast in run to the type its constructor
     * accepted. For types 27 and 28 this is the Intent rather than the UI owner.
     */
    public final Object target;
    /**
     * Second object of the action, cast in run like target. Depending on the type it is a list,
     * exception, string, view array, bitmap, or the fragment or activity for types 27 and 28.
     */
    public final Object payload;

    @Override
    public final void run() {
        // Every case casts target and payload back to the constructor's parameter types; the final
        // fields keep that pairing fixed after construction.
        int n = this.type;
        switch (n) {
            // Types 27 and 28 keep the Intent as target and the receiver's owner as payload, the
            // reverse of the order the other pairs use.
            case 28: {
                MainActivity$messageReceiver$1.dispatchMessageBroadcast((Intent) this.target, (MainActivity) this.payload);
                break;
            }
            case 27: {
                CableHomeFragment$messageReceiver$1.dispatchEvdeDexMessage((Intent) this.target, (CableHomeFragment) this.payload);
                break;
            }
            case 26: {
                // Passes the fragment and the list to the fragment's static handler unchanged.
                CableHomeFragment.onNotificationPageReady((CableHomeFragment) this.target, (ArrayList) this.payload);
                break;
            }
            case 25: {
                UserProfileStore store = (UserProfileStore) this.target;
                ConversationEvent profile = (ConversationEvent) this.payload;
                hb.b_2 log = hb.b_2.e;
                EvdeDex.debug("AmsUsers", "updateUserProfile type:" + profile.userType + ", id = " + profile.id);
                // Sets the event to encryption version 1 before conversion, so the stored row
                // carries that version.
                profile.encryptionVersion = EncryptionVersion.VERSION_1;
                ContentValues values = store.toContentValues(profile);
                DbTable table = store.table;
                // SQLite replace inserts the row, or removes a row clashing on a unique key and
                // inserts this one, so a repeated profile overwrites the old values rather than
                // causing an error.
                table.helper.getWritableDatabase().replace(table.tableName, null, values);
                // Consumers get a name update on the background runner and a consumer-changed
                // broadcast with id and full name. Every other user type is broadcast as an agent
                // with server id, full name and nickname.
                if (profile.userType == UserProfile.UserType.CONSUMER) {
                    String consumerName = profile.consumerName;
                    BackgroundRunner.run(new ConsumerNameUpdate(store, consumerName, 1));
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_KEY_ID", profile.id);
                    bundle.putString("EXTRA_KEY_FULL_NAME", profile.getFullName());
                    LocalBroadcastUtils.sendBroadcast("BROADCAST_CONSUMER_CHANGED", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_KEY_AGENT_SERVER_ID", profile.id);
                    bundle.putString("EXTRA_KEY_AGENT_FULL_NAME", profile.getFullName());
                    bundle.putString("EXTRA_KEY_AGENT_NICKNAME", profile.nickname);
                    LocalBroadcastUtils.sendBroadcast("BROADCAST_AGENT_CHANGED", bundle);
                }
                break;
            }
            case 24: {
                AmsMessages messages = (AmsMessages) this.target;
                String conversationId = (String) this.payload;
                // Marks each stored message matching this conversation, the current brand and the
                // argument "0" as ERROR: first in memory for the notifier, then in the database.
                MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.ERROR;
                String brandId = AppHolder.getInstance().controller.getBrandId();
                String[] selectionArgs = messages.n(conversationId, brandId, String.valueOf(0));
                String selection = messages.m(brandId);
                // The same selection and arguments are reused for the update below, so the
                // notifier and the database see the same rows.
                Cursor cursor = messages.a.query(null, selection, selectionArgs, null, null, null);
                // A null cursor skips both the notifier pass and the database update.
                if (cursor != null) {
                    try {
                        // With no matching rows, this break leaves the switch after the finally
                        // block closes the cursor, so neither the update nor the log runs.
                        if (cursor.getCount() == 0) {
                            break;
                        }
                        if (cursor.moveToFirst()) {
                            do {
                                MessagingChatMessage message = AmsMessages.q(cursor);
                                // Each row is read into a message, set to ERROR and passed to the
                                // notifier together with its _id row id.
                                message.k = state;
                                long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                                messages.getNotifier().onMessageChanged(messages.e(rowId, message, -1L));
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        // Closing in finally releases the cursor even if the notifier throws, and
                        // also on the empty-result break.
                        cursor.close();
                    }
                    ContentValues values = new ContentValues();
                    // Writes status 4 to the same rows; the log then records how many rows the
                    // update changed.
                    values.put("status", Integer.valueOf(4));
                    DbTable table = messages.a;
                    int update = table.helper.getWritableDatabase().update(table.tableName, values, selection, selectionArgs);
                    hb.b_2 log = hb.b_2.e;
                    EvdeDex.debug("AmsMessages",
                            String.format(Locale.ENGLISH, "Updated %d messages on DB with state %s",
                            Integer.valueOf(update), state));
                }
                break;
            }
            case 23: {
                ConversationManager conversations = (ConversationManager) this.target;
                ConversationRequest request = (ConversationRequest) this.payload;
                // Builds the row for a pending conversation. State and ttr type are stored as enum
                // ordinals, so reordering those enums would change what existing rows mean.
                ContentValues values = new ContentValues();
                values.put("brand_id", request.brandId);
                values.put("target_id", request.targetId);
                values.put("conversation_id", request.conversationId);
                values.put("state", Integer.valueOf(request.state.ordinal()));
                values.put("ttr_type", Integer.valueOf(request.ttrType.ordinal()));
                values.put("request_id", Long.valueOf(request.requestId));
                // The unread count starts at -1, and the start time is the wall clock at the
                // moment the row is built.
                values.put("unread_msg_count", Integer.valueOf(-1));
                values.put("start_timestamp", Long.valueOf(System.currentTimeMillis()));
                conversations.table.insert(values);
                hb.b_2 log = hb.b_2.e;
                EvdeDex.debug("AmsConversations", "create New Pending Conversation - tempID = " + request.conversationId);
                // The static notification runs only after the insert call returns.
                ConversationManager.onPendingConversationCreated(request);
                break;
            }
            case 22: {
                FetchConversationManager manager = (FetchConversationManager) this.target;
                String conversationId = (String) this.payload;
                EvdeDex.debug("FetchConversationManager",
                        "Finished updating conversations in DB. waiting for query messages responses (if there is))",
                        null);
                // Flags the pending query entry for this conversation id as updated once the
                // conversations are written.
                manager.a.conversations.pendingQueries.get(conversationId).setUpdated(true);
                break;
            }
            case 21: {
                ((SendReadAcknowledgementCommand) this.target).send((String) this.payload);
                break;
            }
            case 20: {
                GetUnreadMessagesCountCommand command = (GetUnreadMessagesCountCommand) this.target;
                Exception exception = (Exception) this.payload;
                // A certificate-verification failure is reported twice on the controller callback,
                // once as a task type and once as an error code, both with the exception message.
                // Every exception, this one included, then reaches the command's listener.
                if (exception instanceof SSLPeerUnverifiedException) {
                    command.controller.callback.onError(TaskType.INVALID_CERTIFICATE, exception.getMessage());
                    command.controller.callback.onError(LpError.INVALID_CERTIFICATE, exception.getMessage());
                }
                command.listener.onError(exception);
                break;
            }
            case 19: {
                Conversation conversation = (Conversation) this.target;
                ArrayList dialogs = (ArrayList) this.payload;
                // Appends the dialogs queried for this conversation after any entries already in
                // the list, then hands the combined list to the conversation.
                dialogs.addAll((ArrayList) AppHolder.getInstance().controller.dialogs.queryDialogs(conversation.id).execute());
                conversation.setDialogs(dialogs);
                break;
            }
            case 17: {
                LinkHandler linkHandler = (LinkHandler) this.target;
                PermissionType permissionType = (PermissionType) this.payload;
                // The direct callback runs before the local broadcast, and the broadcast carries
                // the permission as its enum ordinal.
                linkHandler.callback.onUserActionOnPreventedPermission(permissionType);
                Context context = Infra.instance.getContext();
                Intent intent = new Intent("LP_ON_USER_ACTION_ON_PREVENTED_PERMISSION");
                intent.putExtra("LP_PERMISSION_TYPE_EXTRA", permissionType.ordinal());
                LocalBroadcastHelper.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                break;
            }
            case 16: {
                ((CallbackCounter.ResultSlot) this.target).complete(this.payload, true);
                break;
            }
            case 15: {
                ((MessageRouter) this.target).messageHandler = (MessageHandler) this.payload;
                break;
            }
            case 14: {
                BaseEnterMessage$a enterMessage = (BaseEnterMessage$a) this.target;
                ImageView imageView = (ImageView) this.payload;
                // Shows the bitmap held by the outer instance in the given view, then makes the
                // view visible.
                imageView.setImageBitmap(enterMessage.this$0.x);
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 13: {
                SocketHandler handler = (SocketHandler) this.target;
                ConnectionParams params = (ConnectionParams) this.payload;
                SocketConnection connection = handler.connection;
                // With no connection, the attempt is only logged.
                if (connection == null) {
                    hb.b_2 log = hb.b_2.e;
                    EvdeDex.debug("SocketHandler", "Can't handleConnect. Connection is closed.", null);
                } else {
                    SocketState state = connection.getState();
                    hb.b_2 log = hb.b_2.e;
                    EvdeDex.debug("SocketHandler", "handleConnect with state " + state + ". ");
                    // A new socket is opened only for the states with ordinals 0, 4 and 5
                    int ordinal = state.ordinal();
                    if (ordinal != 0) {
                        // Ordinal 2 needs no new socket, so the handler just reports connected.
                        // Ordinals other than 0, 2, 4 and 5 end the case without action.
                        if (ordinal == 2) {
                            handler.notifyConnected();
                            break;
                        }
                        if (ordinal != 4 && ordinal != 5) {
                            break;
                        }
                    }
                    EvdeDex.debug("SocketHandler", "openConnection", null);
                    // The new socket replaces handler.socket before connecting, so the field holds
                    // it even if connecting throws. An IllegalArgumentException is logged and
                    // swallowed; any other exception propagates out of run.
                    com.evdedex.infra.network.socket.b_2 socket = new com.evdedex.infra.network.socket.b_2(handler);
                    handler.socket = socket;
                    try {
                        socket.a(params);
                    } catch (IllegalArgumentException e) {
                        EvdeDex.debug("SocketHandler", "Error: ", e);
                    }
                }
                break;
            }
            case 12: {
                CallButtonsHolder holder = (CallButtonsHolder) this.target;
                CallInfo callInfo = (CallInfo) this.payload;
                // The join button always gets the configured drawable. It is tinted unless the
                // resource flag asks to render the original image.
                holder.joinCallButton.setImageDrawable(holder.itemView.getResources()
                        .getDrawable(R.drawable.lp_voice_video_join_call_button_image));
                if (!holder.itemView.getResources()
                        .getBoolean(R.bool.lp_voice_video_accept_button_render_original_image)) {
                    ImageView joinCallButton = holder.joinCallButton;
                    Context context = holder.itemView.getContext();
                    Object lock = ColorResources.lock;
                    joinCallButton.setColorFilter(context.getColor(R.color.lp_voice_video_accept_button_tint));
                }
                // An end-call button type of 0 leaves the end button's drawable and tint as they
                // are. Any other value applies the configured drawable and, unless the decline
                // flag asks for the original image, the decline tint.
                if (holder.itemView.getResources().getInteger(R.integer.lp_voice_video_end_call_button_type) != 0) {
                    holder.endCallButton.setImageDrawable(holder.itemView.getResources()
                            .getDrawable(R.drawable.lp_voice_video_end_call_button_image));
                    if (!holder.itemView.getResources()
                            .getBoolean(R.bool.lp_voice_video_decline_button_render_original_image)) {
                        ImageView endCallButton = holder.endCallButton;
                        Context context = holder.itemView.getContext();
                        Object lock = ColorResources.lock;
                        endCallButton.setColorFilter(context.getColor(R.color.lp_voice_video_decline_button_tint));
                    }
                }
                Resources resources;
                int tooltipRes;
                // The tooltip text comes from the host view's resources: the video string when the
                // call is video, the voice string otherwise.
                if (callInfo.isVideo()) {
                    resources = holder.getHostView().getResources();
                    tooltipRes = R.string.video_cobrowseActiveCallTooltip;
                } else {
                    resources = holder.getHostView().getResources();
                    tooltipRes = R.string.voice_cobrowseActiveCallTooltip;
                }
                String tooltip = resources.getString(tooltipRes);
                holder.tooltipView.setText(tooltip);
                break;
            }
            case 11: {
                MessagesListener listener = (MessagesListener) this.target;
                ArrayList messages = (ArrayList) this.payload;
                // Hands the list to the listener's adapter, passing false as the second argument.
                listener.adapter.updateMessages(messages, false);
                break;
            }
            case 10: {
                ConversationFragment fragment = (ConversationFragment) this.target;
                // Stores the search text first, then drops focus from the input and hides the soft
                // keyboard for the fragment's activity.
                fragment.searchText = (String) this.payload;
                fragment.binding.inputView.clearFocus();
                ActivityUtils.hideKeyboard(fragment.getActivity());
                break;
            }
            case 9: {
                StoreTask task = (StoreTask) this.target;
                // Delivers the payload to the task's callback as its result.
                task.callback.onResult(this.payload);
                break;
            }
            // Cases 8 down to 1 only forward the target and payload to a static method and do
            // nothing else.
            case 8: {
                ViewHelper.handleView((ViewHelper) this.target, (View) this.payload);
                break;
            }
            case 7: {
                ContentCardsFragment.q((ContentCardsFragment) this.target, (Bundle) this.payload);
                break;
            }
            case 6: {
                AppboyLruImageLoader.c_2.a((AppboyLruImageLoader.c_2) this.target, (Bitmap) this.payload);
                break;
            }
            case 5: {
                Appboy.I((Appboy) this.target, (Context) this.payload);
                break;
            }
            case 4: {
                Appboy.G((Appboy) this.target, (IValueCallback) this.payload);
                break;
            }
            case 3: {
                t3_2.b((t3_2) this.target, (e2_2) this.payload);
                break;
            }
            case 2: {
                t3_2.c((t3_2) this.target, (List) this.payload);
                break;
            }
            case 1: {
                d0_2.a((IEventSubscriber) this.target, this.payload);
                break;
            }
            case 0: {
                i_2 transition = (i_2) this.target;
                View[] views = (View[]) this.payload;
                // A tag key of -1 skips that step. Otherwise each view gets the current
                // System.nanoTime value under key p, and then its tag under key q is set to null.
                // For example, with p at -1 and q set, the views only lose their q tag.
                if (transition.p != -1) {
                    for (View view : views) {
                        view.setTag(transition.p, Long.valueOf(System.nanoTime()));
                    }
                }
                if (transition.q != -1) {
                    for (View view : views) {
                        view.setTag(transition.q, null);
                    }
                }
            }
        }
    }

    /**
     * Each constructor stores its two arguments as target and payload in the order given, and
     * fixes the type code that run uses to cast them back.
     */
    public ActionRunnable(i_2 transition, View[] views) {
        this.type = 0;
        this.target = transition;
        this.payload = views;
    }

    public ActionRunnable(IEventSubscriber subscriber, Object event) {
        this.type = 1;
        this.target = subscriber;
        this.payload = event;
    }

    public ActionRunnable(t3_2 storage, List list) {
        this.type = 2;
        this.target = storage;
        this.payload = list;
    }

    public ActionRunnable(t3_2 storage, e2_2 update) {
        this.type = 3;
        this.target = storage;
        this.payload = update;
    }

    public ActionRunnable(Appboy appboy, IValueCallback iValueCallback) {
        this.type = 4;
        this.target = appboy;
        this.payload = iValueCallback;
    }

    public ActionRunnable(Appboy appboy, Context context) {
        this.type = 5;
        this.target = appboy;
        this.payload = context;
    }

    public ActionRunnable(AppboyLruImageLoader.c_2 loader, Bitmap bitmap) {
        this.type = 6;
        this.target = loader;
        this.payload = bitmap;
    }

    public ActionRunnable(ContentCardsFragment contentCardsFragment, Bundle bundle) {
        this.type = 7;
        this.target = contentCardsFragment;
        this.payload = bundle;
    }

    public ActionRunnable(ViewHelper viewHelper, View view) {
        this.type = 8;
        this.target = viewHelper;
        this.payload = view;
    }

    public ActionRunnable(StoreTask task, Object result) {
        this.type = 9;
        this.target = task;
        this.payload = result;
    }

    public ActionRunnable(ConversationFragment conversationFragment, String text) {
        this.type = 10;
        this.target = conversationFragment;
        this.payload = text;
    }

    public ActionRunnable(MessagesListener messagesListener, ArrayList arrayList) {
        this.type = 11;
        this.target = messagesListener;
        this.payload = arrayList;
    }

    public ActionRunnable(CallButtonsHolder callButtonsHolder, CallInfo callInfo) {
        this.type = 12;
        this.target = callButtonsHolder;
        this.payload = callInfo;
    }

    public ActionRunnable(SocketHandler socketHandler, ConnectionParams connectionParams) {
        this.type = 13;
        this.target = socketHandler;
        this.payload = connectionParams;
    }

    public ActionRunnable(BaseEnterMessage$a baseEnterMessage$a, ImageView imageView) {
        this.type = 14;
        this.target = baseEnterMessage$a;
        this.payload = imageView;
    }

    public ActionRunnable(MessageRouter messageRouter, MessageHandler messageHandler) {
        this.type = 15;
        this.target = messageRouter;
        this.payload = messageHandler;
    }

    public ActionRunnable(CallbackCounter.ResultSlot resultSlot, Object value) {
        this.type = 16;
        this.target = resultSlot;
        this.payload = value;
    }

    public ActionRunnable(LinkHandler linkHandler, PermissionType permissionType) {
        this.type = 17;
        this.target = linkHandler;
        this.payload = permissionType;
    }

    public ActionRunnable(Conversation conversation, ArrayList arrayList) {
        this.type = 19;
        this.target = conversation;
        this.payload = arrayList;
    }

    public ActionRunnable(GetUnreadMessagesCountCommand getUnreadMessagesCountCommand, Exception exception) {
        this.type = 20;
        this.target = getUnreadMessagesCountCommand;
        this.payload = exception;
    }

    public ActionRunnable(SendReadAcknowledgementCommand sendReadAcknowledgementCommand, String value) {
        this.type = 21;
        this.target = sendReadAcknowledgementCommand;
        this.payload = value;
    }

    public ActionRunnable(FetchConversationManager fetchConversationManager, String conversationId) {
        this.type = 22;
        this.target = fetchConversationManager;
        this.payload = conversationId;
    }

    public ActionRunnable(ConversationManager conversationManager, ConversationRequest conversationRequest) {
        this.type = 23;
        this.target = conversationManager;
        this.payload = conversationRequest;
    }

    public ActionRunnable(AmsMessages amsMessages, String conversationId) {
        this.type = 24;
        this.target = amsMessages;
        this.payload = conversationId;
    }

    public ActionRunnable(UserProfileStore userProfileStore, ConversationEvent conversationEvent) {
        this.type = 25;
        this.target = userProfileStore;
        this.payload = conversationEvent;
    }

    public ActionRunnable(CableHomeFragment cableHomeFragment, ArrayList arrayList) {
        this.type = 26;
        this.target = cableHomeFragment;
        this.payload = arrayList;
    }

    public ActionRunnable(Intent intent, CableHomeFragment cableHomeFragment) {
        this.type = 27;
        this.target = intent;
        this.payload = cableHomeFragment;
    }

    public ActionRunnable(Intent intent, MainActivity mainActivity) {
        this.type = 28;
        this.target = intent;
        this.payload = mainActivity;
    }
}
