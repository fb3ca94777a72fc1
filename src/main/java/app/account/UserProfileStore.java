package app.account;

import android.os.Bundle;

import java.util.HashMap;

import app.crawler.LocalBroadcastUtils;
import async.StoreTask;
import com.evdedex.api.response.model.UserProfile;
import java.util.Map;

/**
 * The people of the consumer's conversations: their profiles by user id, and the consumer's own
 * id with each brand, which is how the SDK tells its own messages from the agent's.
 */
public class UserProfileStore {
    public final Map<String, ConversationEvent> entries = new HashMap<>();
    public final Map<String, String> consumerIds = new HashMap<>();

    public synchronized void setConsumerId(String brandId, String consumerId) {
        consumerIds.put(brandId, consumerId);
    }

    /**
     * Null until the consumer has signed in with the brand.
     */
    public synchronized String getConsumerId(String brandId) {
        return consumerIds.get(brandId);
    }

    /**
     * Keeps the profile and tells the screens that the agent or the consumer changed.
     */
    public synchronized void saveProfile(ConversationEvent profile) {
        profile.updatedTime = System.currentTimeMillis();
        entries.put(profile.userId != null ? profile.userId : profile.agentId, profile);
        Bundle extras = new Bundle();
        if (profile.userType == UserProfile.UserType.AGENT) {
            extras.putString("EXTRA_KEY_AGENT_SERVER_ID", profile.userId != null ? profile.userId : profile.agentId);
            LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_AGENT_CHANGED", extras);
        } else {
            extras.putString("EXTRA_KEY_ID", profile.userId);
            extras.putString("EXTRA_KEY_FULL_NAME", profile.getFullName());
            LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_CONSUMER_CHANGED", extras);
        }
    }

    /**
     * The kept profile of the user, or null; answered on the data thread.
     */
    public StoreTask<ConversationEvent> fetchAgentProfile(final String userId) {
        return new StoreTask<>(() -> {
            synchronized (UserProfileStore.this) {
                return entries.get(userId);
            }
        });
    }
}
