/*
 * Binds the rows held by a MessagesAsListLoader to chat bubble view holders in a RecyclerView, and
 * picks a layout and holder class from each message type's ordinal. The loader reports inserts,
 * updates, removals and history loads through the ListCallbacks methods. Each of those notifies
 * the RecyclerView and then decides whether to scroll, speak the message for accessibility or
 * vibrate. A scroll listener set up in the constructor tracks the completely visible range, passes
 * the first visible position to the loader, and drives the jump-to-bottom control and the loader's
 * unread flags. The scroll flags set by applyInitialScroll on a history reload are read by the
 * later insert callbacks, so that one decision shapes how new messages move the list. File and
 * image clicks look the row up again by the holder's adapter position and pass the attachment to
 * the ConversationFragment behind tunnelContext.
 */
package app.messages.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.CobrowseDialog;
import app.account.ConversationRecord;
import app.account.Dialog;
import app.account.FileRecord;
import tracking.AnalyticsEvent;
import tracking.EventAttribute;
import tracking.FacadeProvider;
import tracking.AnalyticsTracker;
import callbacks.MessageCallback;
import app.chat.ui.ChatState2;
import app.chat.ui.ConversationFragment;
import app.chat.ui.IndexedLog;
import app.cobrowse.CobrowseManager;
import app.commands.DeliveryStatusUpdateCommand;
import app.crawler.AudioPlayer;
import app.crawler.LocaleConfig;
import app.chat.ui.IndexedLog;
import app.hyperlink.HyperLinkUtils;
import app.logging.EvdeDex;
import app.network2.ResultCallback;
import app.util.ResponseCallback;
import app.prefs.PushPreferences;
import app.recycler.ViewHolderListener;
import app.sharing.FileSharingUtils;
import app.dispatch3.LogUtils;
import auth.PreferencesManager;
import chat.viewholders.AgentTextViewHolder;
import chat.viewholders.AgentTypingViewHolder;
import chat.viewholders.AmsConsumerFileViewHolder;
import chat.viewholders.AmsConsumerFormSubmissionViewHolder;
import chat.viewholders.AmsConsumerTextViewHolder;
import chat.viewholders.AmsConsumerVoiceViewHolder;
import chat.viewholders.BrandViewHolder;
import chat.viewholders.CobrowseViewHolder;
import chat.viewholders.ConversationSeparatorViewHolder;
import chat.viewholders.DialogSeparatorViewHolder;
import chat.viewholders.DurationCallback;
import chat.viewholders.ImageMessageViewHolder;
import chat.viewholders.LoadMoreViewHolder;
import chat.viewholders.PlaybackStopListener;
import chat.viewholders.ProgressAnimatorListener;
import chat.viewholders.SecureFormViewHolder;
import chat.viewholders.StructuredContentViewHolder;
import chat.viewholders.SystemBubbleViewHolder;
import chat.viewholders.UnreadIndicatorViewHolder;
import chat.viewholders.ViewHolderBase;
import evdedex.ui.listeners.ChatViewCallbacks;
import messaging2.AppHolder;
import messaging2.MessagingController;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.analytics.EventName;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentUrlViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.FullMessageRow;
import com.jalvador.android.youraccount.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the RecyclerView adapter and as the loader's callback target. The loader receives
 * this instance in the constructor, so every structural change the loader makes arrives here and
 * is turned into the matching notify call.
 */
public class MessagesAsListAdapter extends RecyclerView.Adapter implements MessagesAsListLoader.ListCallbacks, ViewHolderListener<BaseViewHolder> {
    /**
     * Conversation key used for the loader, account and connection lookups, the saved-position
     * preference key, cobrowse lookups and several holder constructors.
     */
    public String conversationId;
    /**
     * Both hide flags are the negation of the matching enable switch in configuration, read once
     * in the constructor. When both are true, ordinal-0 rows are collapsed to zero size.
     */
    public boolean hideResolvedMessage;
    public boolean hideResolvedSeparator;
    /**
     * Starts true and is cleared at the end of applyInitialScroll, but only on the branch where no
     * account is found for conversationId. It selects the show-conversation setting over the
     * foreground setting.
     */
    public boolean isFirstScroll;
    /**
     * May be null. onViewRecycled and the end of the full bind check it before use. It is also
     * handed to URL holders at creation and to bubbles as their messageCallback.
     */
    public MessageCallback itemActionListener;
    /**
     * The scroll listener calls onClose() when the list reaches its end and onRetry() once the
     * unread position comes into view. scrollToUnread also calls onRetry().
     */
    public final ChatViewCallbacks jumpToBottomButton;
    /**
     * Keeps the smallest non-negative last-visible position seen, and is reset only while it is 0.
     * For example, 0 then 12 stores 12, 15 keeps 12, and 9 stores 9.
     */
    public int lastScrolledPosition;
    /**
     * Last completely visible position at the most recent range change, or -1 when no row is
     * completely visible.
     */
    public int lastUIItemPosition;
    public MessagesAsListLoader messageModel;
    /**
     * Read once from PushPreferences at construction. applyInitialScroll uses it to choose the
     * push setting, and onNewAgentMessage clears it the first time a message lands just below the
     * visible range.
     */
    public boolean pushNotificationClicked;
    /**
     * Set when the lastposition push restore actually scrolled. It stops onNewMessagesLoaded from
     * aligning unread inserts to the top, and every call of onNewMessagesLoaded clears it.
     */
    public boolean restoringPosition;
    public final ChatMessageListRecyclerView rv;
    /**
     * Set at the end of every applyInitialScroll. onNewMessagesLoaded uses it once to jump to the
     * last row when no row was completely visible, then clears it.
     */
    public boolean scrollPending;
    /**
     * Cast to ConversationFragment in onHistoryLoaded and in the file actions. Both click handlers
     * return early while it is null.
     */
    public ChatState2 tunnelContext;
    public boolean vibrateEnabled;
    /**
     * While true, an unread insert next to the visible range does not pull the list to the
     * inserted block.
     */
    public boolean scrollToBottom;
    /**
     * Set by the firstunreadmessage cases of applyInitialScroll. The next agent message inserted
     * just below the visible range then scrolls to the unread row instead of to itself.
     */
    public boolean scrollToUnreadPending;
    /**
     * First completely visible position at the last range change. It is compared with the new
     * value so the listener does work only when the range actually moves.
     */
    public int firstVisibleItemPosition;

