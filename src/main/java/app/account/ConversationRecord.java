package app.account;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;

/**
 * A conversation as the SDK keeps it in memory and in the "conversations" table: its ids, state
 * and times. The target is the brand the consumer talks to.
 */
public class ConversationRecord {
    public String conversationId;
    public String targetId;
    public String brandId;
    public ConversationState state = ConversationState.CLOSE;
    public TTRType ttrType = TTRType.NORMAL;
    public CloseReason closeReason;
    public CSAT csat;
    public long startTimestamp;
    public long endTimestamp = -1;
    public long requestId;
    public int unreadCount;
    public int updateRequestsInProgress;
    public final DialogLock lock;
    public final TtrManager ttrManager = new TtrManager();

    public ConversationRecord(String targetId, String brandId) {
        this.targetId = targetId;
        this.brandId = brandId;
        this.lock = new DialogLock(targetId);
    }

    /**
     * The in-memory form of a conversation the service described.
     */
    public ConversationRecord(Conversation data) {
        this(data.targetId, data.brandId);
        this.conversationId = data.conversationId;
        this.state = data.state;
        this.ttrType = data.ttrType;
        this.closeReason = data.closeReason;
        this.csat = data.csat;
        this.startTimestamp = data.startTimestamp;
        this.endTimestamp = data.endTimestamp;
        this.unreadCount = (int) data.unreadCount;
    }

    public void setTtrType(TTRType ttrType) {
        this.ttrType = ttrType;
    }

    public boolean isOpen() {
        return state == ConversationState.OPEN;
    }

    @Override
    public String toString() {
        return "Conversation{" + conversationId + ", " + state + "}";
    }
}
