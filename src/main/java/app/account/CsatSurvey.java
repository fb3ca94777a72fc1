package app.account;

import com.evdedex.api.response.types.CSAT;

/**
 * The satisfaction survey of a target's last closed conversation: which conversation it asks
 * about and whether it was shown to the consumer.
 */
public class CsatSurvey {
    public final String conversationId;
    public CSAT.CSAT_SHOW_STATUS showStatus;

    public CsatSurvey(String conversationId, CSAT.CSAT_SHOW_STATUS showStatus) {
        this.conversationId = conversationId;
        this.showStatus = showStatus;
    }

    public void setShowStatus(CSAT.CSAT_SHOW_STATUS showStatus) {
        this.showStatus = showStatus;
    }
}