    /**
     * Creates the loader with this adapter as its callbacks, wires the jump button and the scroll
     * listener, and derives the hide and vibrate flags from configuration. The push-click flag is
     * taken from shared preferences.
     */
    public MessagesAsListAdapter(final ChatMessageListRecyclerView rv, final ChatViewCallbacks jumpToBottomButton, String conversationId, ChatState2 tunnelContext) {
        this.vibrateEnabled = false;
        this.lastScrolledPosition = 0;
        this.lastUIItemPosition = 0;
        this.firstVisibleItemPosition = 0;
        this.conversationId = conversationId;
        this.isFirstScroll = true;
        this.messageModel = new MessagesAsListLoader(rv, this, conversationId, tunnelContext);
        this.rv = rv;
        this.jumpToBottomButton = jumpToBottomButton;
        this.tunnelContext = tunnelContext;
        // The click goes through the static wrapper so that CallbackCore brackets the action.
        jumpToBottomButton.setOnClickListener(view -> onScrollDownButtonClick(this, view));
        this.hideResolvedMessage = !com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.enable_conversation_resolved_message);
        this.hideResolvedSeparator = !com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.enable_conversation_resolved_separator);
        // The listener keeps the visible-range fields current. It closes the jump control at the
        // end of the list, and marks unread as reached once the last visible row passes the
        // loader's unreadIndex.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Without a layout manager nothing has been measured, so the method returns before
            // reading positions. The cast below assumes a LinearLayoutManager.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int unreadPosition;
                super.onScrolled(recyclerView, dx, dy);
                if (MessagesAsListAdapter.this.rv.getLayoutManager() == null) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) MessagesAsListAdapter.this.rv.getLayoutManager();
                // Both lookups count only fully visible rows and return -1
                // (RecyclerView.NO_POSITION) when there is none.
                int currentFirstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int currentLastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (MessagesAsListAdapter.this.firstVisibleItemPosition != currentFirstVisibleItem || MessagesAsListAdapter.this.lastUIItemPosition != currentLastVisibleItem) {
                    MessagesAsListAdapter.this.firstVisibleItemPosition = currentFirstVisibleItem;
                    MessagesAsListAdapter.this.lastUIItemPosition = currentLastVisibleItem;
                    // A negative last position is never stored, so lastScrolledPosition stays a
                    // valid index or 0.
                    if ((currentLastVisibleItem <= MessagesAsListAdapter.this.lastScrolledPosition || MessagesAsListAdapter.this.lastScrolledPosition == 0) && currentLastVisibleItem >= 0) {
                        MessagesAsListAdapter.this.lastScrolledPosition = currentLastVisibleItem;
                    }
                    StringBuilder append = new StringBuilder().append("onScrolled: FirstVisibleItemPosition ").append(MessagesAsListAdapter.this.firstVisibleItemPosition).append(" lastUIItemPosition = ").append(MessagesAsListAdapter.this.lastUIItemPosition).append(" lastScrolledPosition: ");
                    IndexedLog.logIndexed(append.toString(), MessagesAsListAdapter.this.lastScrolledPosition, "MessagesAsListAdapter");
                    // The loader learns the first completely visible row on every range change,
                    // before the end-of-list test can return.
                    MessagesAsListAdapter.this.messageModel.onScrolledTo(MessagesAsListAdapter.this.firstVisibleItemPosition);
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    // This repeats the first-visible lookup, so it equals currentFirstVisibleItem.
                    // visibleItemCount counts attached children, including partly visible ones.
                    int pastVisibleItems = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    EvdeDex.logDebugFallback("MessagesAsListAdapter", new StringBuilder().append("onScrolled: if(pastVisibleItems + visibleItemCount >= totalItemCount) -> (").append(pastVisibleItems).append("+").append(visibleItemCount).append(">=").append(totalItemCount).append(")").toString());
                    // End-of-list test. For example, with first visible 40, 10 children and 50
                    // items, 40 + 10 >= 50 holds. When no row is fully visible the left side
                    // becomes childCount - 1.
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                        EvdeDex.logDebugFallback("MessagesAsListAdapter", new StringBuilder().append("onScrolled: resetAndHide -> pastVisibleItems + visibleItemCount >= totalItemCount (").append(pastVisibleItems).append("+").append(visibleItemCount).append(">=").append(totalItemCount).append(")").toString());
                        // At the end the jump control is closed and the loader is told to reset
                        // unread state with unread no longer at the bottom. The return skips the
                        // unread check below.
                        MessagesAsListAdapter.this.jumpToBottomButton.onClose();
                        MessagesAsListAdapter.this.messageModel.unreadNeedsReset = true;
                        MessagesAsListAdapter.this.messageModel.unreadAtBottom = false;
                        return;
                    }
                    int unreadPosition2 = MessagesAsListAdapter.this.messageModel.unreadIndex;
                    StringBuilder append2 = new StringBuilder().append("onScrolled: lastUIItemPosition = ").append(MessagesAsListAdapter.this.lastUIItemPosition).append(" unreadPosition = ");
                    unreadPosition = unreadPosition2;
                    EvdeDex.logDebugFallback("MessagesAsListAdapter", append2.append(unreadPosition).toString());
                    // Once the last visible row reaches the unread index, the jump control
                    // switches via onRetry() and unreadAtBottom is set. For example, last 20 with
                    // unread 18 passes. With an unreadIndex of -1, any non-negative last position
                    // passes.
                    if (MessagesAsListAdapter.this.lastUIItemPosition >= unreadPosition && MessagesAsListAdapter.this.lastUIItemPosition != -1) {
                        StringBuilder append3 = new StringBuilder().append("onScrolled: resetAndShowCollapsed -> (lastUIItemPosition >= unreadPosition) && (lastUIItemPosition != -1) (").append(MessagesAsListAdapter.this.lastUIItemPosition).append(">=").append(unreadPosition).append(" && ").append(MessagesAsListAdapter.this.lastUIItemPosition).append(" != -1)");
                        EvdeDex.logDebugFallback("MessagesAsListAdapter", append3.toString());
                        jumpToBottomButton.onRetry();
                        MessagesAsListAdapter.this.messageModel.unreadAtBottom = true;
                    }
                }
            }
        });
        // Configuration switch for vibration, combined with the permission check below.
        boolean vibrateEnabledConfig = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.vibrate_enabled);
        // Vibration needs both the permission and the config switch.
        if (rv.getContext().checkCallingOrSelfPermission("android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED && vibrateEnabledConfig) {
            this.vibrateEnabled = true;
        }
        // When the shared preferences object is null, the flag defaults to false instead of
        // throwing.
        SharedPreferences preferences = PushPreferences.preferences;
        this.pushNotificationClicked = preferences != null && preferences.getBoolean("is_push_notification_clicked", false);
    }

    /**
     * Each of the three static click wrappers calls CallbackCore.onUserActionEnter, runs the
     * adapter action, and calls onUserActionExit on both the normal and the throwing path before
     * rethrowing, so every enter is matched by an exit.
     */
    public static void onAgentFileClick(MessagesAsListAdapter adapter, ImageMessageViewHolder holder, MessagingChatMessage message, View view) {
        CallbackCore.ListenerActionType type = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(type, view);
        try {
            adapter.handleFileClick(holder, message);
            CallbackCore.onUserActionExit(type);
        } catch (Throwable e) {
            CallbackCore.onUserActionExit(type);
            throw e;
        }
    }

    /**
     * Wrapper for the jump-to-bottom control. The scrolling itself is in scrollDownOnClick.
     */
    public static void onScrollDownButtonClick(MessagesAsListAdapter adapter, View view) {
        CallbackCore.ListenerActionType type = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(type, view);
        try {
            adapter.scrollDownOnClick();
            CallbackCore.onUserActionExit(type);
        } catch (Throwable e) {
            CallbackCore.onUserActionExit(type);
            throw e;
        }
    }

    /**
     * Wrapper shared by the image and content-layout clicks of consumer file bubbles. The clicked
     * view is passed on so handleImageClick can filter by view id.
     */
    public static void onConsumerImageClick(MessagesAsListAdapter adapter, AmsConsumerFileViewHolder holder, MessagingChatMessage message, View view) {
        CallbackCore.ListenerActionType type = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(type, view);
        try {
            adapter.handleImageClick(holder, message, view);
            CallbackCore.onUserActionExit(type);
        } catch (Throwable e) {
            CallbackCore.onUserActionExit(type);
            throw e;
        }
    }

    /**
     * Sends action metadata for a message as a delivery-status update of type ACTION. Unless
     * ignoreClosedDialog is set, nothing is sent for a message whose dialog the controller reports
     * as closed. Both paths log only the masked metadata.
     */
    public static void sendMetadata(MessagesAsListAdapter adapter, JSONArray metadata, MessagingChatMessage message, boolean ignoreClosedDialog) {
        if (!ignoreClosedDialog && AppHolder.getInstance().controller.isDialogClosed(message.dialogId)) {
            EvdeDex.info("MessagesAsListAdapter", new StringBuilder().append("dialog closed, don't send metadata to UMS: ").append(EvdeDex.maskSensitive(metadata.toString())).toString());
        } else {
            EvdeDex.logDebugFallback("MessagesAsListAdapter", new StringBuilder().append("onClick: Sending metadata to UMS: ").append(EvdeDex.maskSensitive(metadata.toString())).toString());
            ConversationRecord conversation = AppHolder.getInstance().controller.conversations.getConversation(adapter.conversationId);
            // The record's conversationId falls back when no conversation record is found, while
            // targetId stays the adapter's own key.
            String conversationId = conversation == null ? "" : conversation.conversationId;
            MessagingController controller = AppHolder.getInstance().controller;
            String targetId = adapter.conversationId;
            String dialogId = message.dialogId;
            int sequence = message.serverSequence;
            DeliveryStatus status = DeliveryStatus.ACTION;
            ResponseCallback payload = new ResponseCallback(metadata);
            // The account key is resolved from the adapter's key. The command carries the
            // message's dialog and serverSequence, with the metadata wrapped in a ResponseCallback
            // payload.
            new DeliveryStatusUpdateCommand(controller.accountsController.resolveAccountKey(targetId), targetId, dialogId, conversationId, sequence, status, payload).execute();
        }
    }

    /**
     * Sends a structured-content click event carrying the account's authentication type for this
     * conversation, the current locale language, the richContent flag and the action string.
     */
    public static void reportStructuredContentClick(MessagesAsListAdapter adapter, boolean richContent, String action) {
        AnalyticsTracker tracker = FacadeProvider.Holder.INSTANCE.getTracker();
        LPAuthenticationType authType = AppHolder.getInstance().controller.accountsController.getAuthConfig(adapter.conversationId).authenticationType;
        String language = LocaleConfig.getInstance().language;
        tracker.sendEvent(new AnalyticsEvent(EventName.ConsumerAction.CLICK_STRUCTURED_CONTENT, new EventAttribute("auth_type", authType),
                new EventAttribute("language", language), new EventAttribute("richContent", richContent), new EventAttribute("action", action)));
    }

    /**
     * The configured value is lowercased, so its case does not matter. "firstunreadmessage" defers
     * to scrollToUnread. Any other value smooth-scrolls to the last row, and values other than
     * "bottom" also log an error.
     */
    private void scrollDownOnClick() {
        String scrollToDown = com.evdedex.infra.configuration.Configuration.getString(R.string.lp_scroll_when_scroll_down).toLowerCase();
        if (scrollToDown.equals("firstunreadmessage")) {
            scrollToUnread();
        } else if (scrollToDown.equals("bottom")) {
            this.rv.smoothScrollToPosition(this.messageModel.getCount() - 1);
        } else {
            this.rv.smoothScrollToPosition(this.messageModel.getCount() - 1);
            EvdeDex.error("MessagesAsListAdapter", ErrorCode.ERR_000000F8, "Invalid scroll configuration for string: lp_scroll_when_scroll_down." + scrollToDown);
        }
    }

    /**
     * Handles clicks on consumer file bubbles. The row is looked up again by adapter position for
     * its dialog and attachment, and the passed message supplies only the timestamp used as the
     * selection key.
     */
    private void handleImageClick(AmsConsumerFileViewHolder imageMessageViewHolder, final MessagingChatMessage message, View v) {
        if (this.tunnelContext == null) {
            return;
        }
        final FullMessageRow messageRow = this.messageModel.getItem(imageMessageViewHolder.getAdapterPosition());
        final String dialogId = messageRow.message.dialogId;
        final FileRecord file = messageRow.attachment;
        // In selection mode any click toggles selection, keyed by the timestamp cast to int, which
        // keeps only the low 32 bits of the long. The holder then shows the returned state.
        if (this.itemActionListener.isSelectionActive()) {
            imageMessageViewHolder.showSelected(this.itemActionListener.toggleSelection((int) message.timestamp, imageMessageViewHolder, file));
            return;
        }
        int i = v.getId();
        // The same listener is set on the content layout in onBindViewHolder. Outside selection
        // mode, only clicks on the message image go any further.
        if (i != R.id.lpui_message_image) {
            return;
        }
        if (file == null) {
            EvdeDex.debug("MessagesAsListAdapter", "file message is null, cannot download or open file", null);
        } else if (AppHolder.getInstance().controller.connectionsController.isBrandConnected(this.conversationId) || !TextUtils.isEmpty(file.localUrl)) {
            // On success the callback uses the Dialog's conversationId as the target id, and on
            // error it uses the row's dialogId. Both routes end in sendFileOrPreview.
            ResultCallback result = new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    performFileAction(((Dialog) obj).conversationId);
                }

                @Override
                public void onError(Throwable th) {
                    performFileAction(dialogId);
                }

                private void performFileAction(String tid) {
                    try {
                        // The type is mapped from the lowercased extension with fromExtension,
                        // while handleFileClick uses valueOf on the raw string.
                        String fileType = file.fileType.toLowerCase();
                        ChatState2 conversationFragment = tunnelContext;
                        FileSharingType fileSharingType = FileSharingType.fromExtension(fileType);
                        FileRecord fileRecord = file;
                        ((ConversationFragment) conversationFragment).sendFileOrPreview(fileSharingType, fileRecord.localUrl, fileRecord.swiftPath, messageRow.message.rowId, fileRecord.fileRowId, tid);
                    } catch (Exception e) {
                        // Any exception from the mapping, the cast or the fragment call is logged
                        // and not propagated to the click wrapper.
                        EvdeDex.errorWithCause("MessagesAsListAdapter", ErrorCode.ERR_000000F2, "Failed to perform file action.", e);
                    }
                }
            };
            // The callback is run at once with the dialog looked up by dialogId, and the object
            // passed in is cast to Dialog inside onSuccess.
            result.onSuccess(AppHolder.getInstance().controller.dialogs.getDialog(dialogId));
        } else {
            imageMessageViewHolder.fileState.showDownload();
        }
    }

    /**
     * Same flow as handleImageClick for agent image and file bubbles, but without a view-id
     * filter. The selection check comes first, and the file type is resolved by enum name.
     */
    private void handleFileClick(ImageMessageViewHolder messageVHBase, final MessagingChatMessage message) {
        if (this.tunnelContext == null) {
            return;
        }
        final FullMessageRow messageRow = this.messageModel.getItem(messageVHBase.getAdapterPosition());
        final String dialogId = messageRow.message.dialogId;
        final FileRecord file = messageRow.attachment;
        if (this.itemActionListener.isSelectionActive()) {
            messageVHBase.showSelected(this.itemActionListener.toggleSelection((int) message.timestamp, messageVHBase, file));
        } else if (file == null) {
            EvdeDex.debug("MessagesAsListAdapter", "file message is null, cannot download or open file", null);
        } else if (AppHolder.getInstance().controller.connectionsController.isBrandConnected(this.conversationId) || !TextUtils.isEmpty(file.localUrl)) {
            ResultCallback result = new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    performFileAction(((Dialog) obj).conversationId);
                }

                @Override
                public void onError(Throwable th) {
                    performFileAction(dialogId);
                }

                private void performFileAction(String tid) {
                    FileSharingType fileSharingType;
                    try {
                        // valueOf matches the exact constant name. Any other string, such as a
                        // lowercase extension, falls back to UNKNOWN with an error logged, and the
                        // action still goes ahead.
                        fileSharingType = FileSharingType.valueOf(file.fileType);
                    } catch (IllegalArgumentException e) {
                        fileSharingType = FileSharingType.UNKNOWN;
                        EvdeDex.errorWithCause("MessagesAsListAdapter", ErrorCode.ERR_000000F3, "Unknown file sharing type: " + file.fileType, e);
                    }
                    try {
                        ((ConversationFragment) tunnelContext).sendFileOrPreview(fileSharingType, file.localUrl, file.swiftPath, messageRow.message.rowId, file.fileRowId, tid);
                    } catch (Exception e2) {
                        EvdeDex.errorWithCause("MessagesAsListAdapter", ErrorCode.ERR_000000F4, "Failed to perform file action.", e2);
                    }
                }
            };
            result.onSuccess(AppHolder.getInstance().controller.dialogs.getDialog(dialogId));
        } else {
            // No connection and no local file, so the holder's downloader shows its download
            // state.
            messageVHBase.imageDownloader.showDownload();
        }
    }

    /**
     * Builds the accessibility text for a row from its type ordinal and speaks it on the
     * RecyclerView after the prefix. The first switch builds an extra link or form part, and the
     * second joins it with the message text.
     */
    public final void announceMessage(String prefix, FullMessageRow messageRow) {
        int ordinal = messageRow.message.messageType.ordinal();
        String linkAnnouncement = "";
        // Ordinal 17 adds the single-link string. Ordinal 20 joins three form strings with ". ".
        // Ordinal 24 speaks the text with links stripped, followed by a plural link count; for
        // example, two links give the stripped text, ", " and the plural form for 2.
        if (ordinal != 17) {
            if (ordinal != 20) {
                if (ordinal == 24) {
                    String text = messageRow.message.text;
                    int nLinks = HyperLinkUtils.INSTANCE.parseHyperlinks(text).size();
                    String linksAnnouncementText = this.rv.getResources().getQuantityString(R.plurals.lp_accessibility_links, nLinks, Integer.valueOf(nLinks));
                    linkAnnouncement = HyperLinkUtils.INSTANCE.stripHyperlinks(text) + ", " + linksAnnouncementText;
                }
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(this.rv.getContext().getString(R.string.lpmessaging_ui_secure_form_to_fill_in_message));
                sb.append(". ");
                sb.append(this.rv.getContext().getString(R.string.lpmessaging_ui_fill_in_form_text_button));
                sb.append(". ");
                sb.append(this.rv.getContext().getString(R.string.lp_accessibility_sc_button));
                linkAnnouncement = sb.toString();
            }
        } else {
            linkAnnouncement = this.rv.getContext().getString(R.string.lp_accessibility_link);
        }
        MessagingChatMessage message = messageRow.message;
        // Text spoken for the message, depending on its type
        String realText = "";
        try {
            // Ordinal 20 is parsed as JSON and only its "title" is read. Ordinal 21 leaves the
            // text empty, so only the prefix is spoken.
            int messageType = message.messageType.ordinal();
            if (messageType == 17) {
                realText = message.text + ". " + linkAnnouncement;
            } else if (messageType == 24) {
                realText = linkAnnouncement;
            } else if (messageType == 20) {
                realText = new JSONObject(message.text).getString("title") + ". " + linkAnnouncement;
            } else if (messageType != 21) {
                realText = message.text;
            }
        } catch (JSONException e) {
            // A malformed form payload falls back to the raw message text and drops the form part.
            EvdeDex.errorWithCause("MessagingChatMessage", ErrorCode.ERR_000000A2, "JSONException while unpacking Agent Form.", e);
            realText = message.text;
        }
        // The prefix is joined with no separator, so any spacing must come from the prefix string.
        this.rv.announceForAccessibility(prefix + realText);
    }

    /**
     * The cast holds for every holder built by onCreateViewHolder, because each is assigned to a
     * BaseViewHolder variable.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder0) {
        BaseViewHolder holder = (BaseViewHolder) holder0;
        // The listener is told before the holder's own onRecycled() runs, so it still sees the holder as it
        // was bound.
        if (this.itemActionListener != null) {
            this.itemActionListener.onItemRecycled(holder);
        }
        holder.onRecycled();
        EvdeDex.logDebugFallback("MessagesAsListAdapter", "onViewRecycled holder = " + holder.hashCode() + " type = " + holder.getItemViewType());
        super.onViewRecycled(holder);
    }

    /**
     * The view type is the message type's ordinal, and onCreateViewHolder maps it back with
     * values()[viewType]. Reordering or adding enum constants therefore shifts every numbered case
     * in both switches.
     */
    @Override
    public int getItemViewType(int position) {
        return this.messageModel.getItem(position).message.messageType.ordinal();
    }

    @Override
    public int getItemCount() {
        return this.messageModel.getCount();
    }

    /**
     * Both position helpers return -1 without a layout manager, the same value the layout manager
     * gives when no row is completely visible. The load callbacks treat -1 as "nothing on screen".
     */
    public int getFirstCompletelyVisiblePosition() {
        if (this.rv.getLayoutManager() == null) {
            return -1;
        }
        return ((LinearLayoutManager) this.rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    public int getLastVisibleItemPosition() {
        if (this.rv.getLayoutManager() == null) {
            return -1;
        }
        return ((LinearLayoutManager) this.rv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
    }

    /**
     * Inflates the layout and creates the holder for a type ordinal. Ordinals 7/10, 8/14, 11–13,
     * 18/19 and 21/23 share a holder class, and 16 and 24 share a layout but not a class. An
     * ordinal outside 0–25 leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MessagingChatMessage.MessageType viewTypeMessageType = MessagingChatMessage.MessageType.values()[viewType];
        switch (viewTypeMessageType.ordinal()) {
            case 0:
                View v = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_system_resolved, parent, false);
                holder = new ConversationSeparatorViewHolder(v);
                break;
            case 1:
                View v2 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_system_dialog_resolved, parent, false);
                holder = new DialogSeparatorViewHolder(v2);
                break;
            case 2:
                View v3 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_system, parent, false);
                holder = new SystemBubbleViewHolder(v3);
                break;
            case 3:
                View v4 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_load_more, parent, false);
                holder = new LoadMoreViewHolder(v4);
                break;
            case 4:
                View v5 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_unread_indicator, parent, false);
                holder = new UnreadIndicatorViewHolder(v5);
                break;
            case 5:
                View v6 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_controller_system, parent, false);
                holder = new AmsConsumerTextViewHolder(v6);
                break;
            case 6:
                View v7 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_brand, parent, false);
                holder = new BrandViewHolder(v7);
                break;
            case 7:
            case 10:
                View v8 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_consumer, parent, false);
                holder = new AmsConsumerViewHolder(v8, viewTypeMessageType);
                break;
            case 8:
            case 14:
                // Whether URL bubbles use the big-picture or small layout is read from
                // configuration each time a holder is created. Holders that already exist keep
                // their layout.
                View v9 = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.link_preview_use_big_picture) ? inflater.inflate(R.layout.lpmessaging_ui_chat_url_bubble_consumer, parent, false) : inflater.inflate(R.layout.lpmessaging_ui_chat_url_small_bubble_consumer, parent, false);
                holder = new com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerUrlViewHolder(v9, viewTypeMessageType, this.itemActionListener);
                break;
            case 9:
                View v10 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_consumer, parent, false);
                holder = new AmsConsumerFormSubmissionViewHolder(v10, viewTypeMessageType);
                break;
            case 11:
            case 12:
            case 13:
                View v11 = inflater.inflate(R.layout.lpmessaging_ui_chat_image_bubble_consumer, parent, false);
                holder = new AmsConsumerFileViewHolder(v11, viewTypeMessageType);
                break;
            case 15:
                View v12 = inflater.inflate(R.layout.lpmessaging_ui_chat_voice_bubble_consumer, parent, false);
                // The voice holder is always given CONSUMER_VOICE, not the looked-up type, along
                // with the conversation key.
                holder = new AmsConsumerVoiceViewHolder(v12, MessagingChatMessage.MessageType.CONSUMER_VOICE, this.conversationId);
                break;
            case 16:
                View v13 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_agent, parent, false);
                holder = new ViewHolderBase(v13);
                break;
            case 17:
                View v14 = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.link_preview_use_big_picture) ? inflater.inflate(R.layout.lpmessaging_ui_chat_url_bubble_agent, parent, false) : inflater.inflate(R.layout.lpmessaging_ui_chat_url_small_bubble_agent, parent, false);
                holder = new AmsAgentUrlViewHolder(v14, this.itemActionListener);
                break;
            case 18:
            case 19:
                View v15 = inflater.inflate(R.layout.lpmessaging_ui_chat_image_bubble_agent, parent, false);
                holder = new ImageMessageViewHolder(v15, viewTypeMessageType);
                break;
            case 20:
                View v16 = inflater.inflate(R.layout.lpmessaging_ui_chat_form_invitation_bubble_agent, parent, false);
                holder = new SecureFormViewHolder(v16, this.conversationId);
                break;
            case 21:
                View v17 = inflater.inflate(R.layout.lpmessaging_ui_chat_structured_content_agent, parent, false);
                holder = new StructuredContentViewHolder(v17, this.conversationId);
                break;
            case 22:
                View v18 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_agent_is_typing, parent, false);
                holder = new AgentTypingViewHolder(v18);
                break;
            case 23:
                View v19 = inflater.inflate(R.layout.lpmessaging_ui_chat_structured_content_agent, parent, false);
                holder = new StructuredContentViewHolder(v19, this.conversationId);
                break;
            case 24:
                View v20 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_agent, parent, false);
                holder = new AgentTextViewHolder(v20);
                break;
            case 25:
                View v21 = inflater.inflate(R.layout.lpmessaging_ui_chat_bubble_cobrowse, parent, false);
                holder = new CobrowseViewHolder(v21);
                break;
        }
        return holder;
    }

    @Override
    public void onNewMessagesLoaded(int positionStart, int itemCount, int unreadMessageInPosition) {
        int lastUIPos = getLastVisibleItemPosition();
        EvdeDex.logDebugFallback("MessagesAsListAdapter", new StringBuilder().append("onNewMessagesLoaded, start: ").append(positionStart).append(" lastUIItemPosition: ").append(lastUIPos).append(" count: ").append(itemCount).append(" unread messages: ").append(unreadMessageInPosition).toString());
        notifyItemRangeInserted(positionStart, itemCount);
        this.rv.invalidateItemDecorations();
        EvdeDex.logDebugFallback("MessagesAsListAdapter", "onNewMessagesLoaded: updatedLastUIItemPosition: " + lastUIPos);
        if (lastUIPos != -1) {
            // Example: last visible 29, insert at 30 with three rows and no unread rows gives
            // scrollToPosition(32). An insert at 35 is not adjacent and leaves the position alone.
            if (lastUIPos == positionStart || lastUIPos + 1 == positionStart) {
                if (unreadMessageInPosition > 0) {
                    // Skipped when bottom scrolling was chosen or a saved position is being
                    // restored, so an unread insert does not override that choice.
                    if (!this.scrollToBottom && !this.restoringPosition) {
                        ((LinearLayoutManager) this.rv.getLayoutManager()).scrollToPositionWithOffset(positionStart, 0);
                    }
                } else {
                    EvdeDex.logDebugFallback("MessagesAsListAdapter", "onNewMessagesLoaded: scrollToPosition position + itemCount -1 = " + ((positionStart + itemCount) - 1));
                    this.rv.scrollToPosition((positionStart + itemCount) - 1);
                }
            }
        } else if (this.scrollPending) {
            this.rv.scrollToPosition(this.messageModel.getCount() - 1);
            this.scrollPending = false;
        }
        // The restore guard lasts for only one batch of inserts, whatever path was taken above.
        this.restoringPosition = false;
        // Every inserted CONTROLLER_SYSTEM row is announced with the new-system-message prefix.
        // The null checks skip missing rows or messages.
        for (int i = positionStart; i < positionStart + itemCount; i++) {
            if ((this.messageModel.getItem(i) != null) && this.messageModel.getItem(i).message != null && this.messageModel.getItem(i).message.messageType == MessagingChatMessage.MessageType.CONTROLLER_SYSTEM) {
                announceMessage(this.rv.getResources().getString(R.string.lp_accessibility_new_system_message), this.messageModel.getItem(i));
            }
        }
    }

    @Override
    public void onNewAgentMessage(int position, FullMessageRow messageRow) {
        int lastUIPos = getLastVisibleItemPosition();
        notifyItemInserted(position);
        this.rv.invalidateItemDecorations();
        EvdeDex.logDebugFallback("MessagesAsListAdapter", new StringBuilder().append("new Agent Message at position: ").append(position).append(" lastUIItemPosition = ").append(lastUIPos).append(" getItemCount() = ").append(getItemCount()).toString());
        if (lastUIPos + 1 == position) {
            IndexedLog.logIndexed("onNewAgentMessageReceived: scrollToPosition: ", position, "MessagesAsListAdapter");
            if (this.scrollToUnreadPending) {
                scrollToUnread();
                this.scrollToUnreadPending = false;
            } else if (!this.pushNotificationClicked) {
                this.rv.scrollToPosition(position);
            }
            // The push flag is cleared whenever the insert was adjacent, so only the first such
            // message is held back.
            this.pushNotificationClicked = false;
        }
        // The message is announced and the device vibrates for 400 ms whether or not the list
        // scrolled.
        announceMessage(this.rv.getResources().getString(R.string.lp_accessibility_new_agent_message), messageRow);
        if (this.vibrateEnabled) {
            // The string "vibrator" is the value of Context.VIBRATOR_SERVICE.
            Vibrator vib = (Vibrator) this.rv.getContext().getSystemService("vibrator");
            vib.vibrate(400L);
        }
    }

    @Override
    public void onMessageUpdated(int position, Bundle payload) {
        EvdeDex.logDebugFallback("MessagesAsListAdapter", "onMessageUpdated position: " + position + " changes = " + payload);
        if (payload != null && !payload.isEmpty()) {
            notifyItemChanged(position, payload);
        } else {
            notifyItemChanged(position);
        }
        this.rv.invalidateItemDecorations();
    }

    @Override
    public void onHistoryLoaded(int position, int itemCount, boolean isOnReload) {
        EvdeDex.logDebugFallback("MessagesAsListAdapter", new StringBuilder().append("onHistoryLoaded, position: ").append(position).append(" numItems: ").append(itemCount).append(" firstLoad  = ").append(isOnReload).toString());
        notifyItemRangeInserted(position, itemCount);
        this.rv.invalidateItemDecorations();
        if (isOnReload) {
            // On this path tunnelContext must be a ConversationFragment, or the cast throws.
            ConversationFragment conversationFragment = (ConversationFragment) this.tunnelContext;
            if (conversationFragment.recyclerViewState != null) {
                LogUtils.logError("ConversationFragment", "tag", "onHistoryLoaded: restoring previous recyclerview state",
                        "message", "ConversationFragment", "onHistoryLoaded: restoring previous recyclerview state",
                        null);
                if (conversationFragment.messageList.getLayoutManager() != null) {
                    conversationFragment.messageList.getLayoutManager().onRestoreInstanceState(conversationFragment.recyclerViewState);
                }
            }
            applyInitialScroll();
        }
    }

    @Override
    public void onItemRemoved(int position) {
        EvdeDex.logDebugFallback("MessagesAsListAdapter", "onItemRemoved position: " + position);
        notifyItemRemoved(position);
        this.rv.invalidateItemDecorations();
    }

    /**
     * Delegates to the loader, which owns the row data.
     */
    public long getDayTimestamp(int position) {
        return this.messageModel.getDayTimestamp(position);
    }

    /**
     * Chooses the first scroll from configuration, but only when no account is found for
     * conversationId. A push-click open uses the push setting, later openings use the foreground
     * setting, and the first opening uses the show-conversation setting. scrollPending is set in
     * every case.
     */
    public final void applyInitialScroll() {
        if (!AppHolder.getInstance().controller.accountsController.hasAccount(this.conversationId)) {
            if (this.pushNotificationClicked) {
                String scrollWhenPushConfig = com.evdedex.infra.configuration.Configuration.getString(R.string.lp_scroll_when_push_notification).toLowerCase();
                // Values are matched after lowercasing: firstunreadmessage, bottom and
                // lastposition. Anything else logs an error and falls back to bottom scrolling.
                switch (scrollWhenPushConfig) {
                    case "firstunreadmessage":
                        this.scrollToBottom = false;
                        // The scroll happens only when the loader already knows an unread index.
                        // The pending flag is set either way, so the next adjacent agent message
                        // also runs scrollToUnread.
                        if (this.messageModel.unreadIndex != -1) {
                            scrollToUnread();
                        }
                        this.scrollToUnreadPending = true;
                        break;
                    case "bottom":
                        this.scrollToBottom = true;
                        break;
                    case "lastposition": {
                        this.scrollToBottom = false;
                        PreferencesManager prefsManager = PreferencesManager.getInstance();
                        // The saved first-visible position is stored under a key built with
                        // conversationId, and -1 means nothing was saved.
                        int lastPosition = PreferencesManager.preferences.getInt(prefsManager.buildKey("last_scrolled_first_visible_item_position", this.conversationId), -1);
                        if (lastPosition >= 0) {
                            // Marks the restore so that the next batch of unread inserts does not
                            // pull the list away from the restored row.
                            this.restoringPosition = true;
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.rv.getLayoutManager();
                            linearLayoutManager.scrollToPositionWithOffset(lastPosition, 0);
                            break;
                        }
                        this.restoringPosition = false;
                        break;
                    }
                    default:
                        EvdeDex.error("MessagesAsListAdapter", ErrorCode.ERR_000000F7, "Invalid scroll configuration for string: lp_scroll_when_push_notification." + scrollWhenPushConfig);
                        this.scrollToBottom = true;
                        break;
                }
            } else if (!this.isFirstScroll) {
                String scrollWhenForegroundConfig = com.evdedex.infra.configuration.Configuration.getString(R.string.lp_scroll_when_foreground).toLowerCase();
                // For the foreground setting an unknown value does not force bottom scrolling,
                // unlike the other two settings.
                switch (scrollWhenForegroundConfig) {
                    case "firstunreadmessage":
                        this.scrollToBottom = false;
                        if (this.messageModel.unreadIndex != -1) {
                            // With no known unread index this case falls back to the last row at
                            // once.
                            scrollToUnread();
                            break;
                        }
                        scrollToLastItem();
                        break;
                    case "bottom":
                        scrollToLastItem();
                        break;
                    case "lastposition":
                        this.scrollToBottom = false;
                        break;
                    default:
                        EvdeDex.error("MessagesAsListAdapter", ErrorCode.ERR_000000F5, "Invalid scroll configuration for string: lp_scroll_when_foreground." + scrollWhenForegroundConfig);
                        this.scrollToBottom = false;
                        break;
                }
            } else {
                PreferencesManager prefsManager2 = PreferencesManager.getInstance();
                // The saved position is read before the switch, so the lastposition case below can
                // use it.
                int lastPosition2 = PreferencesManager.preferences.getInt(prefsManager2.buildKey("last_scrolled_first_visible_item_position", this.conversationId), -1);
                String conversationConfig = com.evdedex.infra.configuration.Configuration.getString(R.string.lp_scroll_show_conversation).toLowerCase();
                switch (conversationConfig) {
                    case "firstunreadmessage":
                        this.scrollToBottom = false;
                        if (this.messageModel.unreadIndex != -1) {
                            scrollToUnread();
                        }
                        this.scrollToUnreadPending = true;
                        break;
                    case "bottom":
                        this.scrollToBottom = true;
                        break;
                    case "lastposition":
                        this.scrollToBottom = false;
                        // Here a valid saved position is restored without setting
                        // restoringPosition, unlike the push branch.
                        if (lastPosition2 >= 0) {
                            LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) this.rv.getLayoutManager();
                            linearLayoutManager2.scrollToPositionWithOffset(lastPosition2, 0);
                        }
                        break;
                    default:
                        this.scrollToBottom = true;
                        EvdeDex.error("MessagesAsListAdapter", ErrorCode.ERR_000000F6, "Invalid scroll configuration for string: lp_scroll_show_conversation." + conversationConfig);
                        break;
                }
                // The saved position is overwritten with -1 after this branch has read it, so a
                // later first-opening pass finds nothing to restore.
                PreferencesManager.getInstance().putInt("last_scrolled_first_visible_item_position", this.conversationId, -1);
            }
            this.isFirstScroll = false;
        }
        this.scrollPending = true;
    }

    /**
     * On an empty list this asks for position -1.
     */
    public final void scrollToLastItem() {
        this.rv.scrollToPosition(this.messageModel.getCount() - 1);
    }

    /**
     * Does nothing on an empty list. An unread index outside [0, count) falls back to the last
     * row; for example, a count of 50 with unread 60 scrolls to 49. Otherwise the unread row is
     * aligned to the top, the jump control switches via onRetry and the loader is told unread is
     * at the bottom.
     */
    public final void scrollToUnread() {
        int position = this.messageModel.unreadIndex;
        if (this.messageModel.getCount() <= 0) {
            return;
        }
        if (position <= -1 || position >= this.messageModel.getCount()) {
            scrollToLastItem();
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.rv.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
        this.jumpToBottomButton.onRetry();
        this.messageModel.unreadAtBottom = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // PREVIEW_ERROR is the load status shown when a file has neither a local path nor a
        // preview.
        FilesTable.LoadStatus imageLoadStatus = FilesTable.LoadStatus.PREVIEW_ERROR;
        FullMessageRow messageRow = this.messageModel.getItem(position);
        MessagingChatMessage message = messageRow.message;
        String text = message.text;
        // -1 means no report. Types that do not set a real timestamp, such as voice, structured
        // content, typing and cobrowse rows, are never passed to onItemBound.
        long boundTimestamp = -1L;
        switch (message.messageType.ordinal()) {
            case 0:
                ConversationSeparatorViewHolder systemResolvedHolder = (ConversationSeparatorViewHolder) holder;
                systemResolvedHolder.p(text);
                systemResolvedHolder.m(systemResolvedHolder.a.getText().toString());
                // With both hide flags the row is collapsed to zero width and height and its views
                // are hidden. With one flag, only the matching text or separator line is hidden.
                if (this.hideResolvedMessage && this.hideResolvedSeparator) {
                    ViewGroup.LayoutParams params = systemResolvedHolder.itemView.getLayoutParams();
                    systemResolvedHolder.itemView.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                    systemResolvedHolder.itemView.setLayoutParams(params);
                    systemResolvedHolder.a.setVisibility(View.GONE);
                    systemResolvedHolder.separatorLine.setVisibility(View.GONE);
                    break;
                } else {
                    if (this.hideResolvedMessage) {
                        systemResolvedHolder.a.setVisibility(View.GONE);
                    }
                    if (this.hideResolvedSeparator) {
                        systemResolvedHolder.separatorLine.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            case 1:
                EvdeDex.logDebugFallback("MessagesAsListAdapter", "onBindViewHolder position: " + position + " systemDialogResolved");
                DialogSeparatorViewHolder dialogResolvedHolder = (DialogSeparatorViewHolder) holder;
                // Only the height is zeroed and the separator hidden. The text is still set and
                // the view stays visible.
                if (this.hideResolvedSeparator) {
                    ViewGroup.LayoutParams dialogParams = dialogResolvedHolder.itemView.getLayoutParams();
                    dialogParams.height = 0;
                    dialogResolvedHolder.itemView.setLayoutParams(dialogParams);
                    dialogResolvedHolder.separatorLine.setVisibility(View.GONE);
                }
                dialogResolvedHolder.p(text);
                break;
            case 2:
                SystemBubbleViewHolder systemHolder = (SystemBubbleViewHolder) holder;
                systemHolder.p(text);
                systemHolder.m(systemHolder.a.getText().toString());
                break;
            case 3:
                ((LoadMoreViewHolder) holder).p(text);
                break;
            case 4:
                UnreadIndicatorViewHolder unreadIndicatorViewHolder = (UnreadIndicatorViewHolder) holder;
                unreadIndicatorViewHolder.p(text);
                unreadIndicatorViewHolder.updateContentDescription();
                break;
            case 5:
                AmsConsumerTextViewHolder amsConsumerTextViewHolder = (AmsConsumerTextViewHolder) holder;
                amsConsumerTextViewHolder.p(text);
                amsConsumerTextViewHolder.m(amsConsumerTextViewHolder.a.getText().toString());
                break;
            case 6:
                BrandViewHolder brandHolder = (BrandViewHolder) holder;
                // Makes links in brand text clickable before the text is set.
                brandHolder.a.setLinksClickable(true);
                brandHolder.a.setMovementMethod(LinkMovementMethod.getInstance());
                brandHolder.p(text);
                brandHolder.j(brandHolder.a);
                boundTimestamp = message.timestamp;
                brandHolder.setTimestamp(boundTimestamp);
                brandHolder.updateContentDescription();
                break;
            case 7:
            case 10:
                AmsConsumerViewHolder amsConsumerViewHolder = (AmsConsumerViewHolder) holder;
                boundTimestamp = message.timestamp;
                bindConsumerBubble(message, text, amsConsumerViewHolder);
                break;
            case 8:
            case 14:
                com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerUrlViewHolder amsConsumerUrlViewHolder = (com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerUrlViewHolder) holder;
                boundTimestamp = message.timestamp;
                bindConsumerBubble(message, text, amsConsumerUrlViewHolder);
                break;
            case 9:
                AmsConsumerFormSubmissionViewHolder amsConsumerFormSubmissionViewHolder = (AmsConsumerFormSubmissionViewHolder) holder;
                boundTimestamp = message.timestamp;
                bindConsumerBubble(message, text, amsConsumerFormSubmissionViewHolder);
                break;
            case 11:
            case 12:
            case 13: {
                AmsConsumerFileViewHolder amcf = (AmsConsumerFileViewHolder) holder;
                bindConsumerBubble(message, text, amcf);
                boundTimestamp = message.timestamp;
                FileRecord fileRecord = messageRow.attachment;
                // A local path shows the full image and full state. A preview Uri or an existing
                // thumbnail shows preview state, with a null Uri when only the thumbnail exists.
                // With neither, the broken-image icon is shown with PREVIEW_ERROR.
                if (fileRecord != null) {
                    String uri = fileRecord.preview;
                    String uri2 = fileRecord.localUrl;
                    FilesTable.LoadStatus status2 = fileRecord.loadStatus;
                    // hasThumbnail is read below, after this call has run for the file's type.
                    amcf.setThumbnailForType(fileRecord.fileType);
                    if (!TextUtils.isEmpty(uri2)) {
                        amcf.setMessageImageFromUri(Uri.parse(uri2));
                        amcf.fileState.showFullState(status2);
                    } else if (!TextUtils.isEmpty(uri) || amcf.hasThumbnail) {
                        amcf.setMessageImageFromUri(!TextUtils.isEmpty(uri) ? Uri.parse(uri) : null);
                        amcf.fileState.showPreviewState(status2);
                    } else if (TextUtils.isEmpty(uri)) {
                        amcf.fileState.showPreviewState(imageLoadStatus);
                        amcf.messageImage.setImageResource(R.drawable.lp_messaging_ui_icon_image_broken);
                    }
                    amcf.fileState.fileRowId = fileRecord.fileRowId;
                }
                // New listeners are built on every bind and capture this bind's message. Each is
                // set on the image and the content layout only when that view exists.
                MessageLongClickListener consumerLongClickListener = new MessageLongClickListener(this, amcf);
                if (amcf.messageImage != null) {
                    amcf.messageImage.setOnLongClickListener(consumerLongClickListener);
                }
                if (amcf.contentLayout != null) {
                    amcf.contentLayout.setOnLongClickListener(consumerLongClickListener);
                }
                View.OnClickListener consumerClickListener = view -> onConsumerImageClick(this, amcf, message, view);
                if (amcf.messageImage != null) {
                    amcf.messageImage.setOnClickListener(consumerClickListener);
                }
                if (amcf.contentLayout != null) {
                    amcf.contentLayout.setOnClickListener(consumerClickListener);
                }
                break;
            }
            case 15: {
                // Voice rows keep boundTimestamp at -1 and never reach onItemBound.
                AmsConsumerVoiceViewHolder amcv = (AmsConsumerVoiceViewHolder) holder;
                bindConsumerBubble(message, text, amcv);
                FileRecord fileRecord2 = messageRow.attachment;
                if (fileRecord2 != null) {
                    String uri3 = fileRecord2.localUrl;
                    FilesTable.LoadStatus status3 = fileRecord2.loadStatus;
                    amcv.statusImage.setVisibility(View.INVISIBLE);
                    FileRecord attachment = messageRow.attachment;
                    amcv.voiceUrl = attachment.swiftPath;
                    MessagingChatMessage voiceMessage = messageRow.message;
                    amcv.fileLength = voiceMessage.rowId;
                    amcv.fileRowId = attachment.fileRowId;
                    amcv.dialogId = voiceMessage.dialogId;
                    // When the file is already local, the row gets a play button, loads the
                    // duration asynchronously and plays on click. Otherwise a download listener is
                    // set up from the stored holder fields and preview state is shown.
                    if (!TextUtils.isEmpty(uri3)) {
                        EvdeDex.logDebugFallback("AmsConsumerVoiceViewHolder", amcv.playPauseButton.hashCode() + " fullImagePath available loadStatus = " + status3);
                        Context context = amcv.itemView.getContext();
                        amcv.playPauseButton.setImageDrawable(context.getDrawable(R.drawable.lp_messaging_ui_ic_voice_play));
                        AudioPlayer.loadDuration(uri3, new DurationCallback(amcv));
                        amcv.playPauseButton.setOnClickListener(v -> AmsConsumerVoiceViewHolder.onPlayPauseClick(amcv, uri3, v));
                        amcv.voiceState.showFullState(status3);
                    } else {
                        EvdeDex.logDebugFallback("AmsConsumerVoiceViewHolder", amcv.playPauseButton.hashCode() + " previewUri available loadStatus = " + status3);
                        amcv.setDownloadClickListener(amcv.voiceUrl, amcv.fileLength, amcv.fileRowId, amcv.dialogId);
                        amcv.voiceState.showPreviewState(status3);
                    }
                    // If the shared player's current track is this file, the row is rebound in its
                    // playing state. The progress animation is rebuilt from the player's current
                    // position.
                    AudioPlayer audioPlayer = AppHolder.getInstance().controller.sessionHandler;
                    AudioPlayer.MediaTrack trackedPlayer = audioPlayer.currentPlayer;
                    if (trackedPlayer != null && trackedPlayer.isPlayingFile(uri3)) {
                        int location = audioPlayer.getCurrentPosition();
                        MediaPlayer mediaPlayer = audioPlayer.currentPlayer;
                        int duration;
                        // The duration comes only from a player that is currently playing, and is
                        // -1 otherwise.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            duration = audioPlayer.currentPlayer.getDuration();
                        } else {
                            duration = -1;
                        }
                        EvdeDex.logDebugFallback("AmsConsumerVoiceViewHolder", "setCurrentPlaying: binding currently playing file. FilePath = " + uri3 + ", Location = " + location + ", Duration = " + duration);
                        // The animator runs linearly from the current position to the duration
                        // over the remaining milliseconds. For example, position 3000 and duration
                        // 10000 animate for 7000 ms with the progress bar max set to 10000.
                        amcv.setPlayingState(true);
                        amcv.audioPlayer.audioFocusHelper.addListener(amcv);
                        EvdeDex.logDebugFallback("AmsConsumerVoiceViewHolder", "setCurrentPlaying: current location: " + amcv.audioPlayer.getCurrentPosition());
                        (amcv.progressAnimator = ValueAnimator.ofInt(location, duration)).setDuration(duration - location);
                        amcv.progressAnimator.setInterpolator(new LinearInterpolator());
                        amcv.progressBar.setMax(duration);
                        amcv.progressAnimator.addUpdateListener(new ProgressAnimatorListener(amcv));
                        amcv.progressAnimator.start();
                        // A stop listener is registered under this file's path, so the holder
                        // hears when playback ends.
                        amcv.audioPlayer.playbackCallbacks.put(uri3, new PlaybackStopListener(amcv));
                    }
                }
                boundTimestamp = -1L;
                break;
            }
            case 16:
                ViewHolderBase viewHolderBase = (ViewHolderBase) holder;
                boundTimestamp = message.timestamp;
                // The agent bubble cases set the profile image and nickname first, then share
                // bindCommonBubble for text, timestamp and callback.
                viewHolderBase.setProfileImage(messageRow.profileImage);
                viewHolderBase.nickname = messageRow.nickname;
                bindCommonBubble(message, text, viewHolderBase);
                break;
            case 17:
                ViewHolderBase amsAgentUrlViewHolder = (AmsAgentUrlViewHolder) holder;
                boundTimestamp = message.timestamp;
                amsAgentUrlViewHolder.setProfileImage(messageRow.profileImage);
                amsAgentUrlViewHolder.nickname = messageRow.nickname;
                bindCommonBubble(message, text, amsAgentUrlViewHolder);
                break;
            case 18:
            case 19: {
                ImageMessageViewHolder messageVH = (ImageMessageViewHolder) holder;
                boundTimestamp = message.timestamp;
                messageVH.setProfileImage(messageRow.profileImage);
                messageVH.nickname = messageRow.nickname;
                bindCommonBubble(message, text, messageVH);
                FileRecord fileRecord3 = messageRow.attachment;
                if (fileRecord3 != null) {
                    String previewUri = fileRecord3.preview;
                    String fullImagePath = fileRecord3.localUrl;
                    FilesTable.LoadStatus loadStatus = fileRecord3.loadStatus;
                    // Document types use a placeholder chosen by the FileSharingType ordinal: 0 to
                    // 3 select the pdf, docx, pptx and xlsx thumbnails, and any other ordinal
                    // selects the broken-image icon.
                    FileSharingType fileSharingType = FileSharingType.fromExtension(fileRecord3.fileType.toLowerCase());
                    if (FileSharingUtils.isDocumentType(fileSharingType)) {
                        messageVH.usePlaceholder = true;
                        switch (fileSharingType.ordinal()) {
                            case 0:
                                messageVH.placeholderResId = R.drawable.lp_pdf_thumbnail;
                                break;
                            case 1:
                                messageVH.placeholderResId = R.drawable.lp_docx_thumbnail;
                                break;
                            case 2:
                                messageVH.placeholderResId = R.drawable.lp_pptx_thumbnail;
                                break;
                            case 3:
                                messageVH.placeholderResId = R.drawable.lp_xlsx_thumbnail;
                                break;
                            default:
                                messageVH.placeholderResId = R.drawable.lp_messaging_ui_icon_image_broken;
                                break;
                        }
                    } else {
                        messageVH.usePlaceholder = false;
                    }
                    // With a local file, placeholder types still load the preview, while other
                    // types load the full path. The downloader then shows the full state.
                    if (!TextUtils.isEmpty(fullImagePath)) {
                        if (messageVH.usePlaceholder) {
                            messageVH.loadLocalImage(Uri.parse(previewUri));
                        } else {
                            messageVH.loadRemoteImage(Uri.parse(fullImagePath));
                        }
                        messageVH.imageDownloader.showFullState(loadStatus);
                    } else if (!TextUtils.isEmpty(previewUri)) {
                        messageVH.loadLocalImage(Uri.parse(previewUri));
                        messageVH.imageDownloader.showPreviewState(loadStatus);
                    } else if (TextUtils.isEmpty(previewUri)) {
                        messageVH.imageDownloader.showPreviewState(imageLoadStatus);
                        messageVH.messageImage.setImageResource(R.drawable.lp_messaging_ui_icon_image_broken);
                    }
                    messageVH.imageDownloader.fileRowId = fileRecord3.fileRowId;
                }
                // Agent image bubbles attach long-click and click handling to the message image
                // only.
                MessageLongClickListener agentLongClickListener = new MessageLongClickListener(this, messageVH);
                if (messageVH.messageImage != null) {
                    messageVH.messageImage.setOnLongClickListener(agentLongClickListener);
                }
                View.OnClickListener agentClickListener = view -> onAgentFileClick(this, messageVH, message, view);
                if (messageVH.messageImage != null) {
                    messageVH.messageImage.setOnClickListener(agentClickListener);
                }
                break;
            }
            case 20: {
                SecureFormViewHolder secureFormViewHolder = (SecureFormViewHolder) holder;
                boundTimestamp = message.timestamp;
                secureFormViewHolder.setProfileImage(messageRow.profileImage);
                secureFormViewHolder.nickname = messageRow.nickname;
                MessagingChatMessage.MessageState messageState = message.messageState;
                secureFormViewHolder.messageState = messageState;
                // States other than READ and RECEIVED are passed to the holder by ordinal. READ or
                // RECEIVED rows refresh the form instead.
                if (messageState != MessagingChatMessage.MessageState.READ && messageState != MessagingChatMessage.MessageState.RECEIVED) {
                    secureFormViewHolder.applyMessageState(messageState.ordinal());
                } else {
                    secureFormViewHolder.refreshForm();
                }
                bindCommonBubble(message, text, secureFormViewHolder);
                break;
            }
            case 21: {
                StructuredContentViewHolder structuredContentViewHolder = (StructuredContentViewHolder) holder;
                MessagingChatMessage structuredMessage = messageRow.message;
                // A serverSequence of -5 sets the handler's isWelcomeMessage flag and replaces the
                // profile image with the brand logo.
                boolean isWelcomeMessage = -5 == message.serverSequence;
                structuredContentViewHolder.bind(messageRow, new StructuredContentActionHandler(this, structuredMessage, false, isWelcomeMessage), null);
                if (-5 == message.serverSequence) {
                    structuredContentViewHolder.avatar.setImageResource(R.drawable.lp_messaging_ui_brand_logo);
                } else {
                    structuredContentViewHolder.setProfileImage(messageRow.profileImage);
                }
                structuredContentViewHolder.nickname = messageRow.nickname;
                // Null text keeps the content set by bind() while the timestamp, description and
                // callback are refreshed.
                bindCommonBubble(message, null, structuredContentViewHolder);
                boundTimestamp = -1L;
                break;
            }
            case 22:
                AgentTypingViewHolder agentTypingViewHolder = (AgentTypingViewHolder) holder;
                // The error image is hidden and the typing drawable, which must be an
                // AnimationDrawable, is restarted on every bind.
                agentTypingViewHolder.errorImage.setVisibility(View.GONE);
                agentTypingViewHolder.typingIndicator.setVisibility(View.VISIBLE);
                ((AnimationDrawable) agentTypingViewHolder.typingIndicator.getDrawable()).start();
                agentTypingViewHolder.setProfileImage(messageRow.profileImage);
                agentTypingViewHolder.m(agentTypingViewHolder.itemView.getContext().getString(R.string.lp_accessibility_agent_is_typing));
                boundTimestamp = -1L;
                break;
            case 23: {
                StructuredContentViewHolder quickRepliesViewHolder = (StructuredContentViewHolder) holder;
                MessagingChatMessage quickRepliesMessage = messageRow.message;
                // The flag is true only when this row is not first, the row above has
                // serverSequence -4, and this row is AGENT_QUICK_REPLIES. The position comes from
                // the holder, not the position argument.
                boolean showQuickRepliesInto = holder.getAdapterPosition() != 0 && this.messageModel.getItem(holder.getAdapterPosition() - 1).message.serverSequence == -4 && quickRepliesMessage.messageType == MessagingChatMessage.MessageType.AGENT_QUICK_REPLIES;
                boolean isWelcomeQuickReplies = -5 == message.serverSequence;
                quickRepliesViewHolder.bind(messageRow, new StructuredContentActionHandler(this, quickRepliesMessage, showQuickRepliesInto, isWelcomeQuickReplies), new ChatAdapterCallback(this));
                quickRepliesViewHolder.setTimestamp(message.timestamp);
                quickRepliesViewHolder.setProfileImage(messageRow.profileImage);
                boundTimestamp = -1L;
                break;
            }
            case 24:
                ViewHolderBase agentTextViewHolder = (AgentTextViewHolder) holder;
                boundTimestamp = message.timestamp;
                agentTextViewHolder.setProfileImage(messageRow.profileImage);
                agentTextViewHolder.nickname = messageRow.nickname;
                bindCommonBubble(message, text, agentTextViewHolder);
                break;
            case 25: {
                EvdeDex.logDebugFallback("MessagesAsListAdapter", "onBindViewHolder position: " + position + " cobrowse");
                CobrowseViewHolder chatBubbleCobrowseVH = (CobrowseViewHolder) holder;
                chatBubbleCobrowseVH.setTimestamp(message.timestamp);
                chatBubbleCobrowseVH.setProfileImage(messageRow.profileImage);
                // The cobrowse dialog is looked up by the message text within this conversation.
                // If none is found, the invitation is shown without any of the setup below.
                CobrowseDialog dialog = CobrowseManager.instance.getDialog(this.conversationId, messageRow.message.text);
                if (dialog != null) {
                    StringBuilder append = new StringBuilder().append("cobrowsetable dialogId ").append(dialog.dialogId).append("   isPresentable: ").append(dialog.isPresentable()).append("    isClosed: ");
                    EvdeDex.logDebugFallback("MessagesAsListAdapter", append.append("CLOSED".equals(dialog.sessionState)).append("    isJoinable: ").append(dialog.isJoinable()).append("   isInvite: ").append(dialog.isInvite()).append("     sessionState: ").append(dialog.sessionState).append("    notificationKey: ").append(dialog.notificationKey).append("   metadataPresent: ").append(true).toString());
                    String dialogConversationId = this.conversationId;
                    CardView acceptCard = chatBubbleCobrowseVH.acceptCard;
                    Context context = chatBubbleCobrowseVH.itemView.getContext();
                    acceptCard.setCardBackgroundColor(context.getColor(R.color.lp_voice_video_accept_button_background_color));
                    chatBubbleCobrowseVH.declineCard.setCardBackgroundColor(chatBubbleCobrowseVH.itemView.getContext().getColor(R.color.lp_voice_video_decline_button_background_color));
                    chatBubbleCobrowseVH.invitationCard.setCardBackgroundColor(chatBubbleCobrowseVH.itemView.getContext().getColor(R.color.lp_voice_video_invitation_bubble_background_color));
                    chatBubbleCobrowseVH.headingText.setTextColor(chatBubbleCobrowseVH.itemView.getContext().getColor(R.color.lp_voice_video_text_color));
                    // An invite gets accept and decline images and a video or voice invitation
                    // heading. A joinable session gets the active-call heading and a join image,
                    // and the decline image depends on an integer resource being 0.
                    if (dialog.isInvite()) {
                        chatBubbleCobrowseVH.declineButton.setImageDrawable(chatBubbleCobrowseVH.itemView.getResources().getDrawable(R.drawable.lp_voice_video_decline_call_button_image));
                        chatBubbleCobrowseVH.acceptButton.setImageDrawable(chatBubbleCobrowseVH.itemView.getResources().getDrawable(R.drawable.lp_voice_video_accept_call_button_image));
                        Resources resources;
                        int headingRes;
                        if (dialog.isVideo()) {
                            resources = chatBubbleCobrowseVH.getContentView().getResources();
                            headingRes = R.string.video_cobrowseInvitationHeading;
                        } else {
                            resources = chatBubbleCobrowseVH.getContentView().getResources();
                            headingRes = R.string.voice_cobrowseInvitationHeading;
                        }
                        chatBubbleCobrowseVH.headingText.setText(resources.getString(headingRes));
                    } else if (dialog.isJoinable()) {
                        Resources resources;
                        int headingRes;
                        if (dialog.isVideo()) {
                            resources = chatBubbleCobrowseVH.getContentView().getResources();
                            headingRes = R.string.video_cobrowseActiveCallTooltip;
                        } else {
                            resources = chatBubbleCobrowseVH.getContentView().getResources();
                            headingRes = R.string.voice_cobrowseActiveCallTooltip;
                        }
                        chatBubbleCobrowseVH.headingText.setText(resources.getString(headingRes));
                        chatBubbleCobrowseVH.acceptButton.setImageDrawable(chatBubbleCobrowseVH.itemView.getResources().getDrawable(R.drawable.lp_voice_video_join_call_button_image));
                        if (chatBubbleCobrowseVH.itemView.getResources().getInteger(R.integer.lp_voice_video_end_call_button_type) == 0) {
                            chatBubbleCobrowseVH.declineButton.setImageDrawable(chatBubbleCobrowseVH.itemView.getResources().getDrawable(R.drawable.lp_voice_video_decline_call_button_image));
                        } else {
                            chatBubbleCobrowseVH.declineButton.setImageDrawable(chatBubbleCobrowseVH.itemView.getResources().getDrawable(R.drawable.lp_voice_video_end_call_button_image));
                        }
                    }
                    chatBubbleCobrowseVH.callTypeIcon.setImageDrawable(dialog.isVideo()
                            ? chatBubbleCobrowseVH.itemView.getResources().getDrawable(R.drawable.lp_video_call_image_icon)
                            : chatBubbleCobrowseVH.itemView.getResources().getDrawable(R.drawable.lp_voice_call_image_icon));
                    // Each tint is applied unless its boolean resource asks for the original
                    // image.
                    if (!chatBubbleCobrowseVH.itemView.getResources().getBoolean(R.bool.lp_voice_video_invite_icon_render_original_image)) {
                        chatBubbleCobrowseVH.callTypeIcon.setColorFilter(chatBubbleCobrowseVH.itemView.getContext().getColor(R.color.lp_voice_video_invite_icon_tint));
                    }
                    if (!chatBubbleCobrowseVH.itemView.getResources().getBoolean(R.bool.lp_voice_video_accept_button_render_original_image)) {
                        chatBubbleCobrowseVH.acceptButton.setColorFilter(chatBubbleCobrowseVH.itemView.getContext().getColor(R.color.lp_voice_video_accept_button_tint));
                    }
                    if (!chatBubbleCobrowseVH.itemView.getResources().getBoolean(R.bool.lp_voice_video_decline_button_render_original_image)) {
                        chatBubbleCobrowseVH.declineButton.setColorFilter(chatBubbleCobrowseVH.itemView.getContext().getColor(R.color.lp_voice_video_decline_button_tint));
                    }
                    // The click handlers capture this bind's dialog and conversation key.
                    chatBubbleCobrowseVH.acceptButton.setOnClickListener(v -> CobrowseViewHolder.onAcceptClick(chatBubbleCobrowseVH, dialog, v));
                    chatBubbleCobrowseVH.declineButton.setOnClickListener(v -> CobrowseViewHolder.onDeclineClick(dialogConversationId, dialog, v));
                    chatBubbleCobrowseVH.setInvitationVisible(dialog.isPresentable());
                    boundTimestamp = -1L;
                    break;
                }
                chatBubbleCobrowseVH.setInvitationVisible(true);
                boundTimestamp = -1L;
                break;
            }
            default:
                boundTimestamp = -1L;
                break;
        }
        // Rows with a real timestamp are reported with it cast to int, the same key the click
        // handlers use with toggleSelection.
        if (boundTimestamp != -1L) {
            MessageCallback listener = this.itemActionListener;
            if (listener != null) {
                listener.onItemBound((int) boundTimestamp, holder, messageRow.attachment);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        if (!payloads.isEmpty()) {
            Iterator<Object> it = payloads.iterator();
            while (it.hasNext()) {
                Object payload = it.next();
                MessagingChatMessage message = this.messageModel.getItem(position).message;
                baseViewHolder.applyPayload((Bundle) payload, message);
            }
        } else {
            // With no payloads the superclass routes to the full two-argument bind. afterBind() then runs
            // after both the partial and the full paths.
            super.onBindViewHolder(baseViewHolder, position, payloads);
        }
        baseViewHolder.afterBind();
    }

    public final void bindCommonBubble(MessagingChatMessage message, String text, ViewHolderBase holder) {
        // A null text leaves the holder's existing text in place. The timestamp, the updateContentDescription() call and
        // the callback are always refreshed.
        if (text != null) {
            holder.setMessageText(text, true);
        }
        holder.setTimestamp(message.timestamp);
        holder.updateContentDescription();
        // The callback is reassigned on every bind, so a recycled holder always points at the
        // current listener.
        holder.messageCallback = this.itemActionListener;
    }

    /**
     * Consumer bubbles always set the text, even when it is null, unlike bindCommonBubble. The
     * formatted timestamp is written to the view and kept in timestampText, and updateState
     * receives the message's state, type and the message itself.
     */
    public final void bindConsumerBubble(MessagingChatMessage message, String text, AmsConsumerViewHolder holder) {
        holder.setMessageText(text, true);
        String timestampText = holder.i(holder.b = message.timestamp);
        holder.timestampView.setText(timestampText);
        holder.timestampText = timestampText;
        holder.updateState(message.messageState, message.messageType, message);
        holder.updateContentDescription();
        holder.messageCallback = this.itemActionListener;
    }
}
