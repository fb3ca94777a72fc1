/*
 * Holds one conversation's ids, state, counters, timestamps and dialog array, filled by one of
 * three constructors: a stored snapshot plus an optional Dialog list, an INCA history record, or a
 * UMS result with a caller-given state. The three filling constructors each set lastServerSequence
 * to -1, and the INCA and UMS paths record their origin in dataSource while the snapshot path
 * leaves it unset. The UMS path falls back to DialogData.ensureDialogs, passing this object, when
 * the server sent no dialogs. Instances sort newest first by lastUpdateTimestamp through
 * compareTo.
 */
package app.account;

import app.logging.EvdeDex;

import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Conversation data built from a UMS or INCA response or from a stored snapshot.
 */
public class Conversation implements Comparable {

    public String conversationId;
    public String targetId;
    public String brandId;
    
    public ConversationState state;
    public TTRType ttrType;    
    public CloseReason closeReason;
    
    public com.evdedex.api.response.model.DialogData[] dialogs;
    public Participants participants;
    
    public long lastServerSequence;
    public long unreadCount;
    public long pendingCount;
    public long startTimestamp;
    public long lastUpdateTimestamp;
    public long endTimestamp;
    /**
     * Stays -1 unless the UMS constructor copies manualEttr into it; the other constructors never
     * touch it.
     */
    public long manualTtr = -1;
    public FetchConversationManager.DATA_SOURCE dataSource;
    public CSAT csat;

    public Conversation() {
    }
    
    public Conversation(String brandId, ConversationRecord conversationSnapshot) {
    	// An empty list makes setDialogs skip, so dialogs stays null for a snapshot built this
    	// way.
    	this(brandId, conversationSnapshot, new ArrayList<Dialog>());
    }    
	public Conversation(String brandId, ConversationRecord conversationSnapshot, ArrayList<Dialog> jsonDialogs) {
		this.brandId = brandId;
		this.conversationId = conversationSnapshot.conversationId;
		this.targetId = conversationSnapshot.targetId;
		this.ttrType = TTRType.NORMAL;
		this.state = conversationSnapshot.state;
		// The snapshot carries no sequence, so -1 is stored; on this path participants, dataSource
		// and the update and end timestamps keep their defaults (null or 0).
		this.lastServerSequence = -1;
		this.closeReason = conversationSnapshot.closeReason;
		this.startTimestamp = conversationSnapshot.startTimestamp;
		setDialogs(jsonDialogs);
	}
	
    public Conversation(com.evdedex.api.response.model.ConversationHistory convHistory, String accountId) {
        this.conversationId = convHistory.conversationId;
        this.brandId = accountId;
        // Reads brandId, so it must follow the assignment above; targetId ends up equal to
        // accountId.
        this.targetId = brandId;
        extractConsumerId(convHistory.participants);
        this.ttrType = TTRType.NORMAL;
        // The effective state comes from the history record itself, whereas the UMS path takes the
        // state as an argument.
        this.state = convHistory.getEffectiveState();
        this.participants = convHistory.participants;
        this.lastServerSequence = -1;

        this.csat = convHistory.csat;

        this.closeReason = convHistory.closeReason;
        this.startTimestamp = convHistory.startTime;
        this.lastUpdateTimestamp = convHistory.endTime;
        // INCA data has no delay, so the end timestamp is fixed at -1 while the record's end time
        // goes into lastUpdateTimestamp.
        this.endTimestamp = -1;
        this.dataSource = FetchConversationManager.DATA_SOURCE.INCA;
        this.dialogs = convHistory.dialogs;
    }
    
