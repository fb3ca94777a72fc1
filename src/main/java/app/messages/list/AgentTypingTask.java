package app.messages.list;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

import java.util.Objects;

import messaging2.AppHolder;

/**
 * Posted on the conversation list: shows the agent-is-typing row (with the agent's name, when the
 * agent's profile is known) or hides it.
 */
public final class AgentTypingTask implements Runnable {

    public final ChatMessageListRecyclerView recyclerView;
    public final boolean show;
    public final String userId;

    public AgentTypingTask(ChatMessageListRecyclerView recyclerView, boolean show, String userId) {
        this.recyclerView = recyclerView;
        this.show = show;
        this.userId = userId;
    }

    @Override
    public void run() {
        MessagesAsListAdapter adapter = recyclerView.L0;
        // Throws NullPointerException here, before any profile lookup, if the list is not set up.
        Objects.requireNonNull(adapter);
        // Stays empty when userId is empty or no profile is found, so the indicator is still
        // shown, with an empty name.
        String name = "";
        if (show) {
            if (!TextUtils.isEmpty(userId)) {
                UserProfile profile = AppHolder.getInstance().controller.formsManager.fetchAgentProfile(userId).executeSync();
                if (profile != null && profile.nickname != null) {
                    name = profile.nickname;
                }
            }
            adapter.messageModel.setAgentTyping(true, name);
        } else {
            // Hiding always passes an empty name.
            adapter.messageModel.setAgentTyping(false, "");
        }
        recyclerView.invalidateItemDecorations();
    }
}
