package app.messages.list;

import android.view.View;

import app.logging.EvdeDex;
import com.jalvador.android.youraccount.R;

import com.evdedex.messaging.model.FullMessageRow;

import java.util.ArrayList;
import java.util.Objects;

import app.chat.ui.ConversationFragment;
import messaging2.AppHolder;

/**
 * What run does depends on kind. Kind 0 strips trailing outbound and welcome items. Kinds 1 and 2
 * replace the last item with the welcome. Kind 3 hides the empty state. Any other kind shows the
 * empty state.
 */
public final class WelcomeStateTask implements Runnable {
    public final int kind;
    public final MessagesAsListLoader loader;

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        switch (this.kind) {
            case 0:
                MessagesAsListLoader messagesAsListLoader = this.loader;
                if (messagesAsListLoader.isItemVisible(messagesAsListLoader.messages.size() - 1)) {
                    messagesAsListLoader.removeUnreadMessages();
                }
                if (!messagesAsListLoader.messages.isEmpty()) {
                    ArrayList<FullMessageRow> arrayList = messagesAsListLoader.messages;
                    // -5 marks an outbound campaign message
                    z = arrayList.get(arrayList.size() - 1).message.serverSequence == -5;
                } else {
                    EvdeDex.debug("MessagesAsListLoader", "lastMessageOutboundCampaignMessage: false", null);
                    z = false;
                }
                // Removal order matters: the outbound campaign row, then the welcome quick
                // replies, then the welcome row. Each check looks at whatever is last now, so one
                // removal can expose the next. The size passed to onItemRemoved is taken after
                // removal, which is the removed row's index.
                if (z) {
                    EvdeDex.debug("MessagesAsListLoader", "removeFirstOutboundMessage: Removing outbound welcome message", null);
                    messagesAsListLoader.removeItemAt(messagesAsListLoader.messages.size() - 1, "removeFirstOutboundMessage");
                    MessagesAsListLoader.ListCallbacks listCallbacks = messagesAsListLoader.listCallbacks;
                    int size = messagesAsListLoader.messages.size();
                    ((MessagesAsListAdapter) listCallbacks).onItemRemoved(size);
                }
                if (messagesAsListLoader.isPreviousQuickReplies()) {
                    EvdeDex.debug("MessagesAsListLoader", "removeWelcomeMessage: Removing welcome message quick replies", null);
                    messagesAsListLoader.removeItemAt(messagesAsListLoader.messages.size() - 1, "removeWelcomeMessage");
                    MessagesAsListLoader.ListCallbacks listCallbacks2 = messagesAsListLoader.listCallbacks;
                    int size2 = messagesAsListLoader.messages.size();
                    ((MessagesAsListAdapter) listCallbacks2).onItemRemoved(size2);
                }
                if (messagesAsListLoader.isLastItemWelcome()) {
                    EvdeDex.debug("MessagesAsListLoader", "removeWelcomeMessage: Removing welcome message", null);
                    messagesAsListLoader.removeItemAt(messagesAsListLoader.messages.size() - 1, "removeWelcomeMessage");
                    MessagesAsListLoader.ListCallbacks listCallbacks3 = messagesAsListLoader.listCallbacks;
                    int size3 = messagesAsListLoader.messages.size();
                    ((MessagesAsListAdapter) listCallbacks3).onItemRemoved(size3);
                }
                if (AppHolder.getInstance().controller.accountsController.shouldClearMessages(messagesAsListLoader.conversationId)) {
                    // The clear is posted, not run inline, so it runs after this task on the
                    // view's queue.
                    messagesAsListLoader.recyclerView.post(new MessageClearTask(messagesAsListLoader, false));
                }
                return;
            case 1:
            case 2:
                MessagesAsListLoader.replaceLastWithWelcome(this.loader);
                return;
            case 3:
                MessagesAsListLoader messagesAsListLoader2 = this.loader;
                Objects.requireNonNull(messagesAsListLoader2);
                EvdeDex.debug("MessagesAsListLoader_LOAD", "removing empty state!", null);
                ConversationFragment conversationFragment2 = (ConversationFragment) messagesAsListLoader2.messageCallback;
                Objects.requireNonNull(conversationFragment2);
                // With lp_hide_ui_until_auth set, the auth loading view stays VISIBLE until both
                // authLoaded and uiVisible are true. Otherwise it is always GONE.
                if (com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.lp_hide_ui_until_auth)) {
                    if (conversationFragment2.authLoaded && conversationFragment2.uiVisible) {
                        conversationFragment2.loadingView.setVisibility(View.GONE);
                    } else {
                        conversationFragment2.loadingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    conversationFragment2.loadingView.setVisibility(View.GONE);
                }
                if (conversationFragment2.messageList.getVisibility() != View.VISIBLE) {
                    conversationFragment2.messageList.setVisibility(View.VISIBLE);
                }
                // The empty view is made INVISIBLE rather than GONE, so it keeps its place in the
                // layout.
                if (conversationFragment2.emptyView.getVisibility() != View.INVISIBLE) {
                    conversationFragment2.emptyView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            default:
                ConversationFragment conversationFragment3 = (ConversationFragment) this.loader.messageCallback;
                // Each view is touched only when its visibility differs from the target, which
                // avoids redundant setVisibility calls.
                if (conversationFragment3.loadingView.getVisibility() != View.GONE) {
                    conversationFragment3.loadingView.setVisibility(View.GONE);
                }
                if (conversationFragment3.messageList.getVisibility() != View.INVISIBLE) {
                    conversationFragment3.messageList.setVisibility(View.INVISIBLE);
                }
                if (conversationFragment3.emptyView.getVisibility() != View.VISIBLE) {
                    conversationFragment3.emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }

    public WelcomeStateTask(MessagesAsListLoader messagesAsListLoader, int i) {
        this.kind = i;
        this.loader = messagesAsListLoader;
    }
}