    public Conversation(ConversationState state, com.evdedex.api.response.model.ConversationResult conversationResponse, String accountId) {
        this.conversationId = conversationResponse.conversationId;
        this.brandId = accountId;
        this.targetId = this.brandId;
        extractConsumerId(conversationResponse.conversationDetails.participants);
        // Enum valueOf needs the ttr type string to match a TTRType constant name exactly,
        // otherwise it throws IllegalArgumentException; a missing ttr falls back to NORMAL.
        this.ttrType = conversationResponse.conversationDetails.ttr != null ? TTRType.valueOf(conversationResponse.conversationDetails.ttr.type) : TTRType.NORMAL;

        this.state = state;
        this.participants = conversationResponse.conversationDetails.participants;
        this.lastServerSequence = -1;

        this.csat = conversationResponse.conversationDetails.csat;

        this.closeReason = conversationResponse.conversationDetails.closeReason;
        this.startTimestamp = conversationResponse.conversationDetails.startTime;
        this.lastUpdateTimestamp = conversationResponse.conversationDetails.endTime;

        if (conversationResponse.conversationDetails.ttr != null) {
            // The ttr value is scaled by 1000, so 30 becomes 30000; without a ttr the count stays
            // 0.
            this.pendingCount = conversationResponse.conversationDetails.ttr.value*1000;
        }
        this.unreadCount = conversationResponse.conversationDetails.unreadCount;
        this.manualTtr = conversationResponse.conversationDetails.manualEttr;

        com.evdedex.api.response.model.Delay delay = conversationResponse.conversationDetails.delay;
        // Without a delay endTimestamp keeps its default 0 here, not the -1 the INCA path uses.
        if(delay!=null) {
            this.endTimestamp = delay.tillWhen;
        }

        this.dataSource = FetchConversationManager.DATA_SOURCE.UMS;

        this.dialogs = conversationResponse.conversationDetails.dialogs;
        // This runs after every other field is set, so the conversation handed to ensureDialogs
        // already holds its id, state and timestamps.
        if (this.dialogs == null) {
            EvdeDex.error("ConversationData", ErrorCode.ERR_00000061, "The data from server did not include any dialog, injecting an inducted dialog from the conversation's data");
            this.dialogs = com.evdedex.api.response.model.DialogData.ensureDialogs(this);
        }
        
        // a single open dialog on a closed conversation is rebuilt from the conversation's data
        com.evdedex.api.response.model.DialogData[] dialogs2 = this.dialogs;
        if (dialogs2.length == 1 && dialogs2[0].dialogState == DialogState.OPEN
            && this.state == ConversationState.CLOSE) {
            this.dialogs = com.evdedex.api.response.model.DialogData.ensureDialogs(this);
        }

    }

    /**
     * Returns the first id found in the participants' lists, or an empty string.
     */
    public String getConsumerId() {
    	// Assigned agents are checked before the general agent list; null participants give the
    	// empty string.
    	if(this.participants!=null && this.participants.assignedAgents.length>0)
    		return this.participants.assignedAgents[0];
		if(this.participants!=null &&this.participants.agents.length>0)
			return this.participants.agents[0];
		return "";
    }	
    
	/**
	 * Only the first consumer is returned; when there is none, the participants are logged in
	 * masked form and the empty string comes back.
	 */
	public final String extractConsumerId(Participants participants) {
		if(participants.consumers!=null && participants.consumers.length>0)
			return participants.consumers[0];
		EvdeDex.error("ConversationData", ErrorCode.ERR_00000062, "Failed to retrieve the consumer id for conversation: "+ EvdeDex.maskSensitive(participants));
    	return "";
	}

	@Override
    public int compareTo(Object o) {
        // The raw Comparable cast throws ClassCastException for any object that is not a
        // Conversation.
        Conversation that = (Conversation) o;
        long timeDiff = this.lastUpdateTimestamp - that.lastUpdateTimestamp;
        int res = 0;
        // Ordering is descending: this at 200 against that at 100 gives a diff of 100 and a result
        // of -1, so the later update sorts first; equal times give 0.
        if (timeDiff < 0) {
            res = 1;
        } else if (timeDiff > 0) {
            res = -1;
        }
        return res;

    }

    public void setDialogs(ArrayList<Dialog> dialogs) {
        // A null or empty list leaves the current array untouched; otherwise it is replaced by a
        // new array with one DialogData per Dialog, in list order.
        if (dialogs != null && dialogs.size() > 0) {
    	    int size = dialogs.size();
            this.dialogs = new com.evdedex.api.response.model.DialogData[size];
            for(int i =0; i<size ; i++) {
        		this.dialogs[i] = new com.evdedex.api.response.model.DialogData(dialogs.get(i));
        	}
        }
    }

    @Override
    public String toString() {
    	return "{ data: {conversationId: "+this.conversationId+", state: "+this.state+", " +
    			"dialogs: "+Arrays.toString(this.dialogs)+"} }";
    }
}
