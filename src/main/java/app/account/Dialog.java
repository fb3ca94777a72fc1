/*
 * Models one dialog of a conversation, with its ids, state, type, channel, timing, sequence and
 * CSAT status. The two-argument constructor sets the defaults (NORMAL ttr, -1 sequence and end
 * time, NO_VALUE CSAT, MESSAGING channel, a lock keyed by targetId). Every other constructor
 * chains to it and then overwrites fields from a legacy Conversation, from a server DialogData
 * plus its Conversation, or from a database row. Sequence updates only move forward, state changes
 * are written to the flow log, and equality and hashing follow dialogId.
 */
package app.account;

import android.database.Cursor;

import app.chat.ui.FlowLog;
import app.logging.EvdeDex;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;

/**
 * Represents a dialog of a specific conversation
 */
public class Dialog {

	public TTRType ttrType;

	/** Represent the id of the conversation of the dialog */
	public String conversationId;

    /** Represent the id of the dialog */
	public String dialogId;

	public long endTimestamp;

	public String brandId;

	public String targetId;

	public long requestId;

	/**
	 * Starts at -1 and, through setLastServerSequence, only ever increases.
	 */
	public int lastServerSequence;

	public String assignedAgentId;	
	
	public DialogState state;		

	public com.evdedex.api.response.types.DialogType dialogType;

	public MultiDialog.ChannelType channelType;	
	
	public com.evdedex.api.response.types.CSAT.CSAT_SHOW_STATUS csatShowStatus;
	
	public long startTimestamp;
	
	/**
	 * Non-null by default; the DialogData constructor replaces it with whatever the server object
	 * holds.
	 */
	public Participants participants = new Participants();
	
	public int unreadCount;

    public int concurrentRequests;
	
	public CloseReason closeReason;	
	
	public DialogExtras extras;
	
	public DialogLock lock;
	
	public Dialog(String targetId, String brandId) {
		this.ttrType = TTRType.NORMAL;
		this.lastServerSequence = -1;
		this.endTimestamp = -1;
		this.csatShowStatus = CSAT.CSAT_SHOW_STATUS.NO_VALUE;
		this.concurrentRequests = 0;
		this.closeReason = null;
		this.extras = new DialogExtras();
		this.targetId = targetId;
		this.brandId = brandId;
		// The lock is built from the targetId just assigned, so this line must stay after it.
		this.lock = new DialogLock(this.targetId);
		this.channelType = MultiDialog.ChannelType.MESSAGING;
	}
	
	/**
	 * Builds a dialog from the data of a conversation received from a legacy UMS.
	 */
	@Deprecated
	public Dialog(Conversation conve) {
		this(conve.targetId, conve.brandId);
		EvdeDex.error("Dialog", ErrorCode.ERR_00000063, "The new UMS is not with us, we're communicating with a legacy UMS");
		this.conversationId = conve.conversationId;
		this.dialogId = com.evdedex.api.response.model.DialogData.resolveDialogId(conve);
		this.dialogType = DialogType.MAIN;
		this.channelType = MultiDialog.ChannelType.MESSAGING;
		// The request id takes the conversation's lastServerSequence, which the Conversation
		// constructors that take data set to -1.
		this.requestId = conve.lastServerSequence;

		this.state = DialogState.fromConversationState(conve.state);

		this.ttrType = conve.ttrType;
		// getConsumerId returns the first assigned agent, else the first agent, else the empty
		// string.
		this.assignedAgentId = conve.getConsumerId();
		this.startTimestamp = conve.startTimestamp;
		this.unreadCount = 0;
		this.closeReason = conve.closeReason;
		// The end time comes from the conversation's last update time, as a legacy conversation
		// offers no dialog end field here.
		this.endTimestamp = conve.lastUpdateTimestamp;
	}

	public Dialog(com.evdedex.api.response.model.DialogData dialogJson, Conversation conve) {
		this(conve.targetId, conve.brandId);

		if(dialogJson.open){
			this.state = DialogState.OPEN;
		}else{
			this.state = DialogState.CLOSE;
		}
		this.participants = dialogJson.participants;
		this.conversationId = dialogJson.conversationId;
		this.dialogId = dialogJson.dialogId;
		this.dialogType = dialogJson.dialogType;
		this.channelType = dialogJson.channelType;
		this.closeReason = dialogJson.closeReason;
		this.state = dialogJson.dialogState;
		// As in the legacy path, requestId and ttrType come from the conversation, while the
		// timestamps below come from the dialog data itself.
		this.requestId = conve.lastServerSequence;
		

		this.ttrType = conve.ttrType;
		this.assignedAgentId = conve.getConsumerId();
		this.startTimestamp = dialogJson.creationTime;
		this.endTimestamp = dialogJson.endTime;
		this.unreadCount = 0;
	}

	/**
	 * Checks if the dialog is closed
	 */
	public boolean isClosed() {
		// A null state, or any state other than CLOSE, returns false.
		return this.state == DialogState.CLOSE;
	}

