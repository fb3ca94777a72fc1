/*
 * Parses a change notification into Conversation objects for this brand and hands them to
 * background work that fetches each one through a FetchConversationManager; the controller's
 * messages object is told once the loop has passed every conversation on, or at once when none
 * were read.
 */
package app.messaging.events;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import app.account.Conversation;
import app.logging.EvdeDex;
import async.BackgroundRunner;
import com.evdedex.api.exception.BadConversationException;
import com.evdedex.api.response.model.ConversationResponse;
import com.evdedex.infra.network.socket.SocketResponseHandler;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import messaging2.MessagingController;

/**
 * Takes the service's notifications of the consumer's conversations: each one is stored with its
 * dialogs, and the messages of an open one are fetched.
 */
public class ExConversationChangesHandler extends SocketResponseHandler<List<Conversation>, Object> {
    private final MessagingController controller;
    private final String brandId;

    public ExConversationChangesHandler(MessagingController controller, String brandId) {
        this.controller = controller;
        this.brandId = brandId;
    }

    @Override
    public String getType() {
        return "cqm.ExConversationChangeNotification";
    }

    @Override
    public List<Conversation> parse(JSONObject json) throws JSONException {
        // body is required, so its absence throws JSONException; a missing changes array yields an
        // empty list.
        JSONArray changes = json.getJSONObject("body").optJSONArray("changes");
        List<Conversation> conversations = new ArrayList<>();
        for (int i = 0; changes != null && i < changes.length(); i++) {
            // A change that fails to parse is logged and skipped, and one without
            // conversationDetails is dropped, so the rest of the batch still gets through.
            try {
                ConversationResponse response = new ConversationResponse(changes.getJSONObject(i));
                if (response.result.conversationDetails != null) {
                    conversations.add(new Conversation(response.result.conversationDetails.state, response.result, brandId));
                }
            } catch (BadConversationException e) {
                EvdeDex.warning("ExConversationChangesHandler", "Skipping a conversation change", e);
            }
        }
        return conversations;
    }

    @Override
    public boolean handle(final List<Conversation> conversations) {
        // Returns true before the work below runs, since it is handed to BackgroundRunner.
        BackgroundRunner.run(() -> {
            if (conversations.isEmpty()) {
                controller.messages.onExConversationHandled(true);
                return;
            }
            FetchConversationManager manager = new FetchConversationManager(controller);
            // One queue bounded at 100 entries is shared by the history fetch and every
            // per-conversation fetch; each conversation goes in with its position i, so a batch of
            // 3 uses indexes 0, 1 and 2.
            ArrayBlockingQueue<FetchConversationManager.QueryRequest> queue = new ArrayBlockingQueue<>(100);
            manager.fetchHistoryInBackground(brandId, conversations.size(), queue, true);
            for (int i = 0; i < conversations.size(); i++) {
                manager.fetchConversation(conversations.get(i), true, queue, i, FetchConversationManager.DATA_SOURCE.UMS);
            }
            controller.messages.onExConversationHandled(false);
        });
        return true;
    }
}
