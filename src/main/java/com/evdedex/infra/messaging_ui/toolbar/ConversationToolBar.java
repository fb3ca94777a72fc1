package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evdedex.infra.messaging_ui.fragment.ConversationFragmentCallbacks;

import app.account.ConversationEvent;
import app.account.Dialog;
import app.chat.ui.ConversationHost;
import async.StoreTask;
import chat.ui.ConversationToolBarBase;
import chat.ui.ToolBarReceiver;
import messaging2.AppHolder;

/**
 * The conversation's toolbar: it shows the name of the conversation's agent, from the agent's
 * stored profile, which is read on the data thread (ToolBarReceiver hears the answer).
 */
public class ConversationToolBar extends ConversationToolBarBase {
    /**
     * Read by the toolbar's listeners before they call it; always 0.
     */
    public static final int n = 0;

    public ConversationToolBar(Context context) {
        super(context);
    }

    public ConversationToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The agent's name goes under the title, which stays the screen's.
     */
    @Override
    public void setAgentName(String agentName) {
        setSubtitle(agentName);
    }

    /**
     * Shows the agent of the active dialog again.
     */
    public void m() {
        Dialog dialog = AppHolder.getInstance().controller.dialogs.getActiveDialog();
        if (dialog != null) {
            fetchAgent(this, dialog.assignedAgentId);
        }
    }

    /**
     * The agent changed: the broadcast names the agent, whose profile is shown.
     */
    public static void i(ConversationToolBar toolBar, Context context, Intent intent) {
        fetchAgent(toolBar, intent.getStringExtra("EXTRA_KEY_AGENT_SERVER_ID"));
    }

    /**
     * The agent's profile was read (null when none is kept); its name is shown on the main thread.
     */
    public static void j(ConversationToolBar toolBar, ConversationEvent profile) {
        if (profile != null) {
            toolBar.post(() -> toolBar.setAgentName(profile.agentName));
        }
    }

    /**
     * The close button of a screen shown over the conversation: that screen slides out.
     */
    public static void k(ConversationHost host) {
        ConversationFragmentCallbacks parent = (ConversationFragmentCallbacks) host.getParentFragment();
        if (parent != null && host.isAdded()) {
            parent.slideOutFragment();
        }
    }

    public static void fetchAgent(ConversationToolBar toolBar, String agentId) {
        if (TextUtils.isEmpty(agentId)) {
            return;
        }
        StoreTask<ConversationEvent> task = AppHolder.getInstance().controller.formsManager.fetchAgentProfile(agentId);
        task.callback = new ToolBarReceiver(toolBar, 1);
        task.execute();
    }
}