	/**
	 * Checks if the dialog is open
	 */
	public boolean isOpen() {
		// Not the negation of isClosed: states other than OPEN and CLOSE make both checks false.
		return this.state == DialogState.OPEN;
	}	
	
	public Dialog(Cursor cursor) {
        this(cursor.getString(cursor.getColumnIndex("target_id")), cursor.getString(cursor.getColumnIndex("brand_id")));
        this.conversationId = cursor.getString(cursor.getColumnIndex("conversation_id"));
        this.dialogId = cursor.getString(cursor.getColumnIndex("dialog_id"));
        this.dialogType = com.evdedex.api.response.types.DialogType.fromString(cursor.getString(cursor.getColumnIndex("dialog_type")));
        this.channelType = MultiDialog.ChannelType.fromString(cursor.getString(cursor.getColumnIndex("channel_type")));
        int stateOrdinal = cursor.getInt(cursor.getColumnIndex("state"));
        // State is stored as an enum ordinal with no -1 guard, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        this.state = DialogState.values()[stateOrdinal];
        this.requestId = cursor.getLong(cursor.getColumnIndex("request_id"));
        this.lastServerSequence = cursor.getInt(cursor.getColumnIndex("last_server_sequence"));
        this.assignedAgentId = cursor.getString(cursor.getColumnIndex("assigned_agent_id"));
        int ttrTypeOrdinal = cursor.getInt(cursor.getColumnIndex("ttr_type"));
        // -1 means no stored ttr type and keeps the NORMAL default from the base constructor;
        // close_reason below uses the same rule and otherwise stays null.
        if (ttrTypeOrdinal != -1) {
            this.ttrType = TTRType.values()[ttrTypeOrdinal];
        }
        this.csatShowStatus = com.evdedex.api.response.types.CSAT.CSAT_SHOW_STATUS.fromValue(cursor.getInt(cursor.getColumnIndex("csat_status")));
        this.endTimestamp = cursor.getLong(cursor.getColumnIndex("end_timestamp"));
        int closeReasonOrdinal = cursor.getInt(cursor.getColumnIndex("close_reason"));
        if (closeReasonOrdinal != -1) {
            this.closeReason = CloseReason.values()[closeReasonOrdinal];
        }
        // Read unchanged, so a stored -1 comes through as -1.
        this.unreadCount = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
        this.startTimestamp = cursor.getLong(cursor.getColumnIndex("start_timestamp"));
        this.concurrentRequests = cursor.getInt(cursor.getColumnIndex("concurrent_requests_counter"));
    }
	
	/**
	 * Returns the CSAT show status of the dialog
	 */
	public CSAT.CSAT_SHOW_STATUS getCsatShowStatus() {
		EvdeDex.logDebugFallback("Dialog", "isShowedCSAT:"+this.csatShowStatus);		
		return this.csatShowStatus;
	}
	
	public void setTtrType(com.evdedex.api.response.types.TTRType ttrType) {
		EvdeDex.logDebugFallback("Dialog", "Setting conversation ttr type: " + ttrType);
		this.ttrType = ttrType;
	}	
	
	public void setLastServerSequence(int lastServerSequence) {
		// Lower or equal values are ignored: at 5, a call with 3 keeps 5 and a call with 7 stores
		// 7. Because the start value is -1, the first call with 0 or more is always taken.
		if(lastServerSequence > this.lastServerSequence) {
			this.lastServerSequence = lastServerSequence;
		}
	}
	
	/**
	 * Returns true for either same instance or same dialogId
	 */
	@Override
	public boolean equals(Object o) {
		// && binds tighter than ||, so this is true when the other object is a Dialog with the
		// same dialogId, or when it is this same instance.
		return o instanceof Dialog && ((Dialog) o).dialogId.equals(this.dialogId) || super.equals(o);		
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing dialogId; with no id it falls back to identity hashing, just
		// as equals falls back to identity.
		return dialogId != null ? dialogId.hashCode() : super.hashCode();
	}

	public void setCsatShowStatus(com.evdedex.api.response.types.CSAT.CSAT_SHOW_STATUS csatShowStatus) {
		EvdeDex.logDebugFallback("Dialog", "setShowedCSAT:"+csatShowStatus);		
		this.csatShowStatus = csatShowStatus;
	}
	
	public void setState(DialogState state) {
		// Only a real change is logged; the assignment below runs either way.
		if(this.state != state) {
			FlowLog.appendAndLog(new StringBuilder("Changing state from '").append(this.state).append("' to '").append(state)
					.append("' of dialog: "), dialogId, "Dialog", FlowTags.DIALOGS);
		}
		this.state = state;
	}
	
	@Override
	public String toString() {
    	return "Dialog: {conversationId: "+this.conversationId+", dialogId: "+this.dialogId+", state: "+this.state+", " +
    			"type: "+ this.dialogType+"}";
	}
}
